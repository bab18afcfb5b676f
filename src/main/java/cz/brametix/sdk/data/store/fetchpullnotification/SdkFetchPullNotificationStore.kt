package cz.brametix.sdk.data.store.fetchpullnotification

import cz.brametix.sdk.data.model.local.RealmCampaign
import cz.brametix.sdk.data.model.notification.SdkFetchPullNotification
import io.realm.Realm
import javax.inject.Inject

/**
 * Saving push notifications.
 */
class SdkFetchPullNotificationStore @Inject constructor() {
    /**
     *  Returns all push notifications.
     */
    fun getSdkFetchPullNotifications(): MutableList<SdkFetchPullNotification> {
        // findAll returns an empty result rather than null when nothing is stored. Copied out,
        // because the Realm is closed after the read.
        return Realm.getDefaultInstance().use { realm ->
            realm.copyFromRealm(realm.where(SdkFetchPullNotification::class.java)
                .findAll()!!)
        }
    }

    /**
     * Get campaign.
     */
    fun getCampaign(id: String): SdkFetchPullNotification? {
        // Null when no notification has this id. Copied out, because the Realm is closed after the
        // read.
        return Realm.getDefaultInstance().use { realm ->
            realm.where(SdkFetchPullNotification::class.java)
                .equalTo("id", id)
                .findFirst()?.let { realm.copyFromRealm(it) }
        }
    }

    /**
     * Set push notification.
     */
    fun setSdkFetchPullNotification(sdkFetchPullNotification: SdkFetchPullNotification) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Needs a primary key on SdkFetchPullNotification; an existing row with the same
                // key is overwritten.
                it.copyToRealmOrUpdate(sdkFetchPullNotification)
            }
        }
    }

    /**
     * Delete push notifications.
     */
    fun deleteFetchPullNotifications(ids: Array<String>) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Notifications and campaigns with the same ids are deleted in one transaction, so
                // either both deletions commit or neither does.
                it.where(SdkFetchPullNotification::class.java).`in`("id", ids).findAll().deleteAllFromRealm()
                it.where(RealmCampaign::class.java).`in`("id", ids).findAll().deleteAllFromRealm()
            }
        }
    }
}
