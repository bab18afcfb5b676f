/*
 * Receives the presenter's output: a background colour, ready-built views to display in call order
 * together with their block or URL, an error screen, and in-app event names.
 */
package cz.brametix.sdk.ui.detail

import android.view.View
import cz.brametix.sdk.data.model.notification.Block
import cz.brametix.sdk.ui.base.MvpView

interface DetailView : MvpView {
    fun setBackground(color: Int)
    fun renderTitle(view: View, block: Block)
    fun renderHeading(view: View, block: Block)
    fun renderParagraph(view: View, block: Block)
    fun renderOrderedList(view: View, block: Block)
    fun renderUnOrderedList(view: View, block: Block)
    fun renderImage(view: View, block: Block)
    fun renderButton(view: View, block: Block)
    fun renderWebView(view: View, detailUrl: String)
    fun renderError(view: View)
    fun sendInAppEvent(inAppEvent: String)
}
