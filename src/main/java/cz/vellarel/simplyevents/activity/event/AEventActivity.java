package cz.vellarel.simplyevents.activity.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.BaseActivity;
import cz.vellarel.simplyevents.pojo.dashboard.ACustomModule;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.menu.CustomMenuModule;
import cz.vellarel.simplyevents.pojo.menu.MenuModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens inside one event: the event's extras (id, dashboard modules, menu, colours,
 * unread counts), the drawer menu of the event's modules and the offline notice that opens the
 * downloaded PDF of the event. A drawer item's id is the dashboard position of its module.
 */
public abstract class AEventActivity extends BaseActivity {

    /** The manifest's provider that hands the offline PDFs to a viewer. */
    private static final String FILE_PROVIDER = "cz.vellarel.simplyevents.fileprovider";

    protected String eventId;
    protected List<AbstractModule> dashboardModules = new ArrayList<>();
    protected JSONArray menu;
    protected JSONObject colors;
    protected String unreadMessagesCount;
    protected String unreadMeetingsCount;
    protected List<MenuModule> menuModules = new ArrayList<>();
    /** Set when a module was opened from the drawer; the drawer is closed on coming back. */
    protected boolean closeDrawer;
    protected final ObjectMapper mapper = new ObjectMapper();

    private final BroadcastReceiver countsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (eventId == null || !eventId.equals(intent.getStringExtra("event_id")))
                return;
            if (intent.hasExtra("event_unread_msgs_count"))
                unreadMessagesCount = intent.getStringExtra("event_unread_msgs_count");
            if (intent.hasExtra("event_unread_meetings_count"))
                unreadMeetingsCount = intent.getStringExtra("event_unread_meetings_count");
            updateModuleBadges();
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        eventId = intent.getStringExtra("event_id");
        unreadMessagesCount = intent.getStringExtra("event_unread_msgs_count");
        unreadMeetingsCount = intent.getStringExtra("event_unread_meetings_count");
        List<AbstractModule> modules = (List<AbstractModule>) intent.getSerializableExtra("dashboard_modules");
        if (modules != null)
            dashboardModules = modules;
        try {
            if (intent.hasExtra("menu") && intent.hasExtra("colors")) {
                menu = new JSONArray(intent.getStringExtra("menu"));
                colors = new JSONObject(intent.getStringExtra("colors"));
                initMenuModules(menu, colors);
            }
        } catch (JSONException e) {
            Log.e(AEventActivity.class.getSimpleName(), e.getMessage());
        }
        initMenuIconBadge();
        initAllMessagesBadge();

