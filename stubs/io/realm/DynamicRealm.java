// Stand-in for io.realm written for this project: replaces Realm's DynamicRealm (only so that the
// app's Migration class compiles).
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
