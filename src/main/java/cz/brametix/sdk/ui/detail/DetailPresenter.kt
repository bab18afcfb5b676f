/*
 * Turns a stored campaign into Android views and hands them to DetailView. attachView must run
 * before loadData, because it reads the theme that loadData and forwardToView depend on. loadData
 * fetches the campaign by id and sets the background. Depending on the campaign type, it then
 * builds one or more themed views per block through forwardToView, builds a WebView for a URL with
 * device and beacon query parameters, or passes an in-app event name to the view. Theme spacing,
 * font sizes, colours and line height style every generated view. Campaign or block types that
 * match no branch produce no output.
 */
package cz.brametix.sdk.ui.detail

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import cz.brametix.sdk.BrametixSDK
import cz.brametix.sdk.data.model.config.sdkapplicationconfig.Theme
import cz.brametix.sdk.data.model.notification.Attribute
import cz.brametix.sdk.data.model.notification.Block
import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore
import cz.brametix.sdk.data.store.fetchpullnotification.SdkFetchPullNotificationStore
import cz.brametix.sdk.data.store.local.CampaignStore
import cz.brametix.sdk.injection.qualifier.ApplicationContext
import cz.brametix.sdk.ui.base.BasePresenter
import cz.brametix.sdk.utils.Utils
import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences
import cz.brametix.sdkSample.R
import javax.inject.Inject
import ru.noties.markwon.Markwon

/**
 * Every view built here is created with this injected application context and not with the
 * fragment's context.
 */
class DetailPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val applicationConfigStore: SdkApplicationConfigStore,
    private val sdkFetchPullNotificationStore: SdkFetchPullNotificationStore,
    private val sharedPreferences: SharedPreferences,
    private val campaignStore: CampaignStore
) : BasePresenter<DetailView>() {

    /**
     * Read once in attachView. While it is null, no block views and no error screen are built,
     * and the background keeps the layout's colour.
     */
    private var theme: Theme? = null

    override fun attachView(mvpView: DetailView) {
        super.attachView(mvpView)
        // A missing config leaves theme null through the safe call.
        theme = applicationConfigStore.getSdkApplicationConfig()?.theme
    }

    fun loadData(campaignId: String) {
        // An id the store does not know yields null, so only the background is set and nothing is
        // rendered.
        val campaign = sdkFetchPullNotificationStore.getCampaign(campaignId)
        // The colour is parsed only when it is non-empty; Color.parseColor accepts forms like
        // "#RRGGBB" and throws IllegalArgumentException on anything it cannot parse.
        theme?.backgroundColor?.takeIf { it.isNotEmpty() }?.let { view.setBackground(Color.parseColor(it)) }

        if (campaign != null) {
            when (campaign.type) {
                Constant.CampaignType.PAGE -> {
                    // Blocks are forwarded in list order, which becomes their on-screen order. An
                    // empty list shows the failure state screen instead, but only when a theme
                    // exists.
                    if (campaign.blocks.isNotEmpty()) {
                        campaign.blocks.map {
                            forwardToView(it)
                        }
                    } else {
                        if (theme != null) {
                            view.renderError(Utils.stateScreen(R.string.state_fail_load_campaign, R.drawable.ic_error_cloud_filled, theme!!, context))
                        }
                    }
                }
                // Custom endpoint campaigns take exactly the same path as page campaigns.
                Constant.CampaignType.CUSTOM_ENDPOINT -> {
                    if (campaign.blocks.isNotEmpty()) {
                        campaign.blocks.map {
                            forwardToView(it)
                        }
                    } else {
                        if (theme != null) {
                            view.renderError(Utils.stateScreen(R.string.state_fail_load_campaign, R.drawable.ic_error_cloud_filled, theme!!, context))
                        }
                    }
                }
                Constant.CampaignType.WEB_PAGE -> {
                    // The beacon values come from the locally stored copy of the campaign, not
                    // from the fetched one. Both that copy and detailUrl must exist, or the !!
                    // throws.
                    val localCampaign = campaignStore.getCampaign(campaign.id)!!
                    // Adds device id, platform, SDK key and beacon identifiers as encoded query
                    // parameters, after any query the URL already has.
                    showWebView(Uri.parse(campaign.detailUrl!!).buildUpon()
                        .appendQueryParameter("deviceId", sharedPreferences.getDeviceUUID())
                        .appendQueryParameter("platform", "ANDROID")
                        .appendQueryParameter("sdkVersion", Constant.SDK.VERSION_CODE.toString())
                        .appendQueryParameter("applicationKey", BrametixSDK.getInstance().sdkDevelopmentKey)
                        .appendQueryParameter("beaconNamespace", localCampaign.beaconNamespace)
                        .appendQueryParameter("beaconInstance", localCampaign.beaconInstance)
                        .build().toString())
                }
                Constant.CampaignType.IN_APP_EVENT -> {
                    // The event name must be non-null; what happens with it is left to the view.
                    view.sendInAppEvent(campaign.inAppEvent!!)
                }
            }
        }
    }

    /**
     * Builds the views for one block based on its type. Every branch builds nothing while theme is
     * null. Spacing is converted with toInt and used as pixels, and text sizes are in sp.
     */
    private fun forwardToView(block: Block) {
        when (block.type) {
            Constant.BlockType.TITLE -> {
                if (theme != null) {
                    val textView = TextView(context)
                    // For example, spacing 8.6 truncates to 8, giving 8 px side padding, a 16 px
                    // top margin and a 32 px bottom margin.
                    textView.setPadding(theme!!.spacing.toInt(), 0, theme!!.spacing.toInt(), 0)
                    val layoutParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.topMargin = theme!!.spacing.toInt() * 2
                    layoutParams.bottomMargin = theme!!.spacing.toInt() * 4
                    textView.layoutParams = layoutParams
                    textView.textSize = theme!!.titleFontSize
                    // Without a non-empty title colour, the TextView keeps its default text
                    // colour.
                    theme!!.titleColor?.takeIf { it.isNotEmpty() }?.let { textView.setTextColor(Color.parseColor(it)) }
                    textView.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                    textView.typeface = Typeface.DEFAULT_BOLD
                    // lineHeight is a multiplier on normal line spacing; 1.5 gives 150 percent.
                    textView.setLineSpacing(0f, theme!!.lineHeight)
                    textView.text = getAttribute(block.attributes, "text")
                    view.renderTitle(textView, block)
                }
            }
            Constant.BlockType.HEADING -> {
                if (theme != null) {
                    val textView = TextView(context)
                    textView.setPadding(theme!!.spacing.toInt() * 2, 0, theme!!.spacing.toInt() * 2, 0)
                    val layoutParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.bottomMargin = theme!!.spacing.toInt() * 2
                    textView.layoutParams = layoutParams
                    textView.textSize = theme!!.headingFontSize
                    // Unlike the title and paragraph colours, headingColor is parsed with no empty
                    // check, so it must hold a colour string Color.parseColor accepts.
                    textView.setTextColor(Color.parseColor(theme!!.headingColor))
                    textView.typeface = Typeface.DEFAULT_BOLD
                    textView.setLineSpacing(0f, theme!!.lineHeight)
                    textView.text = getAttribute(block.attributes, "text")
                    view.renderHeading(textView, block)
                }
            }
            Constant.BlockType.PARAGRAPH -> {
                if (theme != null) {
                    // Markwon parses the text attribute as markdown and sets the styled result on
                    // the TextView.
                    val markwon = Markwon.create(this.context)
                    val paragraphView = TextView(context)
                    paragraphView.setPadding(theme!!.spacing.toInt() * 2, 0, theme!!.spacing.toInt() * 2, 0)
                    val paragraphViewLayoutParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    paragraphViewLayoutParams.bottomMargin = theme!!.spacing.toInt() * 2
                    paragraphView.layoutParams = paragraphViewLayoutParams
                    paragraphView.textSize = theme!!.fontSize
                    theme!!.textColor?.takeIf { it.isNotEmpty() }?.let { paragraphView.setTextColor(Color.parseColor(it)) }
                    paragraphView.setLineSpacing(0f, theme!!.lineHeight)
                    markwon.setMarkdown(paragraphView, getAttribute(block.attributes, "text"))
                    view.renderParagraph(paragraphView, block)
                }
            }
            Constant.BlockType.ORDERED_LIST -> {
                if (theme != null) {
                    val markwon = Markwon.create(this.context)
                    // Every "text" attribute becomes its own TextView, in attribute order. If
                    // there are none, nothing is rendered.
                    val items = getAttributes(block.attributes, "text")
                    items.forEachIndexed { index, item ->
                        val listItem = TextView(context)
                        listItem.setPadding(theme!!.spacing.toInt() * 2, 0, theme!!.spacing.toInt(), 0)
                        val liLayoutParams =
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        // The last item gets twice the gap to separate the list from the next
                        // block. With spacing 8, the items get 16 px and the last gets 32 px; a
                        // single item gets 32 px.
                        liLayoutParams.bottomMargin = if (index != items.size - 1) {
                            theme!!.spacing.toInt() * 2
                        } else {
                            theme!!.spacing.toInt() * 4
                        }

                        listItem.layoutParams = liLayoutParams
                        listItem.textSize = theme!!.fontSize
                        theme!!.textColor?.takeIf { it.isNotEmpty() }?.let { listItem.setTextColor(Color.parseColor(it)) }
                        listItem.setLineSpacing(0f, theme!!.lineHeight)
                        // The number is prepended to the markdown source, so the third item
                        // "Gamma" is rendered from "3. Gamma".
                        markwon.setMarkdown(listItem, "${index + 1}. $item")
                        view.renderOrderedList(listItem, block)
                    }
                }
            }
            Constant.BlockType.UNORDERED_LIST -> {
                if (theme != null) {
                    val markwon = Markwon.create(this.context)
                    val items = getAttributes(block.attributes, "text")
                    items.forEachIndexed { index, item ->
                        val listItem = TextView(context)
                        listItem.setPadding(theme!!.spacing.toInt() * 2, 0, theme!!.spacing.toInt(), 0)
                        val liLayoutParams =
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        liLayoutParams.bottomMargin = if (index != items.size - 1) {
                            theme!!.spacing.toInt() * 2
                        } else {
                            theme!!.spacing.toInt() * 4
                        }

                        listItem.layoutParams = liLayoutParams
                        listItem.textSize = theme!!.fontSize
                        theme!!.textColor?.takeIf { it.isNotEmpty() }?.let { listItem.setTextColor(Color.parseColor(it)) }
                        listItem.setLineSpacing(0f, theme!!.lineHeight)
                        // The "* " prefix is markdown bullet syntax, so each item is rendered from
                        // a one-item list.
                        markwon.setMarkdown(listItem, "* $item")
                        view.renderUnOrderedList(listItem, block)
                    }
                }
            }
            Constant.BlockType.IMAGE -> {
                if (theme != null) {
                    val image = SimpleDraweeView(context)
                    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    var layoutParams: LinearLayout.LayoutParams
                    val displayMetrics = DisplayMetrics()
                    wm.defaultDisplay.getMetrics(displayMetrics)
                    // Width is a percentage of screen width; a missing or non-integer width makes
                    // toInt throw NumberFormatException.
                    val width = getAttribute(block.attributes, "width").toInt()
                    // Above 100 the image spans the parent with no padding. Otherwise the pixel
                    // width is computed with integer arithmetic: 1080 px and width 50 give 540 px,
                    // and width 100 gives 1080 px with side padding.
                    if (width > 100) {
                        layoutParams =
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    } else {
                        image.setPadding(theme!!.spacing.toInt(), 0, theme!!.spacing.toInt(), 0)
                        layoutParams = LinearLayout.LayoutParams(displayMetrics.widthPixels * width / 100, LinearLayout.LayoutParams.WRAP_CONTENT)
                    }
                    layoutParams.bottomMargin = theme!!.spacing.toInt()
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    image.layoutParams = layoutParams
                    // The Fresco aspect ratio is width divided by height and sets the height from
                    // the width, so ratio 1.5 at 540 px wide gives 360 px.
                    image.aspectRatio = getAttribute(block.attributes, "ratio").toFloat()
                    // Fresco loads the src URI asynchronously after the view is handed over.
                    image.setImageURI(getAttribute(block.attributes, "src"))
                    image.scaleType = ImageView.ScaleType.FIT_XY
                    view.renderImage(image, block)
                }
            }
            Constant.BlockType.BUTTON -> {
                if (theme != null) {
                    val button = Button(context)
                    val layoutParams =
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams.bottomMargin = theme!!.spacing.toInt()
                    button.layoutParams = layoutParams
                    button.textSize = theme!!.fontSize
                    button.setTextColor(Color.parseColor(theme!!.buttonTextColor))
                    // The tint recolours the button's default background rather than replacing it.
                    button.backgroundTintList = ColorStateList.valueOf(Color.parseColor(theme!!.buttonBackground))
                    button.setLineSpacing(0f, theme!!.lineHeight)
                    button.text = getAttribute(block.attributes, "text")
                    button.setTypeface(button.typeface, Typeface.BOLD)
                    button.setOnClickListener {
                        val i = Intent(Intent.ACTION_VIEW)
                        // The link is read when the button is clicked, not when the button is
                        // built.
                        i.data = Uri.parse(getAttribute(block.attributes, "link"))
                        // Started from the application context, so a new task is required
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ContextCompat.startActivity(
                            context, i,
                            null
                        )
                    }
                    view.renderButton(button, block)
                }
            }
        }
    }

    /**
     * Loading starts before the view is attached, and the same URL is passed along for the view's
     * use.
     */
    private fun showWebView(detailUrl: String) {
        val webView = WebView(context)
        webView.loadUrl(detailUrl)
        view.renderWebView(webView, detailUrl)
    }

    /**
     * Scans in order and returns the first value whose key matches; when no key matches it returns
     * an empty string, never null.
     */
    private fun getAttribute(attributes: List<Attribute>, tag: String): String {
        attributes.forEach {
            if (it.key == tag) {
                return it.value
            }
        }
        return ""
    }

    /**
     * Unlike getAttribute, keeps every matching value in order and returns an empty list when
     * nothing matches.
     */
    private fun getAttributes(attributes: List<Attribute>, tag: String): List<String> {
        return attributes.filter { it.key == tag }.map { it.value }
    }
}
