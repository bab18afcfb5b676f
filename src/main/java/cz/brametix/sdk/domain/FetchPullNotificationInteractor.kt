/*
 * Asks the server for the pull notifications that match one beacon namespace and instance, and
 * stores each result locally. The caller's callback gets the server's list only after every item
 * has been written to SdkFetchPullNotificationStore, so a reader in the callback sees them stored.
 */
package cz.brametix.sdk.domain

import cz.brametix.sdk.data.api.BrametixService
import cz.brametix.sdk.data.model.notification.SdkFetchPullNotification
import cz.brametix.sdk.data.model.notification.SdkFetchPullNotificationsResponce
import cz.brametix.sdk.data.store.fetchpullnotification.SdkFetchPullNotificationStore
import cz.brametix.sdk.utils.extensions.unfoldResult
import javax.inject.Inject

class FetchPullNotificationInteractor @Inject constructor(
    private val brametixService: BrametixService,
    private val sdkFetchPullNotificationStore: SdkFetchPullNotificationStore
) {

    fun init(beaconNamespace: String, beaconInstance: String, success: (List<SdkFetchPullNotification>) -> Unit) {
        loadFetchPullNotification(beaconNamespace, beaconInstance, success)
    }

    private fun loadFetchPullNotification(beaconNamespace: String, beaconInstance: String, success: (List<SdkFetchPullNotification>) -> Unit) {
        // The request runs through unfoldResult and subscribe, so success runs asynchronously,
        // once per response; the error lambda does nothing.
        brametixService.getSdkFetchPullNotifications(SdkFetchPullNotificationsResponce.requestBody(beaconNamespace, beaconInstance)).unfoldResult().subscribe(
            {
                it.sdkFetchPullNotifications.map { item -> sdkFetchPullNotificationStore.setSdkFetchPullNotification(item) }
                success(it.sdkFetchPullNotifications)
            }, {

            }
        )
    }
}
