package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's query results (see io.realm.Realm): a list of copies of the objects found,
 * which can also delete those objects from the store.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<RealmObject> found;
    private final List<E> copies = new ArrayList<>();

    RealmResults(Realm realm, Class<E> clazz, List<RealmObject> found) {
        this.realm = realm;
        this.clazz = clazz;
        this.found = found;
        for (RealmObject object : found) {
            copies.add(clazz.cast(Realm.copy(object)));
        }
    }

    @Override
    public E get(int index) {
        return copies.get(index);
    }

    @Override
    public int size() {
        return copies.size();
    }

    /** Deletes the objects found from the store (inside a transaction). */
    public boolean deleteAllFromRealm() {
        List<RealmObject> rows = realm.rows(clazz);
        boolean deleted = false;
        for (RealmObject object : found) {
            deleted |= rows.removeIf(row -> row == object);
        }
        copies.clear();
        return deleted;
    }
}
