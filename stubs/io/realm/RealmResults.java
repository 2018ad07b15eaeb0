// Stand-in for the Realm library, whose native core cannot run on this JVM: the live result of a query.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Class<E> clazz;
    private final Realm realm;
    private final RealmQuery<E> query;
    private final Field sortField;
    private final Sort sortOrder;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> rows;
    private int version;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.realm = query.realm;
        this.clazz = query.clazz;
        this.sortField = sortField == null ? null : Realm.field(clazz, sortField);
        this.sortOrder = sortOrder;
        run();
    }

    /** Runs the query and sort again when the instance has moved to a newer store version. */
    @SuppressWarnings("unchecked")
    private List<E> rows() {
        if (rows != null && version == realm.seen) {
            return rows;
        }
        List<E> found = new ArrayList<>();
        Realm.LOCK.lock();
        try {
            version = realm.seen;
            for (Object row : Realm.table(clazz)) {
                if (query.matches(row)) {
                    found.add((E) row);
                }
            }
        } finally {
            Realm.LOCK.unlock();
        }
        if (sortField != null) {
            Collections.sort(found, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    Comparable<Object> x = (Comparable<Object>) Realm.value(sortField, a);
                    Object y = Realm.value(sortField, b);
                    int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return sortOrder == Sort.DESCENDING ? -c : c;
                }
            });
        }
        rows = found;
        return rows;
    }

    private void run() {
        rows = null;
        rows();
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** A new result in the given order; this one is left as it is. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query, fieldName, sortOrder);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listeners.isEmpty()) {
            realm.watched.add(this);
        }
        listeners.add(listener);
    }

    void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            for (int i = realm.watched.size() - 1; i >= 0; i--) {
                if (realm.watched.get(i) == this) {
                    realm.watched.remove(i);
                }
            }
        }
    }

    /** Called on the looper after a commit that wrote this class. */
    void changed() {
        run();
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    /** Removes the rows from the store; must be called inside a transaction. */
    public boolean deleteAllFromRealm() {
        List<Object> table = realm.write(clazz);
        List<E> gone = rows();
        for (E row : gone) {
            for (int i = table.size() - 1; i >= 0; i--) {
                if (table.get(i) == row) {
                    table.remove(i);
                }
            }
        }
        rows = new ArrayList<>();
        return !gone.isEmpty();
    }
}
