// Stand-in for the Realm library, whose native core cannot run on this JVM: a list kept outside the store.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
}
