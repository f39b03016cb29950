// Stand-in for io.realm written for this project: replaces Realm's RealmList with a plain mutable
// list. Lists held by stored objects are saved with them at the end of the next transaction.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
