/*
 * Realm row for a beacon, keyed by id, convertible back to Beacon.
 */
package cz.brametix.sdk.data.model.local

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Defaults on every parameter give Realm its required no-argument constructor.
 */
@Suppress("PropertyName")
open class RealmBeacon(
        @PrimaryKey
        var id: String = "",
        var namepace: String = "",
        var instance: String = "",
        var update: Long = 0
) : RealmObject() {

    fun toKotlin(): Beacon {
        return Beacon(id, namepace, instance, update)
    }
}
