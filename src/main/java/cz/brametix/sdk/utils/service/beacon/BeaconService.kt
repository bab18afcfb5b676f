/*
 * Scans for beacons using the config from SdkApplicationConfigStore and turns sightings into
 * notification alarms. start sets the scan periods and parsers on the shared BeaconManager, ranges
 * one region per configured namespace and installs a range notifier. Each ranged beacon goes to
 * processBeacon, which looks up its last send time in BeaconStore. Only a new or expired beacon is
 * handed by an alarm to NotificationService and stored with a fresh time. The config is read once
 * per start call, so the notifier keeps that snapshot until start runs again.
 */
package cz.brametix.sdk.utils.service.beacon

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import cz.brametix.sdk.data.model.config.sdkapplicationconfig.SdkApplicationConfig
import cz.brametix.sdk.data.model.local.Beacon
import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore
import cz.brametix.sdk.data.store.local.BeaconStore
import cz.brametix.sdk.injection.qualifier.ApplicationContext
import cz.brametix.sdk.utils.Utils
import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdk.utils.service.notification.NotificationService
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.Region

class BeaconService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sdkApplicationConfigStore: SdkApplicationConfigStore,
    private val beaconStore: BeaconStore
) {

    /**
     * Without a stored config nothing is configured or ranged, and the call only logs.
     */
    fun start() {
        val sdkApplicationConfig = sdkApplicationConfigStore.getSdkApplicationConfig()
        if (sdkApplicationConfig != null) {
            val beaconManager = BeaconManager.getInstanceForApplication(context)
            // Scan periods come from the config through Utils.toMillis. The pause between
            // background scans is a fixed value and is not configured.
            beaconManager.foregroundScanPeriod =
                Utils.toMillis(sdkApplicationConfig.scaningIntervalOnForeground)
            beaconManager.backgroundScanPeriod =
                Utils.toMillis(sdkApplicationConfig.androidScaningIntervalOnBackground)
            beaconManager.backgroundBetweenScanPeriod =
                Utils.toMillis(5)
            beaconManager.setEnableScheduledScanJobs(true)
            // Clearing first leaves only the two layouts below on the manager, even when start is
            // called again.
            beaconManager.beaconParsers.clear()
            beaconManager.beaconParsers.add(
                BeaconParser()
                    .setBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19")
            )
            beaconManager.beaconParsers.add(
                BeaconParser()
                    .setBeaconLayout("x,s:0-1=feaa,m:2-2=20,d:3-3,d:4-5,d:6-7,d:8-11,d:12-15")
            )

            // An unparsable eddystoneUid throws here, so none of the regions are ranged; the
            // failure is logged.
            try {
                val regions = getRegions(sdkApplicationConfig)
                regions.forEach {
                    beaconManager.startRangingBeaconsInRegion(it)
                }
                // Removing first keeps one notifier, even when start is called again.
                beaconManager.removeAllRangeNotifiers()
                beaconManager.addRangeNotifier { beacons, region ->
                    beacons.forEach {
                        // Both ids are stripped of the 0x prefix, so the store is keyed by the
                        // bare strings.
                        val beaconNamespace = it.id1.toString().replace("0x", "")
                        val beaconInstance = it.id2.toString().replace("0x", "")
                        processBeacon(beaconNamespace, beaconInstance, sdkApplicationConfig)
                    }
                }
            } catch (throwable: Throwable) {
                Log.wtf(Constant.Log.TAG, "Start scanning beacon fail", throwable)
            }
        } else {
            Log.wtf(Constant.Log.TAG, "Start scanning beacon fail")
        }
    }

    /**
     * Builds one region per namespace, named after it. Only the first identifier is fixed; the
     * null second and third identifiers let any instance match.
     */
    private fun getRegions(sdkApplicationConfig: SdkApplicationConfig): ArrayList<Region> {
        val regions = ArrayList<Region>()
        sdkApplicationConfig.namespaces.forEach {
            regions.add(
                Region(
                    it.name,
                    Identifier.parse(it.eddystoneUid), null, null
                )
            )
        }
        return regions
    }

    private fun processBeacon(
        beaconNamespace: String,
        beaconInstance: String,
        sdkApplicationConfig: SdkApplicationConfig
    ) {

        // A beacon is sent when the store does not know it or its last send is older than the
        // expiration. Otherwise only a log line is written.
        var send = false
        var beacon = beaconStore.getBeacon(beaconNamespace, beaconInstance)
        if (beacon != null) {
            if (isBeaconExpired(beacon, sdkApplicationConfig)) {
                send = true
            }
        } else {
            beacon = Beacon(Utils.createUuid(), beaconNamespace, beaconInstance, Calendar.getInstance().timeInMillis)
            send = true
        }

        if (send) {
            sendToNotificationService(beacon)
            // beacon is sent/scanned now
            beacon.update = Calendar.getInstance().timeInMillis
            // Saving the new time restarts the expiration window for this namespace and instance
            // pair.
            beaconStore.setBeacon(beacon)
        } else {
            Log.wtf(Constant.Log.TAG, "Beacon is not expired")
        }
    }

    private fun isBeaconExpired(
        beacon: Beacon,
        sdkApplicationConfig: SdkApplicationConfig
    ): Boolean {
        // The check is strictly later than the last send plus the expiration. With update 1000 and
        // an expiration of 5000 ms after conversion, a sighting at 6000 is not expired, but one at
        // 6001 is.
        return Calendar.getInstance().timeInMillis > (beacon.update + Utils.toMillis(sdkApplicationConfig.beaconExpiration))
    }

    private fun sendToNotificationService(beacon: Beacon) {
        val service = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Only the namespace and instance are put into the broadcast intent.
        val i = Intent(context, NotificationService::class.java)
        i.putExtra(Constant.Intent.BEACON_NAMESPACE, beacon.namepace)
        i.putExtra(Constant.Intent.BEACON_INSTANCE, beacon.instance)
        // A trigger time of 0 is already past, so the alarm fires at once. Each beacon has its own
        // request code, so beacons seen together do not replace each other's alarm.
        service.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            0,
            PendingIntent.getBroadcast(context, beacon.id.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }
}
