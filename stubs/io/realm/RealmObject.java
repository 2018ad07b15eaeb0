// Stand-in for the Realm library, whose native core cannot run on this JVM: base of stored models.
package io.realm;

public abstract class RealmObject {
}
