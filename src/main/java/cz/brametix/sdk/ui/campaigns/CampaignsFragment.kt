/*
 * Shows the campaign list inside a parent MainFragment and leaves all content to
 * CampaignsPresenter. Once per view creation, the view is attached and a list-opened event is
 * logged. Each resume empties the list container and asks the presenter to rebuild it. The
 * presenter then calls back into addItem, showStateScreen, setBackground and goTo.
 */
package cz.brametix.sdk.ui.campaigns

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import cz.brametix.sdk.BrametixSDK
import cz.brametix.sdk.data.model.notification.SdkFetchPullNotification
import cz.brametix.sdk.ui.base.BaseFragment
import cz.brametix.sdk.ui.main.MainFragment
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent
import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdkSample.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_campaigns.*

open class CampaignsFragment : BaseFragment(), CampaignsView {

    override val fragmentLayout = R.layout.fragment_campaigns

    @Inject
    lateinit var presenter: CampaignsPresenter

    @Inject
    lateinit var proxmimitisEvent: ProxmimitisEvent

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        proxmimitisEvent.log(Constant.EventType.CAMPAIGNS_LIST)
    }

    // Runs on every return to the foreground; emptying the container before loading keeps rows
    // from a previous load from staying beside the new ones.
    override fun onResume() {
        super.onResume()
        //Clear layout
        fragment_campaigns_list.removeAllViews()
        //Load data
        presenter.loadData()
    }

    internal override fun inject() {
        BrametixSDK.applicationComponent.inject(this)
    }

    override fun setBackground(color: Int) {
        fragment_campaigns_root.setBackgroundColor(color)
    }

    override fun addItem(view: View, data: SdkFetchPullNotification) {
        fragment_campaigns_list.addView(view)
    }

    override fun showStateScreen(view: View) {
        fragment_campaigns_list.addView(view)
    }

    // Requires the fragment to be hosted as a child of MainFragment; any other parent makes the
    // cast throw.
    override fun goTo(fragment: Fragment) {
        (parentFragment as MainFragment).goTo(fragment)
    }

    companion object {
        fun getInstance(): CampaignsFragment {
            return CampaignsFragment()
        }
    }
}
