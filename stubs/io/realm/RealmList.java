package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's list of child objects (see io.realm.Realm): a plain list that is stored
 * and copied with the object that holds it.
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
