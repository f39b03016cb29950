// Stand-in for io.realm written for this project: replaces Realm's RealmMigration (never called
// by this stand-in; present so the app's Migration class compiles).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
