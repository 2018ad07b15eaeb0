// Stand-in for the Realm library, whose native core cannot run on this JVM: an ordered collection.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
