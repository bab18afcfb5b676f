/*
 * Holds one recorded SDK event in memory and converts it to a RealmEvent for storage, where the
 * timestamp is kept as text.
 */
package cz.brametix.sdk.data.model.local.event

import cz.brametix.sdk.utils.extensions.toStringDate

import org.threeten.bp.LocalDateTime

data class Event(
    val eventType: String,
    val campaignId: String?,
    val beaconNamespace: String?,
    val beaconInstance: String?,
    val hasBluetoothTurnedOn: Boolean,
    val hasInternetConnection: Boolean,
    val hasLocationPermission: Boolean,
    val hasNotificationPermission: Boolean,
    val timestamp: LocalDateTime,
) {
    /**
     * Copies each field across unchanged except the timestamp, which toStringDate formats so that
     * RealmEvent.toKotlin can parse it back.
     */
    fun toRealm(): RealmEvent = RealmEvent(
        eventType = eventType,
        campaignId = campaignId,
        beaconNamespace = beaconNamespace,
        beaconInstance = beaconInstance,
        hasBluetoothTurnedOn = hasBluetoothTurnedOn,
        hasInternetConnection = hasInternetConnection,
        hasLocationPermission = hasLocationPermission,
        hasNotificationPermission = hasNotificationPermission,
        timestamp = timestamp.toStringDate()
    )
}
