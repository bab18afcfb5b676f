package io.realm;

/**
 * Stand-in for Realm's sort order (see io.realm.Realm).
 */
public enum Sort {
    DESCENDING
}
