/*
 * Plain beacon record that copies its four fields into a persisted RealmBeacon.
 */
package cz.brametix.sdk.data.model.local

data class Beacon(
        val id: String,
        var namepace: String,
        var instance: String,
        var update: Long
) {

    fun toRealm(): RealmBeacon {
        return RealmBeacon(id, namepace, instance, update)
    }
}
