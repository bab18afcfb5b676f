package io.realm;

import java.io.Serializable;

/**
 * Stand-in for Realm's model base class (see io.realm.Realm). Stored objects are kept as
 * serialized copies, so a model is Serializable.
 */
public abstract class RealmObject implements Serializable {
}
