/*
 * Base for push-message handlers; it turns server JSON about an event into extras for the intents
 * of a notification's back stack and for local broadcasts. editEventListIntent and
 * editDashboardIntent parse the JSON into fields: event id, menu, colors, dashboard modules and
 * unread counts. editModuleIntent, initCommonDashboardIntentPart and the broadcast builders read
 * those fields back, so the two edit calls must run first. Unread counts are kept twice: the raw
 * value the getters return, and an intent copy lowered by one for the push types it concerns.
 */
package cz.vellarel.simplyevents.messagehandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import cz.vellarel.simplyevents.activity.RootActivity;
import cz.vellarel.simplyevents.activity.event.DashboardActivity;
import cz.vellarel.simplyevents.helper.DashboardHelper;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.service.MyFirebaseMessagingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AMessageHandler {

    public static final String EXTRA_PUSH_MSG_TYPE = "push_msg_type";
    public static final String EXTRA_EVENT_LIST_JSON = "event_list_json";
    /**
     * Cached by findModule and never reset, so one handler instance resolves a single module.
     */
    private AbstractModule module;

    protected final PushMessageType pushMessageType;
    private String eventID;
    private String menu;
    private String colors;
    private List<AbstractModule> dbModules;
    private String allUnreadMsgCount;
    private String eventUnreadMsgCount;
    private String eventUnreadMsgCountForIntent;
    private String allUnreadMsgCountForIntent;
    private String eventStatusSheetJson;

    private String unreadMeetingCount;
    private String unreadMeetingCountForIntent;

    protected AMessageHandler(final PushMessageType pushMessageType) {
        this.pushMessageType = pushMessageType;
    }

    public abstract void processMessage(Map<String, String> data, Context context);

    /**
     * addParentStack adds the parent chain declared for activityClass, and the target intent comes
     * last. This lets subclasses edit each level by index with editIntentAt.
     */
    protected TaskStackBuilder initTaskStackBuilder(final Context context, final Class<? extends Activity> activityClass) {
        final Intent activityIntent = new Intent(context, activityClass);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder
                .addParentStack(activityClass)
                .addNextIntent(activityIntent);
        return stackBuilder;
    }

    /**
     * Expects {"detail": {"eventID", "menu", "colors", "dashboard", "unread_messages_count",
     * "unread_meetings_count", "dashboard_bottom_strip"}}. A missing key throws a JSONException
     * that is only logged. Fields read before it keep their new values, later ones keep their old
     * ones, and the common extras are not added.
     */
    protected void editDashboardIntent(final Intent intent, final JSONObject eventDetail) {
        try {
            final JSONObject detail = eventDetail.getJSONObject("detail");
            final JSONObject dashboard = detail.getJSONObject("dashboard");

            intent.putExtra(DashboardActivity.EVENT_NAME_KEY, getEventName(dashboard));
            eventID = detail.getString("eventID");
            menu = detail.getJSONArray("menu").toString();
            colors = detail.getJSONObject("colors").toString();

            // findModule later searches dbModules, so editModuleIntent depends on this line having
            // run.
            dbModules = new DashboardHelper().parseDashboard(dashboard);

            eventUnreadMsgCount = detail.getString("unread_messages_count");
            eventUnreadMsgCountForIntent = detail.getString("unread_messages_count");

            unreadMeetingCount = detail.getString("unread_meetings_count");
            unreadMeetingCountForIntent = detail.getString("unread_meetings_count");

            eventStatusSheetJson = detail.getString("dashboard_bottom_strip");

            // A message push lowers the event message count in the intent copy, so "3" becomes
            // "2". Meeting pushes lower the meeting count instead, and other types leave both
            // unchanged.
            if(pushMessageType == PushMessageType.EVENT_MESSAGE){
                eventUnreadMsgCountForIntent = reduceMessagesCount(eventUnreadMsgCountForIntent);
            }else if(pushMessageType == PushMessageType.MEETING || pushMessageType == PushMessageType.MEETING_MESSAGE){
                unreadMeetingCountForIntent = reduceMessagesCount(unreadMeetingCountForIntent);
            }

            // This also copies allUnreadMsgCountForIntent, which only editEventListIntent sets, so
            // that method must run first for the total to be present.
            initCommonDashboardIntentPart(intent);

        } catch (JSONException ex) {
            Log.e(AMessageHandler.class.getCanonicalName(), ex.getMessage());
        }
    }

    /**
     * Reads detail.events, puts the whole object in the intent as JSON and takes the overall
     * unread count from it; only EVENT_MESSAGE lowers the intent copy.
     */
    protected void editEventListIntent(final Intent intent, final JSONObject detail) {
        try {
            final JSONObject events = detail.getJSONObject("events");
            intent.putExtra(EXTRA_EVENT_LIST_JSON, events.toString());
            allUnreadMsgCount = events.getString("unread_messages_count");
            allUnreadMsgCountForIntent = events.getString("unread_messages_count");

            if(pushMessageType == PushMessageType.EVENT_MESSAGE){
                allUnreadMsgCountForIntent = reduceMessagesCount(allUnreadMsgCountForIntent);
            }

            initCommonIntentPart(intent);
        } catch (JSONException ex) {
            Log.e(AMessageHandler.class.getCanonicalName(), ex.getMessage());
        }
    }

    protected void editModuleIntent(final Intent intent, final ModuleType mt) {
        final AbstractModule module = findModule(mt);
        // When no dashboard module has the requested type, a null module extra and -1 go out.
        int moduleIndex = -1;
        if(module != null){
            moduleIndex = module.getPosition();
        }

        intent.putExtra("selected_module", module);
        intent.putExtra("menu_module_pos", moduleIndex);

        initCommonDashboardIntentPart(intent);
    }

    protected void initCommonDashboardIntentPart(final Intent intent) {
        initCommonIntentPart(intent);
        intent.putExtra("event_id", eventID);
        intent.putExtra("menu", menu);
        intent.putExtra("colors", colors);
        intent.putExtra("dashboard_modules", (ArrayList<AbstractModule>) dbModules);
        intent.putExtra("event_unread_msgs_count", eventUnreadMsgCountForIntent);
        intent.putExtra("event_unread_meetings_count", unreadMeetingCountForIntent);
        intent.putExtra(DashboardActivity.EVENT_STATUS_SHEET_EX, eventStatusSheetJson);

    }

    private void initCommonIntentPart(final Intent intent) {
        intent.putExtra(MyFirebaseMessagingService.EXTRA_PUSH_MSG, true);
        intent.putExtra(RootActivity.ALL_UNREAD_MSG_COUNT_KEY, allUnreadMsgCountForIntent);
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric count. That is not a
     * JSONException, so the callers' catch blocks do not stop it.
     */
    private String reduceMessagesCount(final String count){
        int i = Integer.parseInt(count);
        i--;
        return String.valueOf(i);
    }

    protected String getAllUnreadMsgCount() {
        return allUnreadMsgCount;
    }

    protected String getEventUnreadMsgCount() {
        return eventUnreadMsgCount;
    }

    protected String getUnreadMeetingCount() {
        return unreadMeetingCount;
    }

    protected String getEventID() {
        return eventID;
    }

    /**
     * Broadcasts carry the raw meeting count, not the one lowered for intents.
     */
    protected Intent createCommonMeetingBroadcastIntent() {
        final Intent intent = createCommonBroadcastIntent();
        intent.putExtra("event_unread_meetings_count", unreadMeetingCount);

        return intent;
    }

    protected Intent createCommonBroadcastIntent() {
        final Intent intent = new Intent();
        intent.putExtra("event_id", eventID);

        return intent;
    }

    private AbstractModule findModule(final ModuleType mt) {
        if (module == null) {
            // Keeps the last module of type mt, not the first. It needs dbModules from
            // editDashboardIntent, since a null list throws.
            for (AbstractModule module : dbModules) {
                if (module.getModuleType() == mt) {
                    this.module = module;
                }
            }
        }
        return module;
    }

    /**
     * Takes the name of the first entry in "before", then "during", then "after". An empty array
     * yields null from getFirstEntryName and the next key is tried. A missing key throws and ends
     * the search with null.
     */
    private String getEventName(final JSONObject dashboard) {
        try {
            final String[] events = new String[]{"before", "during", "after"};

            for(String e: events){
                final String n = getFirstEntryName(dashboard.getJSONArray(e));
                if(n != null){
                    return n;
                }
            }
        } catch (JSONException ex) {
            Log.e(AdminMessageHandler.class.getSimpleName(), ex.getMessage());
        }

        return null;
    }

    private String getFirstEntryName(final JSONArray array){
        try{
            return array.getJSONObject(0).getString("name");
        }catch(JSONException e){
            Log.e(AdminMessageHandler.class.getSimpleName(), e.getMessage());
        }
        return null;
    }
}
