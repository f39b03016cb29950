// Stand-in for io.realm written for this project: replaces Realm's RealmObject, the base class of
// the model classes. It has no state; the store keeps track of which instances it holds.
package io.realm;

public abstract class RealmObject {
}
