// Stand-in for the Realm library, whose native core cannot run on this JVM: a query by field equality.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    final Realm realm;
    final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return add(field, value);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(field, value);
    }

    private RealmQuery<E> add(String field, Object value) {
        fields.add(Realm.field(clazz, field));
        values.add(value);
        return this;
    }

    boolean matches(Object row) {
        for (int i = 0; i < fields.size(); i++) {
            Object v = Realm.value(fields.get(i), row);
            if (v == null ? values.get(i) != null : !v.equals(values.get(i))) {
                return false;
            }
        }
        return true;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null);
    }

    /** The store is in memory, so the result is ready at once. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    /** The largest value of the field among the matches, or null when none match. */
    @SuppressWarnings("unchecked")
    public Number max(String field) {
        Field f = Realm.field(clazz, field);
        Comparable<Object> max = null;
        for (E row : findAll()) {
            Comparable<Object> v = (Comparable<Object>) Realm.value(f, row);
            if (max == null || v.compareTo(max) > 0) {
                max = v;
            }
        }
        return (Number) max;
    }
}
