package cz.brametix.sdk.data.model.local

import cz.brametix.sdk.data.model.notification.SdkFetchPullNotification
import io.realm.Realm

data class Campaign(
        val id: String, //Campaign ID
        var beaconNamespace: String,
        var beaconInstance: String,
        var countOfSendNotification: Int,
        var update: Long
) {

    /**
     * Loaded once, on first access, from the default Realm by this campaign's id; throws if no
     * notification has that id. It is copied out, because the Realm is closed after the read.
     */
    val data: SdkFetchPullNotification by lazy {
        Realm.getDefaultInstance().use {
            it.copyFromRealm(it.where(SdkFetchPullNotification::class.java).equalTo("id", id).findFirst()!!)
        }
    }

    fun toRealm(): RealmCampaign {
        return RealmCampaign(id, beaconNamespace, beaconInstance, countOfSendNotification, update)
    }
}
