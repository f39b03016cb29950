// Stand-in for io.realm written for this project: replaces Realm's RealmConfiguration. Only the
// file name and the optional bundled asset matter; schema version and migration options are
// accepted and ignored.
package io.realm;

public class RealmConfiguration {
    final String name;
    final String assetFile;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        assetFile = builder.assetFile;
    }

    public static class Builder {
        private String name = "default.realm";
        private String assetFile;

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /** The asset is copied to the realm file when that file does not exist yet. */
        public Builder assetFile(String assetFile) {
            this.assetFile = assetFile;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