        IntentFilter filter = new IntentFilter("cz.vellarel.simplyevents.activity.MESSAGE_READ");
        filter.addAction("cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED");
        filter.addAction("action_meeting_read");
        filter.addAction("action_meeting_message_read");
        LocalBroadcastManager.getInstance(this).registerReceiver(countsReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (closeDrawer) {
            navigationDrawer.closeDrawers();
            closeDrawer = false;
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(countsReceiver);
        super.onDestroy();
    }

    /**
     * Opens the module shown at this position of the dashboard.
     */
    protected abstract void openModule(int menuPos, AbstractModule module);

    @Override
    protected void updateMenuBadgeWithAllMsgs() {
        updateBadge(menuBadge);
    }

    /** Drawer items of the event's modules open the module; the others go to the root screens. */
    @Override
    protected void processNavigationItemClick(int menuItemID) {
        MenuItem item = navigationView.getMenu().findItem(menuItemID);
        if (item != null && item.getGroupId() == R.id.menu_modules)
            openModule(menuItemID, dashboardModules.get(menuItemID));
        else
            super.processNavigationItemClick(menuItemID);
    }

    /**
     * A new intent with the extras that the event's screens read.
     */
    protected Intent createCommonModuleIntent(int menuPos) {
        Intent intent = createCommonIntent();
        intent.putExtra("event_id", eventId);
        intent.putExtra("colors", colors.toString());
        intent.putExtra("menu", menu.toString());
        intent.putExtra("dashboard_modules", new ArrayList<>(dashboardModules));
        intent.putExtra("menu_module_pos", menuPos);
        intent.putExtra("event_unread_msgs_count", unreadMessagesCount);
        intent.putExtra("event_unread_meetings_count", unreadMeetingsCount);
        return intent;
    }

    /**
     * Reads the menu entries into menuModules and lists them in the drawer, each under the
     * dashboard position of its module, in the colours of the event.
     */
    protected void initMenuModules(JSONArray menu, JSONObject colors) {
        menuModules = new ArrayList<>();
        Menu drawerMenu = navigationView.getMenu();
        drawerMenu.removeGroup(R.id.menu_modules);
        for (int i = 0; i < menu.length(); i++) {
            try {
                JSONObject entry = menu.getJSONObject(i);
                Class<? extends MenuModule> entryClass =
                        entry.has("custom_module_id") ? CustomMenuModule.class : MenuModule.class;
                MenuModule menuModule = mapper.readValue(entry.toString(), entryClass);
                menuModules.add(menuModule);
                AbstractModule module = findModule(menuModule);
                if (module != null) {
                    drawerMenu.add(R.id.menu_modules, module.getPosition(), i, menuModule.getName())
                            .setActionView(R.layout.menu_badge);
                }
            } catch (JSONException | IOException e) {
                Log.e(AEventActivity.class.getSimpleName(), e.getMessage());
            }
        }
        drawerMenu.setGroupCheckable(R.id.menu_modules, true, true);
        try {
            int[][] states = {{android.R.attr.state_checked}, {}};
            int[] textColors = {Color.parseColor(colors.getString("menu_selected")),
                    Color.parseColor(colors.getString("menu_text"))};
            navigationView.setItemTextColor(new ColorStateList(states, textColors));
            navigationView.setBackgroundColor(Color.parseColor(colors.getString("menu_background")));
        } catch (JSONException | IllegalArgumentException e) {
            Log.e(AEventActivity.class.getSimpleName(), e.getMessage());
        }
        updateModuleBadges();
    }

    private AbstractModule findModule(MenuModule menuModule) {
        for (AbstractModule module : dashboardModules) {
            if (module.getModuleType() != menuModule.getType())
                continue;
            if (!(menuModule instanceof CustomMenuModule)
                    || ((CustomMenuModule) menuModule).getCustom_module_id()
                    == ((ACustomModule) module).getCustom_module_id())
                return module;
        }
        return null;
    }

    /** Shows the event's unread messages and meetings on the drawer items of those modules. */
    private void updateModuleBadges() {
        for (AbstractModule module : dashboardModules) {
            MenuItem item = navigationView.getMenu().findItem(module.getPosition());
            if (item == null || item.getGroupId() != R.id.menu_modules)
                continue;
            String count = null;
            if (module.getModuleType() == ModuleType.MESSAGES)
                count = unreadMessagesCount;
            else if (module.getModuleType() == ModuleType.MEETINGS)
                count = unreadMeetingsCount;
            TextView badge = (TextView) item.getActionView();
            badge.setText(count);
            badge.setVisibility(count == null || "0".equals(count) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The offline notice shows the text and opens the event's PDF downloaded for offline use
     * (named "<name>_<change time>.pdf" by DashboardHelper).
     */
    protected void setInternetAccessViewText(String text, final String name) {
        internetAccessView.setText(text);
        internetAccessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = getExternalFilesDir(null);
                File[] files = dir == null ? null
                        : dir.listFiles((d, fileName) -> fileName.startsWith(name) && fileName.endsWith(".pdf"));
                if (files == null || files.length == 0)
                    return;
                Uri uri = FileProvider.getUriForFile(AEventActivity.this, FILE_PROVIDER, files[0]);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
    }
}
