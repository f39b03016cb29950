// Stand-in for io.realm written for this project: replaces Realm's native storage engine. One
// store per realm file holds the model instances themselves (compared by identity) and saves them
// to the file as JSON: {"full.ClassName": [ {field: value, ...}, ... ], ...}. A link to an object
// with a @PrimaryKey is written as its key, a link to an object without one is embedded.
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.realm.annotations.PrimaryKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RealmStore {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new HashMap<>();

    private final File file;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final Set<RealmObject> managed = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
    private int depth;
    /** Bumped on every write; live results re-run their query when it changed. Guarded by this. */
    long version;

    private RealmStore(File file) {
        this.file = file;
    }

    static synchronized RealmStore open(Context context, RealmConfiguration configuration) {
        File file = new File(context.getFilesDir(), configuration.name);
        RealmStore store = OPEN.get(file.getAbsolutePath());
        if (store == null) {
            store = new RealmStore(file);
            store.load(context, configuration.assetFile);
            OPEN.put(file.getAbsolutePath(), store);
        }
        return store;
    }

    static synchronized void forgetAll() {
        OPEN.clear();
    }

    // ---- objects ----

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> all(Class<E> type) {
        return new ArrayList<>((List<E>) table(type));
    }

    /**
     * Deleting works outside a transaction here, and the change reaches the file only when the
     * next outermost transaction ends. Realm throws IllegalStateException when deleting outside a
     * write transaction.
     */
    synchronized void delete(RealmObject object) {
        version++;
        List<RealmObject> table = table(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                break;
            }
        }
        managed.remove(object);
    }

    synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        version++;
        return upsert(object, true, new IdentityHashMap<Object, Object>());
    }

    /**
     * Nested calls only deepen the count, and only the outermost one saves. Realm throws
     * IllegalStateException when a transaction begins while one is already open. When the block
     * throws, Realm cancels and rolls back the transaction. Here its in-memory changes stay and
     * are saved by the finally step before the exception propagates.
     */
    synchronized void transaction(Realm realm, Realm.Transaction block) {
        depth++;
        version++;
        try {
            block.execute(realm);
        } finally {
            version++;
            if (--depth == 0) {
                save();
            }
        }
    }

    private List<RealmObject> table(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
        }
        return table;
    }

    private RealmObject find(Class<?> type, Field key, Object value) {
        for (RealmObject object : table(type)) {
            if (same(get(key, object), value)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Returns the stored instance for {@code object}: the object itself if stored, else the stored
     * object with the same primary key (updated from it), else a new stored copy. Objects without
     * a primary key go into their class's table only when stored directly (topLevel).
     */
    @SuppressWarnings("unchecked")
    private <E> E upsert(E object, boolean topLevel, Map<Object, Object> done) {
        // A null handed to copyToRealmOrUpdate comes back as null. Realm throws
        // IllegalArgumentException for a null object.
        if (object == null) {
            return null;
        }
        Object known = done.get(object);
        if (known != null) {
            return (E) known;
        }
        Class<?> type = object.getClass();
        RealmObject target = (RealmObject) object;
        if (!managed.contains(target)) {
            Field key = primaryKey(type);
            target = key == null ? null : find(type, key, get(key, object));
            if (target == null) {
                target = (RealmObject) newInstance(type);
                managed.add(target);
                // A linked object without a primary key is kept only inside its owner and never
                // enters its class's table, so where() on that class cannot find it. In Realm such
                // linked objects are ordinary rows of their own table and are found by queries.
                if (key != null || topLevel) {
                    table(type).add(target);
                }
            }
        }
        done.put(object, target);
        for (Field field : fields(type)) {
            set(field, target, link(field, get(field, object), get(field, target), done));
        }
        return (E) target;
    }

    @SuppressWarnings("unchecked")
    private Object link(Field field, Object value, Object current, Map<Object, Object> done) {
        if (RealmList.class.isAssignableFrom(field.getType())) {
            List<Object> source = (List<Object>) value;
            // A stored object's own list is updated in place; any other list is replaced by a copy.
            RealmList<Object> list = value != null && value == current ? (RealmList<Object>) value : new RealmList<>();
            if (source != null) {
                for (int i = 0; i < source.size(); i++) {
                    Object element = upsert(source.get(i), false, done);
                    if (list == source) {
                        list.set(i, element);
                    } else {
                        list.add(element);
                    }
                }
            }
            return list;
        }
        return value instanceof RealmObject ? upsert(value, false, done) : value;
    }

    // ---- file ----

    private void load(Context context, String assetFile) {
        try {
            if (assetFile != null && !file.exists()) {
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                InputStream in = context.getAssets().open(assetFile);
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
            if (!file.exists()) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                copy(in, bytes);
            } finally {
                in.close();
            }
            String text = new String(bytes.toByteArray(), UTF8).trim();
            if (text.isEmpty()) {
                return;
            }
            JSONObject root = new JSONObject(text);
            // Pass 1 creates every top-level object with its plain values, pass 2 resolves links.
            List<Object[]> created = new ArrayList<>();
            for (java.util.Iterator<String> names = root.keys(); names.hasNext(); ) {
                String name = names.next();
                Class<?> type = loadClass(name);
                JSONArray rows = root.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject json = rows.getJSONObject(i);
                    RealmObject object = (RealmObject) newInstance(type);
                    fill(object, json, false);
                    managed.add(object);
                    table(type).add(object);
                    created.add(new Object[]{object, json});
                }
            }
            for (Object[] pair : created) {
                fill(pair[0], (JSONObject) pair[1], true);
            }
        } catch (IOException | JSONException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read realm file " + file, e);
        }
    }

    private void save() {
        try {
            JSONObject root = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                JSONArray rows = new JSONArray();
                for (RealmObject object : entry.getValue()) {
                    rows.put(toJson(object));
                }
                root.put(entry.getKey().getName(), rows);
            }
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(root.toString(2).getBytes(UTF8));
            } finally {
                out.close();
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot write realm file " + file, e);
        }
    }

    private static JSONObject toJson(Object object) throws JSONException {
        JSONObject json = new JSONObject();
        for (Field field : fields(object.getClass())) {
            json.put(field.getName(), toJsonValue(get(field, object)));
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof RealmObject) {
            Field key = primaryKey(value.getClass());
            return key != null ? toJsonValue(get(key, value)) : toJson(value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object element : (List<?>) value) {
                array.put(toJsonValue(element));
            }
            return array;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof String) {
            return value;
        }
        throw new IllegalStateException("Unsupported field value " + value.getClass().getName());
    }

    /** Sets the plain fields (links == false) or the link fields (links == true) from JSON. */
    private void fill(Object object, JSONObject json, boolean links) throws JSONException {
        for (Field field : fields(object.getClass())) {
            Class<?> type = field.getType();
            boolean isList = RealmList.class.isAssignableFrom(type);
            if (links != (isList || RealmObject.class.isAssignableFrom(type))) {
                continue;
            }
            Object value = json.opt(field.getName());
            if (isList) {
                Class<?> elementType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                RealmList<Object> list = new RealmList<>();
                JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    Object element = resolve(elementType, array.get(i));
                    if (element != null) {
                        list.add(element);
                    }
                }
                set(field, object, list);
            } else if (links) {
                set(field, object, resolve(type, value));
            } else {
                Object plain = fromJson(type, value);
                if (plain != null || !type.isPrimitive()) {
                    set(field, object, plain);
                }
            }
        }
    }

    /** A stored object for a key, or a new embedded object for a JSON object. */
    private Object resolve(Class<?> type, Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            RealmObject object = (RealmObject) newInstance(type);
            fill(object, (JSONObject) value, false);
            fill(object, (JSONObject) value, true);
            managed.add(object);
            return object;
        }
        Field key = primaryKey(type);
        return key == null ? null : find(type, key, fromJson(key.getType(), value));
    }

    private static Object fromJson(Class<?> type, Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        }
        Number number = value instanceof Number ? (Number) value : Double.valueOf(value.toString());
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        if (type == short.class || type == Short.class) {
            return number.shortValue();
        }
        if (type == byte.class || type == Byte.class) {
            return number.byteValue();
        }
        throw new IllegalStateException("Unsupported field type " + type.getName());
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static Class<?> loadClass(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name, false, RealmStore.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            if (context == null) {
                throw e;
            }
            return Class.forName(name, false, context);
        }
    }

    // ---- reflection and value helpers (also used by RealmQuery) ----

    /** The class's own declared, non-static, non-transient fields. */
    static Field[] fields(Class<?> type) {
        synchronized (FIELDS) {
            Field[] fields = FIELDS.get(type);
            if (fields == null) {
                List<Field> list = new ArrayList<>();
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
                fields = list.toArray(new Field[0]);
                FIELDS.put(type, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + type.getName());
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    static boolean isIntegral(Object value) {
        return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
    }

    /** Orders nulls first, numbers numerically, anything else by its compareTo. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return isIntegral(a) && isIntegral(b)
                    ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }
}
