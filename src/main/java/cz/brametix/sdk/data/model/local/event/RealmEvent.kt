/*
 * Stores an event in the Realm database and maps it back to the in-memory Event.
 */
package cz.brametix.sdk.data.model.local.event

import cz.brametix.sdk.utils.extensions.toLocalDateTime

import io.realm.RealmObject

/**
 * All parameters have defaults so Realm can build instances without arguments; such a record has
 * an empty timestamp and hasNotificationPermission set to true.
 */
open class RealmEvent(
    var eventType: String = "",
    var campaignId: String? = null,
    var beaconNamespace: String? = null,
    var beaconInstance: String? = null,
    var hasBluetoothTurnedOn: Boolean = false,
    var hasInternetConnection: Boolean = false,
    var hasLocationPermission: Boolean = false,
    var hasNotificationPermission: Boolean = true,
    var timestamp: String = "",
): RealmObject() {
    /**
     * Only succeeds if timestamp holds text that toLocalDateTime can parse, such as the text
     * written by Event.toRealm.
     */
    fun toKotlin(): Event = Event(
        eventType = eventType,
        campaignId = campaignId,
        beaconNamespace = beaconNamespace,
        beaconInstance = beaconInstance,
        hasBluetoothTurnedOn = hasBluetoothTurnedOn,
        hasInternetConnection = hasInternetConnection,
        hasLocationPermission = hasLocationPermission,
        hasNotificationPermission = hasNotificationPermission,
        timestamp = timestamp.toLocalDateTime()
    )
}
