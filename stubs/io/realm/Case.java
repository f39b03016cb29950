// Stand-in for io.realm written for this project: replaces Realm's Case (string matching mode).
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
