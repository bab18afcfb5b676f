/*
 * Realm-persisted application settings that mirror the fields requested by
 * SdkApplicationConfigResponce. Every constructor parameter has a default, so Realm can build an
 * empty instance, and init assigns each parameter to the matching var, which is what Realm stores.
 * The namespaces field holds a RealmList of Namespace objects and theme holds a Theme.
 */
package cz.brametix.sdk.data.model.config.sdkapplicationconfig

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SdkApplicationConfig(id: String = "",
                                name: String = "",
                                key: String = "",
                                useAppBadges: Boolean = false,
                                beaconExpiration: Int = 0,
                                campaignExpiration: Int = 0,
                                requiredSdkVersionExpiration: Int = 0,
                                androidScaningIntervalOnBackground: Int = 0,
                                scaningIntervalOnForeground: Int = 0,
                                dailyNotificationLimit: Int = 0,
                                namespaces: RealmList<Namespace> = RealmList(),
                                theme: Theme = Theme()) : RealmObject() {
    /**
     * Realm keeps id unique, so inserting a second config with the same id needs an update-style
     * write or Realm rejects it.
     */
    @PrimaryKey
    var id: String = ""             // ID je primary key
    var name: String = ""           // Name of app
    var key: String = ""            // Key aplikace
    var useAppBadges: Boolean = false           // Jestli používá app badges

    var beaconExpiration: Int = 0              // Jak dlouho může být beacon v cache
    /**
     * Seconds to milliseconds, computed on read with no backing field, so Realm stores nothing for
     * it; e.g. beaconExpiration 300 gives 300000. Int math overflows above 2147483 seconds.
     */
    val beaconExpirationMillis: Int
        get() {
            return beaconExpiration * 1000
        }

    var campaignExpiration: Int = 0 // Jak dlouho může být campaign v cache
    var requiredSdkVersionExpiration: Int = 0
    var androidScaningIntervalOnBackground: Int = 0
    var scaningIntervalOnForeground: Int = 0
    var dailyNotificationLimit: Int = 0

    /**
     * Starts as an empty unmanaged list, so a new instance never holds null here.
     */
    var namespaces: RealmList<Namespace> = RealmList()

    var theme: Theme = Theme()

    /**
     * Runs after the property initializers above, so the passed values overwrite the defaults;
     * dropping a line here leaves that field at its default.
     */
    init {
        this.id = id
        this.name = name
        this.key = key
        this.useAppBadges = useAppBadges
        this.beaconExpiration = beaconExpiration
        this.campaignExpiration = campaignExpiration
        this.requiredSdkVersionExpiration = requiredSdkVersionExpiration
        this.androidScaningIntervalOnBackground = androidScaningIntervalOnBackground
        this.scaningIntervalOnForeground = scaningIntervalOnForeground
        this.dailyNotificationLimit = dailyNotificationLimit
        this.namespaces = namespaces
        this.theme = theme
    }

}
