package cz.brametix.sdk.data.store.local

import cz.brametix.sdk.data.model.local.Campaign
import cz.brametix.sdk.data.model.local.RealmCampaign
import io.realm.Realm
import io.realm.Sort
import javax.inject.Inject

/**
 * Campaign database.
 */
class CampaignStore @Inject constructor() {

    /**
     * Get campaigns.
     *
     * @return List of campaigns.
     *
     */
    fun getCampaigns(): List<Campaign> {
        // Highest "update" value comes first; map copies every result through toKotlin() at once,
        // before the Realm is closed.
        return Realm.getDefaultInstance().use { realm ->
            realm.where(RealmCampaign::class.java)
                .sort("update", Sort.DESCENDING)
                .findAll().map {
                    it.toKotlin()
                }
        }
    }

    /**
     * Get campaign.
     *
     * @param id ID of campaign.
     *
     * @return Campaign.
     *
     */
    fun getCampaign(id: String): Campaign? {
        // Null when no campaign has this id.
        Realm.getDefaultInstance().use { realm ->
            realm.where(RealmCampaign::class.java)
                .equalTo("id", id).findFirst()?.let { return it.toKotlin() }
        }
        return null
    }

    /**
     * Save campaign.
     *
     * @param campaign to save.
     */
    fun setCampaign(campaign: Campaign) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // insertOrUpdate replaces a stored campaign with the same primary key, otherwise
                // adds it.
                it.insertOrUpdate(campaign.toRealm())
            }
        }
    }
}
