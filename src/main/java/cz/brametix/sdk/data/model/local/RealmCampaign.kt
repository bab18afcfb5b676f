/*
 * Realm row for a campaign, unique by id; toKotlin rebuilds a plain Campaign, whose notification
 * data loads lazily.
 */
package cz.brametix.sdk.data.model.local

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Parameter defaults provide the no-argument constructor that Realm needs.
 */
@Suppress("PropertyName")
open class RealmCampaign(
        @PrimaryKey
        var id: String = "",
        var beaconNamespace: String = "",
        var beaconInstance: String = "",
        var countOfSendNotification: Int = 0,
        var update: Long = 0
) : RealmObject() {

    fun toKotlin(): Campaign {
        return Campaign(id, beaconNamespace, beaconInstance, countOfSendNotification, update)

    }
}
