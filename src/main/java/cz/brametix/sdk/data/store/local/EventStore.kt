package cz.brametix.sdk.data.store.local

import cz.brametix.sdk.data.model.local.event.Event
import cz.brametix.sdk.data.model.local.event.RealmEvent
import io.realm.Realm
import javax.inject.Inject

/**
 * Saving event to the database.
 */
class EventStore @Inject constructor() {

    /**
     * Get Events.
     *
     * @param limit Limit of returned events.
     *
     * @return List of events.
     *
     */
    fun getEvents(limit: Long): List<Event> {
        // No sort is applied, so which events come back follows Realm's storage order, as in
        // deleteFirst.
        return Realm.getDefaultInstance().use { realm ->
            realm.where(RealmEvent::class.java)
                .limit(limit)
                .findAll().map { it.toKotlin() }
        }
    }

    /**
     * Save event.
     *
     * @param event event to save.
     */
    fun setEvent(event: Event) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // insert only adds and never updates an existing row.
                it.insert(event.toRealm())
            }
        }
    }

    /**
     * Erase saved events.
     *
     *  @param limit Limit of erased events.
     */
    fun deleteFirst(limit: Long) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Querying and deleting inside one write transaction means no other write lands
                // between them.
                val results = it.where(RealmEvent::class.java).limit(limit).findAll()
                results.deleteAllFromRealm()
            }
        }
    }
}
