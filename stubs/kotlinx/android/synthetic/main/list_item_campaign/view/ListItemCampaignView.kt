// Stand-in for the accessors that the Kotlin Android Extensions plugin (gone from current Kotlin)
// generated for layout list_item_campaign on a View: each finds its view by id below that view.
package kotlinx.android.synthetic.main.list_item_campaign.view

import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import cz.brametix.sdkSample.R

val View.list_item_campaign_image: SimpleDraweeView
    get() = findViewById<SimpleDraweeView>(R.id.list_item_campaign_image)

val View.list_item_campaign_title: TextView
    get() = findViewById<TextView>(R.id.list_item_campaign_title)

val View.list_item_campaign_description: TextView
    get() = findViewById<TextView>(R.id.list_item_campaign_description)
