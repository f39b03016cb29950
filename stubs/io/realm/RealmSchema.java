// Stand-in for io.realm written for this project: replaces Realm's RealmSchema (empty; only so
// that the app's Migration class compiles).
package io.realm;

public class RealmSchema {
    RealmSchema() {
    }
}
