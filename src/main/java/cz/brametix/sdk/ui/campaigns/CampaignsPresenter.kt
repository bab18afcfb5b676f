/*
 * Turns the stored SDK application config and the campaign list into views for a CampaignsView.
 * loadData reads the theme and colours the background. It then either asks CampaignInteractor for
 * campaigns, building one row per campaign or an empty-state screen, or shows an update screen
 * when SharedPreferences reports the SDK unsupported. Every method reaches the screen through
 * view, so calls are valid only while a view is attached.
 */
package cz.brametix.sdk.ui.campaigns

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater

import cz.brametix.sdk.data.model.config.sdkapplicationconfig.Theme
import cz.brametix.sdk.data.model.notification.SdkFetchPullNotification
import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore
import cz.brametix.sdk.domain.CampaignInteractor
import cz.brametix.sdk.injection.qualifier.ApplicationContext
import cz.brametix.sdk.ui.base.BasePresenter
import cz.brametix.sdk.ui.detail.DetailFragment
import cz.brametix.sdk.utils.Utils
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent
import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences
import cz.brametix.sdkSample.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.list_item_campaign.view.*

class CampaignsPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val applicationConfigStore: SdkApplicationConfigStore,
    private val campaignInteractor: CampaignInteractor,
    private val brametixEvent: ProxmimitisEvent,
    private val sharedPreferences: SharedPreferences
) : BasePresenter<CampaignsView>() {

    fun loadData() {

        val config = applicationConfigStore.getSdkApplicationConfig()

        // With no config or no theme the method returns without touching the view, so the screen
        // stays empty.
        if (config != null) {

            val theme = config.theme

            if (theme != null) {

                // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB"; "#FF0000" gives
                // opaque red, while an unparseable string throws IllegalArgumentException.
                theme.backgroundColor?.takeIf { it.isNotEmpty() }?.let {
                    view.setBackground(Color.parseColor(it))
                }

                if (sharedPreferences.isSDKSupport()) {

                    // Rows are added in the order the interactor returns them; map is used only
                    // for its side effect, and the list it builds is not kept.
                    campaignInteractor.init { data ->
                        if (data.isNotEmpty()) {
                            data.map {
                                //add list item view
                                createListItemView(it, theme)
                            }
                        } else {
                            createEmptyListView(theme)
                        }

                    }

                } else {
                    sdkNotSupportedView(theme)
                }

            }
        }

    }

    fun createListItemView(sdkFetchPullNotification: SdkFetchPullNotification, theme: Theme) {

        // Inflating with a null parent means the layout root's own layout params are not applied;
        // addView then gives the row the container's default params.
        val item = LayoutInflater.from(context).inflate(R.layout.list_item_campaign, null)

        item.list_item_campaign_image.setImageURI(sdkFetchPullNotification.listImage)

        item.list_item_campaign_title.typeface = Typeface.DEFAULT_BOLD
        item.list_item_campaign_title.text = sdkFetchPullNotification.listTitle
        // A null or empty titleColor or textColor is skipped like the background, leaving the
        // layout's colour.
        theme.titleColor?.takeIf { it.isNotEmpty() }?.let {
            item.list_item_campaign_title.setTextColor(Color.parseColor(it))
        }

        //Description
        item.list_item_campaign_description.text = sdkFetchPullNotification.listText
        theme.textColor?.takeIf { it.isNotEmpty() }?.let {
            item.list_item_campaign_description.setTextColor(Color.parseColor(it))
        }

        //Click
        item.setOnClickListener {
            // The event is logged before navigating, and the same campaign id drives both the
            // event and the DetailFragment instance.
            brametixEvent.log(Constant.EventType.CAMPAIGN_DETAIL_FROM_CAMPAIGNS_LIST, sdkFetchPullNotification.id)
            //Go to the detail view
            view.goTo(DetailFragment.getInstance(sdkFetchPullNotification.id))
        }

        view.addItem(item, sdkFetchPullNotification)

    }

    // Used when the interactor returns an empty list; Utils.stateScreen receives the same theme as
    // the rows.
    fun createEmptyListView(theme: Theme) {
        view.showStateScreen(
            Utils.stateScreen(
                R.string.state_no_campaigns,
                R.drawable.ic_empty_box_filled,
                theme,
                context
            )
        )
    }

    private fun sdkNotSupportedView(theme: Theme) {
        view.showStateScreen(
            Utils.stateScreen(
                R.string.state_sdk_update,
                R.drawable.ic_installing_updates,
                theme,
                context
            )
        )
    }

}
