// Stand-in for io.realm written for this project: replaces Realm's RealmQuery. Conditions test the
// model's fields by name through reflection. Consecutive conditions are ANDed; or() starts a new
// ANDed group, and an object matches if any group matches.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E extends RealmObject> {

    private interface Test {
        boolean test(Object value);
    }

    final RealmStore store;
    final Class<E> type;
    private final RealmResults<E> base;
    private final List<List<Test>> groups = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(RealmStore store, Class<E> type, RealmResults<E> base) {
        this.store = store;
        this.type = type;
        this.base = base;
        groups.add(new ArrayList<Test>());
    }

    RealmQuery<E> copy() {
        RealmQuery<E> copy = new RealmQuery<>(store, type, base);
        copy.groups.clear();
        for (List<Test> group : groups) {
            copy.groups.add(new ArrayList<>(group));
        }
        copy.sortField = sortField;
        copy.sortOrder = sortOrder;
        return copy;
    }

    private RealmQuery<E> add(String fieldName, final Test valueTest) {
        final Field field = RealmStore.field(type, fieldName);
        groups.get(groups.size() - 1).add(new Test() {
            @Override
            public boolean test(Object object) {
                return valueTest.test(RealmStore.get(field, object));
            }
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, final Integer value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, final Boolean value) {
        return add(fieldName, v -> !RealmStore.same(v, value));
    }

    /** Both ends inclusive. */
    public RealmQuery<E> between(String fieldName, final long from, final long to) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, from) >= 0 && RealmStore.compare(v, to) <= 0);
    }

    public RealmQuery<E> beginsWith(String fieldName, final String value, final Case casing) {
        return add(fieldName, v -> v != null && value != null && fold(v, casing).startsWith(fold(value, casing)));
    }

    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        return add(fieldName, v -> v != null && value != null && fold(v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> endsWith(String fieldName, final String value, final Case casing) {
        return add(fieldName, v -> v != null && value != null && fold(v, casing).endsWith(fold(value, casing)));
    }

    /**
     * INSENSITIVE lowercases the full Unicode range with Locale.ROOT, unlike Realm, whose
     * case-insensitive matching covers only Latin-1 letters.
     */
    private static String fold(Object text, Case casing) {
        return casing == Case.INSENSITIVE ? text.toString().toLowerCase(Locale.ROOT) : text.toString();
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Test>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = RealmStore.field(type, fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(copy());
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Long for integer fields, Double otherwise; null when nothing matches. */
    public Number max(String fieldName) {
        Field field = RealmStore.field(type, fieldName);
        Object max = null;
        for (E object : evaluate()) {
            Object value = RealmStore.get(field, object);
            if (value != null && (max == null || RealmStore.compare(value, max) > 0)) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return RealmStore.isIntegral(max) ? (Number) ((Number) max).longValue() : (Number) ((Number) max).doubleValue();
    }

    /**
     * Queries may run on any thread. Realm instead throws IllegalStateException when an instance
     * is used from a thread other than the one that opened it.
     */
    List<E> evaluate() {
        synchronized (store) {
            List<E> source = base != null ? base.rows() : store.all(type);
            List<E> out = new ArrayList<>();
            for (E object : source) {
                if (matches(object)) {
                    out.add(object);
                }
            }
            if (sortField != null) {
                final Field field = sortField;
                final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
                Collections.sort(out, new Comparator<E>() {
                    @Override
                    public int compare(E a, E b) {
                        return sign * RealmStore.compare(RealmStore.get(field, a), RealmStore.get(field, b));
                    }
                });
            }
            return out;
        }
    }

    private boolean matches(Object object) {
        for (List<Test> group : groups) {
            if (group.isEmpty() && groups.size() > 1) {
                continue;
            }
            boolean all = true;
            for (Test test : group) {
                if (!test.test(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
