package cz.brametix.sdk.data.store.local

import cz.brametix.sdk.data.model.local.Beacon
import cz.brametix.sdk.data.model.local.RealmBeacon
import io.realm.Realm
import javax.inject.Inject

/**
 * Saving Beacon to the database.
 *
 */
class BeaconStore @Inject constructor() {

    /**
     * Get Beacon by ID.
     *
     * @param id ID of beacon.
     *
     * @return Beacon.
     *
     */
    fun getBeacon(id: String): Beacon? {
        // Null when no beacon has this id; a match is returned through toKotlin().
        Realm.getDefaultInstance().use { realm ->
            realm.where(RealmBeacon::class.java)
                .equalTo("id", id).findFirst()?.let { return it.toKotlin() }
        }
        return null
    }

    /**
     * Get Beacon.
     *
     * @param namespace namespace.
     * @param instance instance.
     *
     * @return Beacon.
     *
     */
    fun getBeacon(namespace: String, instance: String): Beacon? {
        // Both fields must match; only the first matching row is returned.
        Realm.getDefaultInstance().use { realm ->
            realm.where(RealmBeacon::class.java)
                .equalTo("namepace", namespace).and()
                .equalTo("instance", instance).findFirst()?.let { return it.toKotlin() }
        }
        return null
    }

    /**
     * Save Beacon.
     *
     * @param beacon beacon to save.
     */
    fun setBeacon(beacon: Beacon) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // insertOrUpdate needs a primary key on RealmBeacon; a beacon with the same key is
                // replaced.
                it.insertOrUpdate(beacon.toRealm())
            }
        }
    }
}
