package cz.vellarel.simplyevents.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.fragment.module.firstlevel.MessagesListFragment;

/**
 * Top level fragment that uses classes from action bar.
 */
public abstract class ARootFragment extends Fragment {

    protected String token;

    /**
     * The On Interaction Listener.
     */
    public interface OnInteractionListener extends OnAnyFragmentInteractionListener {
        /**
         * Get all unread messages count.
         *
         * @return the count.
         */
        String getAllUnredMsgsCount();

        /**
         * Init Badges.
         */
        void initBadges();

        /**
         * Set all unread messages count.
         *
         * @param allUnredMsgsCount the count
         */
        void setAllUnreadMsgsCount(String allUnredMsgsCount);

        /**
         * Get Toolbar content container in toolbar of main activity.
         *
         * @return {@link ViewGroup}
         */
        ViewGroup getToolbarContentContainer();

        /**
         * Add Spinner into the toolbar spinner container of the root activity.
         *
         * @param spinner the spinner to add.
         */
        void addSpinner(Spinner spinner);

    }

    /**
     * The Factory method to create instance of overview fragment in dependence of selected item in drawer menu.
     *
     * @param itemId the menu items ID.
     * @param token  the token.
     * @return the created fragment.
     */
    public static Fragment newInstance(int itemId, String token) {
        Fragment fragment;
        switch (itemId) {
            case R.id.all_messages:
                fragment = new MessagesListFragment();
                break;
            case R.id.event_list:
                fragment = new EventListFragment();
                break;
            case R.id.profile:
                fragment = new ProfileFragment();
                break;
            default:
                // Only the three drawer items map to a fragment; any other ID fails here instead
                // of returning null.
                throw new IllegalArgumentException("Unknown menu item ID.");
        }
        Bundle arguments = new Bundle();
        // The key must match the one read in onCreate.
        arguments.putString("token_key", token);
        fragment.setArguments(arguments);
        return fragment;
    }

    protected OnInteractionListener onInteractionListener;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Subclasses use it from onCreateView on,
        // so attaching to any other context fails at once.
        if (context instanceof OnInteractionListener) {
            onInteractionListener = (OnInteractionListener) context;
        } else {
            throw new IllegalArgumentException(context.toString() + "must implement OnInteractionListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built by newInstance, so creating it any
        // other way fails here.
        token = getArguments().getString("token_key");
    }
}
