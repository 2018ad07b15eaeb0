// Stand-in for the Realm library, whose native core cannot run on this JVM: told of committed changes.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
