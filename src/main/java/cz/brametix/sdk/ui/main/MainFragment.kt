/*
 * Hosts one child screen at a time in R.id.main_fragment and keeps its own back history in
 * fragmentStack, because transactions are committed without the back stack. goTo pushes a screen
 * and shows it. onBackPressed pops the top screen and shows the one beneath. onCreate seeds the
 * list with a campaigns screen, or rebuilds it around a restored child.
 */
package cz.brametix.sdk.ui.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import cz.brametix.sdk.BrametixSDK
import cz.brametix.sdk.ui.base.BaseFragment
import cz.brametix.sdk.ui.campaigns.CampaignsFragment
import cz.brametix.sdkSample.R

class MainFragment : BaseFragment() {

    companion object {
        /**
         * Each read builds a new MainFragment; nothing is cached.
         */
        val instance: MainFragment
            get() = MainFragment()
    }

    val fragmentStack: ArrayList<Fragment> = arrayListOf()

    override val fragmentLayout: Int = R.layout.fragment_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored screen stays shown; the stack is not saved, so the list is put back under it.
        val restored = childFragmentManager.findFragmentById(R.id.main_fragment)
        if (restored == null) {
            goTo(CampaignsFragment.getInstance())
        } else {
            if (restored !is CampaignsFragment) fragmentStack.add(CampaignsFragment.getInstance())
            fragmentStack.add(restored)
        }
    }

    override fun inject() {
        BrametixSDK.applicationComponent.inject(this)
    }

    fun goTo(fragment: Fragment) {
        fragmentStack.add(fragment)
        showFragment(fragment)
    }

    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.main_fragment, fragment, fragment.javaClass.simpleName)
            .disallowAddToBackStack().commit()
    }

    /**
     * Returns false when one or no screen remains, so the caller handles back itself; with
     * [campaigns, detail], back drops detail, shows campaigns and returns true.
     */
    fun onBackPressed(): Boolean {
        return if (fragmentStack.size > 1) {
            fragmentStack.removeAt(fragmentStack.size - 1)
            showFragment(fragmentStack[fragmentStack.size - 1])
            true
        } else {
            false
        }
    }
}
