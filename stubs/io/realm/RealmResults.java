// Stand-in for io.realm written for this project: replaces Realm's RealmResults. Results are live:
// the query is run again whenever the store has been written since the last evaluation.
// Iterators walk a snapshot, so deleting while iterating is safe.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private long rowsVersion;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    /** The current rows; the returned list is never changed afterwards. */
    List<E> rows() {
        synchronized (query.store) {
            if (rows == null || rowsVersion != query.store.version) {
                rows = Collections.unmodifiableList(query.evaluate());
                rowsVersion = query.store.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query.copy().sort(fieldName, sortOrder));
    }

    /** A query over the current (live) contents of these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(query.store, query.type, this);
    }

    public void deleteFromRealm(int index) {
        synchronized (query.store) {
            query.store.delete(get(index));
        }
    }

    public boolean deleteAllFromRealm() {
        synchronized (query.store) {
            List<E> all = rows();
            for (E object : all) {
                query.store.delete(object);
            }
            return !all.isEmpty();
        }
    }
}
