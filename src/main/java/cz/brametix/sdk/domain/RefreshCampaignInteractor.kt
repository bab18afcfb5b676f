/*
 * Syncs locally known campaigns with the server. It collects the ids from CampaignStore, asks the
 * server for those campaigns, updates SdkFetchPullNotificationStore from the reply and deletes the
 * ids the server left out. With no local campaigns it skips the network and reports success
 * straight away.
 */
package cz.brametix.sdk.domain

import cz.brametix.sdk.data.api.BrametixService
import cz.brametix.sdk.data.model.notification.SdkFetchCampaignsResponce
import cz.brametix.sdk.data.store.fetchpullnotification.SdkFetchPullNotificationStore
import cz.brametix.sdk.data.store.local.CampaignStore
import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdk.utils.extensions.unfoldResult
import javax.inject.Inject

class RefreshCampaignInteractor @Inject constructor(
    private val brametixService: BrametixService,
    private val campaignStore: CampaignStore,
    private val sdkFetchPullNotificationStore: SdkFetchPullNotificationStore
) {

    fun init(success: () -> Unit, fail: (Throwable) -> Unit) {

        val ids = arrayListOf<String>()
        campaignStore.getCampaigns().map { ids.add(it.id) }

        if (ids.isNotEmpty()){
            var idsArray = ""
            // Each id is wrapped in escaped quotes and followed by a comma, so ids a and b give `
            // \"a\", \"b\",` as the request text.
            ids.map { idsArray += " \\\"${it}\\\"," }

            brametixService.getSdkFetchCampaigns(SdkFetchCampaignsResponce.requestBody(idsArray)).unfoldResult().subscribe(
                {
                    it.sdkFetchCampaigns.map { item ->
                        if (item.type == Constant.CampaignType.CUSTOM_ENDPOINT){
                            val campaign = sdkFetchPullNotificationStore.getCampaign(item.id)
                            if (campaign != null) {
                                campaign.isActive = item.isActive
                                campaign.maximumNotificationsPerUser = item.maximumNotificationsPerUser
                                campaign.cooldown = item.cooldown
                                sdkFetchPullNotificationStore.setSdkFetchPullNotification(campaign)
                            }
                        }else{
                            sdkFetchPullNotificationStore.setSdkFetchPullNotification(item)
                        }
                        // Removing every returned id leaves only the missing ones: locally a, b
                        // and c with a and c returned leaves b to delete.
                        ids.remove(item.id)
                    }
                    // Campaigns no longer returned by the server are removed locally
                    sdkFetchPullNotificationStore.deleteFetchPullNotifications(ids.toTypedArray())
                    success()
                }, {
                    fail(it)
                }
            )
        }else{
            success()
        }
    }
}
