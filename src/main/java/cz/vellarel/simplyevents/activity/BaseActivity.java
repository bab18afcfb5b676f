package cz.vellarel.simplyevents.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.util.Utils;

/**
 * Base of the screens with the navigation drawer: the toolbar with its title, the drawer, the
 * offline notice, the unread messages badges and the user's token. Subclass layouts are inflated
 * into R.id.activity_layout.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected TextView titleView;
    protected NavigationView navigationView;
    protected DrawerLayout navigationDrawer;
    /** Shown while there is no internet access. */
    protected TextView internetAccessView;
    protected String token;
    protected String allUnreadMsgCount;
    /** The unread count on the drawer button. */
    protected TextView menuBadge;

    private ViewGroup contentLayout;
    private final BroadcastReceiver messagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String count = intent.getStringExtra(RootActivity.ALL_UNREAD_MSG_COUNT_KEY);
            if (count != null) {
                allUnreadMsgCount = count;
                initAllMessagesBadge();
                updateMenuBadgeWithAllMsgs();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);

        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.title);
        menuBadge = toolbar.findViewById(R.id.menu_badge);
        navigationDrawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        internetAccessView = findViewById(R.id.internet_access_view);
        contentLayout = findViewById(R.id.activity_layout);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationDrawer.openDrawer(GravityCompat.START);
            }
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                processNavigationItemClick(item.getItemId());
                return true;
            }
        });

        token = Utils.getUserToken(this);
        allUnreadMsgCount = getIntent().getStringExtra(RootActivity.ALL_UNREAD_MSG_COUNT_KEY);
        if (allUnreadMsgCount == null) {
            allUnreadMsgCount = "0";
        }

        IntentFilter messagesFilter = new IntentFilter("cz.vellarel.simplyevents.activity.MESSAGE_READ");
        messagesFilter.addAction("cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED");
        LocalBroadcastManager.getInstance(this).registerReceiver(messagesReceiver, messagesFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messagesReceiver);
        super.onDestroy();
    }

    /** Inflates the subclass layout below the toolbar, keeping the drawer. */
    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, contentLayout, true);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Marks the drawer item; ids that the drawer menu does not hold are ignored. */
    protected void setNavigationItemChecked(int menuItemID) {
        MenuItem item = navigationView.getMenu().findItem(menuItemID);
        if (item != null) {
            item.setChecked(true);
        }
    }

    /** Shows the offline notice while there is no internet access. */
    protected boolean checkInternetAccess() {
        boolean available = Utils.isInternetAvailable(this);
        internetAccessView.setVisibility(available ? View.GONE : View.VISIBLE);
        return available;
    }

    /** A new intent with the extras that every screen started from here reads. */
    protected Intent createCommonIntent() {
        Intent intent = new Intent();
        intent.putExtra(RootActivity.ALL_UNREAD_MSG_COUNT_KEY, allUnreadMsgCount);
        return intent;
    }

    /** Shows the unread count on the all-messages drawer item, where the drawer has it. */
    protected void initAllMessagesBadge() {
        MenuItem item = navigationView.getMenu().findItem(R.id.all_messages);
        if (item != null) {
            updateBadge((TextView) item.getActionView());
        }
    }

    protected void initMenuIconBadge() {
        updateBadge(menuBadge);
    }

    protected void updateBadge(TextView badge) {
        badge.setText(allUnreadMsgCount);
        badge.setVisibility("0".equals(allUnreadMsgCount) ? View.GONE : View.VISIBLE);
    }

    /** Refreshes the drawer button's badge after the unread count changed. */
    protected abstract void updateMenuBadgeWithAllMsgs();

    /** Opens the root screen of the chosen drawer item. */
    protected void processNavigationItemClick(int menuItemID) {
        navigationDrawer.closeDrawers();
        Intent intent = createCommonIntent();
        intent.setClass(this, RootActivity.class);
        intent.putExtra("menu_item_id_key", menuItemID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
