// Stand-in for the Realm library, whose native core cannot run on this JVM: sort order.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
