package cz.brametix.sdk.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * Base of the SDK's screens: injects the subclass when it is attached, before any of its views
 * or presenters are used, and inflates the subclass's layout.
 */
abstract class BaseFragment : Fragment() {

    protected abstract val fragmentLayout: Int

    internal abstract fun inject()

    override fun onAttach(context: Context) {
        inject()
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(fragmentLayout, container, false)
    }
}
