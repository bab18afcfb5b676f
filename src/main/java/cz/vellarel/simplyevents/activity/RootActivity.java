/*
 * Hosts the app's root screen and swaps fragments in the activity_layout container. The event list
 * is added first, and its instance is kept so it can be put back later. Other fragments are
 * requested by a navigation drawer click, an intent extra or the Back key, and each request goes
 * through replaceFragment. A drawer click only stores the chosen id. The swap itself runs in
 * DrawerEventHandler.onDrawerClosed, and that listener is registered only between onStart and
 * onStop. The remaining overrides answer fragment callbacks by passing them to the base activity's
 * toolbar, badge, network and intent helpers. A Bluetooth adapter is looked up at creation and
 * used once a permission result arrives.
 */
package cz.vellarel.simplyevents.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.fragment.ARootFragment;
import cz.vellarel.simplyevents.fragment.EventListFragment;

public class RootActivity extends BaseActivity implements ARootFragment.OnInteractionListener {

    public static final String ALL_UNREAD_MSG_COUNT_KEY = "all_unread_msg_count";
    // selected navigation menu item id
    private int selectedMenuItemID = -1;
    /**
     * One listener instance, so the object added in onStart is the same one removed in onStop.
     */
    private DrawerEventHandler drawerEventHandler = new DrawerEventHandler();
    // currently displayed fragment ID
    private int currentFragmentID;
    // event list fragment is kept so it can be reused when switching back to it
    private Fragment eventListFragment;

    /**
     * Part of the toolbar that fragments fill through addSpinner and read back through
     * getToolbarContentContainer.
     */
    private ViewGroup toolbarContainer;
    /**
     * Null when the device has no Bluetooth adapter, which is why it is checked before use.
     */
    private BluetoothAdapter bluetoothAdapter;
    protected boolean proxmitisInitialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbarContainer = toolbar.findViewById(R.id.toolbar_container);
        // The event list is the starting fragment, and its instance is stored for reuse by
        // replaceFragment.
        currentFragmentID = R.id.event_list;
        eventListFragment = ARootFragment.newInstance(currentFragmentID, token);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_layout, eventListFragment).commit();

        // Marking the event list as the current displayed fragment
        navigationView.post(new Runnable() {
            @Override
            public void run() {
                if (currentFragmentID == R.id.event_list) {
                    setNavigationItemChecked(R.id.event_list);
                }
            }
        });

        // getAdapter returns null on devices without Bluetooth.
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager.getAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Drawer closes are handled only while the activity is started, because onStop removes
        // this listener.
        navigationDrawer.addDrawerListener(drawerEventHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        navigationDrawer.removeDrawerListener(drawerEventHandler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra yields -1, which is ignored. An id equal to the current one is ignored by
        // replaceFragment.
        int menuItemID = intent.getIntExtra("menu_item_id_key", -1);
        if (menuItemID != -1) {
            replaceFragment(menuItemID);
        }
    }

    @Override
    public void onBackPressed() {
        // From any fragment other than the event list, Back returns to the event list. Only from
        // the event list does Back fall through to the superclass handling.
        if (!(getSupportFragmentManager().findFragmentById(R.id.activity_layout) instanceof EventListFragment)) {
            replaceFragment(R.id.event_list);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both setTitle overloads route here, so setting a title always replaces the event spinner
        // with the title text.
        setTitleCommon(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitleCommon(getString(titleId));
    }

    /**
     * This is the reverse of what replaceFragment does for the event list. If a view lookup yields
     * null, the NullPointerException is caught and the remaining steps are skipped.
     */
    private void setTitleCommon(CharSequence title) {
        try {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            toolbar.findViewById(R.id.event_spinner).setVisibility(View.GONE);
        } catch (NullPointerException npe) {}
    }

    private void replaceFragment(int menuItemID) {
        // A request for the fragment already shown does nothing, so reselecting an item does not
        // rebuild it.
        if (currentFragmentID != menuItemID) {
            setNavigationItemChecked(menuItemID);

            Fragment fragment;
            // the saved event list fragment is reused instead of creating a new one
            if (menuItemID == R.id.event_list) {
                fragment = eventListFragment;
                // Going back to the event list hides the title and shows the spinner again,
                // undoing setTitleCommon.
                titleView.setVisibility(View.GONE);
                toolbar.findViewById(R.id.event_spinner).setVisibility(View.VISIBLE);
            } else {
                // Every other id gets a fresh fragment each time. For example, moving from item X
                // to the event list and back to X creates a second X fragment.
                fragment = ARootFragment.newInstance(menuItemID, token);
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.activity_layout, fragment).commit();
            // Recorded after the commit. The runnable posted in onCreate reads this value to
            // decide whether to mark the event list.
            currentFragmentID = menuItemID;
        }
    }

    @Override
    protected void updateMenuBadgeWithAllMsgs() {
        updateBadge(menuBadge);
    }

    @Override
    public boolean checkNetworkAccess() {
        return checkInternetAccess();
    }

    @Override
    public Intent getCommonIntent() {
        return createCommonIntent();
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public ViewGroup getToolbarContentContainer() {
        return toolbarContainer;
    }

    @Override
    public void setAllUnreadMsgsCount(String count) {
        // The count string lives on the base activity, and fragments write and read it through
        // this pair of methods.
        allUnreadMsgCount = count;
    }

    @Override
    public String getAllUnredMsgsCount() {
        return allUnreadMsgCount;
    }

    @Override
    public void initBadges() {
        initAllMessagesBadge();
        initMenuIconBadge();
    }

    @Override
    public void addSpinner(Spinner spinner) {
        // Each call appends one more child to the toolbar container.
        toolbarContainer.addView(spinner);
    }

    /**
     * Sets the {@link #selectedMenuItemID} and closes the drawer after the position in the navigation menu was clicked.
     *
     * @param menuItemID the id of the item in the menu of the navigation drawer
     */
    @Override
    protected void processNavigationItemClick(int menuItemID) {
        // The fragment is not replaced here. onDrawerClosed picks up this id after closeDrawers
        // has finished.
        selectedMenuItemID = menuItemID;
        navigationDrawer.closeDrawers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 200 is handled, and results for other codes are ignored.
        switch (requestCode) {
            case 200:
                // An empty result array counts as a denial, and only the first grant entry is
                // checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("EventListFragment", "All required permissions are granted");
                    // Without an adapter the device has no Bluetooth to turn on.
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                        // Asks the user to turn Bluetooth on. The answer is not read, since
                        // startActivity is used instead of startActivityForResult.
                        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                    }
                } else {
                    Toast.makeText(this, R.string.no_storage_permissions, Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Class for handling the {@link #selectedMenuItemID} after the {@link #navigationDrawer} is closed
     */
    private class DrawerEventHandler implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // A value of -1 means nothing is pending. Resetting it after the swap keeps a plain
            // drawer close, with no click, from repeating the last swap.
            if (selectedMenuItemID != -1) {
                replaceFragment(selectedMenuItemID);
                selectedMenuItemID = -1;
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }
}
