package cz.vellarel.simplyevents.fragment;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface OnAnyFragmentInteractionListener {
    /**
     * Check, if there is network access.
     *
     * @return {@code true}, when there is network access.
     */
    boolean checkNetworkAccess();

    /**
     * Get the Intent for launching next Activity with already set common extras
     * set. As a parameter use for set it an component.
     *
     * @return the intent
     */
    Intent getCommonIntent();

    /**
     * Get the toolbar.
     */
    Toolbar getToolbar();
}
