/*
 * Realm migration hook that only logs the old and new schema versions; it reads the schema but
 * alters nothing.
 */
package com.fenvoza.lite.utils;

import com.cyvaria.tools.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class Migration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Log.i("version: "+oldVersion+" newVersion: "+newVersion);
        realm.getSchema();
    }
}
