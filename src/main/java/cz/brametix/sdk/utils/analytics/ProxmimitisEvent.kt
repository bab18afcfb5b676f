/*
 * Records an analytics event. log captures Bluetooth, connectivity, location and notification
 * permission state at the moment of the call, together with the local time. It wraps them with the
 * given type and the optional campaign and beacon ids into an Event and hands it to EventStore.
 */
package cz.brametix.sdk.utils.analytics

import android.content.Context
import cz.brametix.sdk.data.model.local.event.Event
import cz.brametix.sdk.data.store.local.EventStore
import cz.brametix.sdk.injection.qualifier.ApplicationContext
import cz.brametix.sdk.utils.Utils
import cz.brametix.sdk.utils.checker.InternetConnectionChecker
import javax.inject.Inject
import org.threeten.bp.LocalDateTime

class ProxmimitisEvent @Inject constructor(
    @ApplicationContext private val context: Context,
    private val internetConnectionChecker: InternetConnectionChecker,
    private val eventStore: EventStore
) {

    /**
     * The ids default to null, so an app-level event needs only its type, such as
     * log(Constant.EventType.APP_STARTED).
     */
    fun log(type: String, campaignId: String? = null, beaconNamespace: String? = null, beaconInstance: String? = null) {
        val bluetoothEnabled = Utils.isBluetoothEnabled()
        val hasInternetConnection = internetConnectionChecker.isOnline()
        val hasLocationPermission = Utils.isLocationAllowed(context)
        val hasNotificationPermission = Utils.isNotificationsAllowed(context)
        // LocalDateTime carries no zone, so the event holds device-local wall-clock time.
        val estimatedAt: LocalDateTime = LocalDateTime.now()
        val event: Event = Event(type, campaignId, beaconNamespace, beaconInstance, bluetoothEnabled,hasInternetConnection, hasLocationPermission, hasNotificationPermission, estimatedAt)
        eventStore.setEvent(event)
    }
}
