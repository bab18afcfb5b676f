/*
 * Reads stored campaigns and hands their notification payloads to the caller synchronously,
 * keeping the filtered order; the caller gets no separate error path.
 */
package cz.brametix.sdk.domain

import cz.brametix.sdk.data.model.notification.SdkFetchPullNotification
import cz.brametix.sdk.data.store.local.CampaignStore
import javax.inject.Inject

class CampaignInteractor @Inject constructor(
    private val campaignStore: CampaignStore
) {

    fun init(success: (List<SdkFetchPullNotification>) -> Unit) {
        val campaigns = arrayListOf<SdkFetchPullNotification>()
        // Only active campaigns with a complete list title, text and image
        campaignStore.getCampaigns().map {
            val data = it.data
            if (data.isActive && !data.listTitle.isNullOrEmpty() && !data.listText.isNullOrEmpty() && !data.listImage.isNullOrEmpty()) {
                campaigns.add(data)
            }
        }
        // Called exactly once, before init returns, with an empty list when the store is empty or
        // no campaign passes the filter.
        success(campaigns)
    }

}
