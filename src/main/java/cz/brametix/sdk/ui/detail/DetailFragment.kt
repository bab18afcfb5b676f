/*
 * Shows the detail screen of one campaign. getInstance puts the campaign id into the arguments,
 * and onViewCreated attaches this fragment to the injected presenter. Each onResume empties the
 * root LinearLayout and asks the presenter to load that id. The presenter then calls the render
 * methods, which append ready-built views, so the screen shows them in call order. The presenter
 * must be injected and attached before the first onResume.
 */
package cz.brametix.sdk.ui.detail

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import cz.brametix.sdk.BrametixSDK
import cz.brametix.sdk.data.model.notification.Block
import cz.brametix.sdk.ui.base.BaseFragment
import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdkSample.R
import javax.inject.Inject

open class DetailFragment : BaseFragment(),
    DetailView {

    @Inject lateinit var presenter: DetailPresenter

    override val fragmentLayout = R.layout.fragment_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Clearing first makes every resume rebuild the content instead of adding a second copy of
        // all blocks below the first.
        view!!.findViewById<LinearLayout>(R.id.brametix_detail_root).removeAllViews()
        if (this.arguments != null) {
            // The !! needs the id that getInstance stores; arguments without that key throw here.
            presenter.loadData(this.arguments!!.getString(Constant.Intent.DETAIL_CAMPAIGN_ID)!!)
        }
    }

    override fun inject() = BrametixSDK.applicationComponent.inject(this)

    override fun setBackground(color: Int) {
        view!!.findViewById<ScrollView>(R.id.brametix_detail_scroll_view).setBackgroundColor(color)
    }

    /**
     * Every render method ignores its block or URL argument and only appends the view it was given
     * to the root.
     */
    override fun renderTitle(view: View, block: Block) {
        this.view!!.findViewById<LinearLayout>(R.id.brametix_detail_root).addView(view)
    }

    override fun renderHeading(view: View, block: Block) {
        this.view!!.findViewById<LinearLayout>(R.id.brametix_detail_root).addView(view)
    }

    override fun renderParagraph(view: View, block: Block) {
        this.view!!.findViewById<LinearLayout>(R.id.brametix_detail_root).addView(view)
    }

    override fun renderOrderedList(view: View, block: Block) {
        this.view!!.findViewById<LinearLayout>(R.id.brametix_detail_root).addView(view)
    }

    override fun renderUnOrderedList(view: View, block: Block) {
        this.view!!.findViewById<LinearLayout>(R.id.brametix_detail_root).addView(view)
    }

    override fun renderImage(view: View, block: Block) {
        this.view!!.findViewById<LinearLayout>(R.id.brametix_detail_root).addView(view)
    }

    override fun renderButton(view: View, block: Block) {
        this.view!!.findViewById<LinearLayout>(R.id.brametix_detail_root).addView(view)
    }

    /**
     * The presenter has already started loading the URL in this WebView, so only the view is
     * added.
     */
    override fun renderWebView(view: View, detailUrl: String) {
        this.view!!.findViewById<LinearLayout>(R.id.brametix_detail_root).addView(view)
    }

    override fun renderError(view: View) {
        this.view!!.findViewById<LinearLayout>(R.id.brametix_detail_root).addView(view)
    }

    /**
     * Does nothing here; the class is open so a subclass can override it to react to in-app
     * events.
     */
    override fun sendInAppEvent(inAppEvent: String) {}

    companion object {
        /**
         * Returns a fragment whose arguments hold the campaign id, which is what lets onResume
         * load anything.
         */
        fun getInstance(campaignId: String): DetailFragment {
            val args = Bundle()
            args.putString(Constant.Intent.DETAIL_CAMPAIGN_ID, campaignId)
            val fragment = DetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
