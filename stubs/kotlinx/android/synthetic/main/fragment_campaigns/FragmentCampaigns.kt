// Stand-in for the accessors that the Kotlin Android Extensions plugin (gone from current Kotlin)
// generated for layout fragment_campaigns: each finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_campaigns

import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.fragment.app.Fragment

import cz.brametix.sdkSample.R

val Fragment.fragment_campaigns_root: ScrollView
    get() = view!!.findViewById<ScrollView>(R.id.fragment_campaigns_root)

val Fragment.fragment_campaigns_list: LinearLayout
    get() = view!!.findViewById<LinearLayout>(R.id.fragment_campaigns_list)
