// Stand-in for io.realm written for this project: replaces Realm's Sort (sort order).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
