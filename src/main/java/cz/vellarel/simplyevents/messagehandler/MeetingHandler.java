/*
 * Handles a meeting push message by downloading the meeting detail JSON for the payload's id and
 * building a four-level back stack that ends at the meeting detail screen. It then posts a
 * high-priority notification that opens that stack and broadcasts the matching meeting item inside
 * the app. processMessage must call buildStack before sendNotification, because buildStack stores
 * meetingId and meetingItem in fields that sendNotification reads afterwards. If there is no user
 * token, nothing is fetched or shown, and any failure along the way is logged without posting a
 * notification.
 */
package cz.vellarel.simplyevents.messagehandler;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.ASecondLevelModuleActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailMeetingActivity;
import cz.vellarel.simplyevents.comunicator.ExecutorGet;
import cz.vellarel.simplyevents.fragment.module.firstlevel.MeetingListFragment;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.meeting.MeetingItem;
import cz.vellarel.simplyevents.pojo.meeting.Meetings;
import cz.vellarel.simplyevents.util.NotificationConfig;
import cz.vellarel.simplyevents.util.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingHandler extends AMessageHandler {

    public static final String EXTRA_MEETING_LIST_JSON = "meeting_list_json";
    private String meetingId;
    private MeetingItem meetingItem;

    /**
     * Parses a meetings JSON string and looks up the item with the given id. Archived meetings are
     * appended to the list returned for active meetings, so one loop covers both, and active
     * entries are checked first. Returns the first item whose id matches, or null when none does.
     */
    public static MeetingItem findMeetingItem(String meetings, String meetingId) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        Meetings parsedMeetings = objectMapper.readValue(meetings, Meetings.class);
        List<MeetingItem> activeMeetings = parsedMeetings.getActiveMeetings();
        activeMeetings.addAll(parsedMeetings.getArchivedMeetings());
        for (MeetingItem item : activeMeetings) {
            if (item.getId().equals(meetingId)) {
                return item;
            }
        }
        return null;
    }

    public MeetingHandler() {
        super(PushMessageType.MEETING);
    }

    @Override
    public void processMessage(Map<String, String> data, Context context) {

        try {
            String userToken = Utils.getUserToken(context);
            // Without a token the download cannot be authorised, so the push is dropped silently.
            if (userToken == null) {
                return;
            }

            // Stored in a field because buildStack reads it later for the lookup and the request
            // code.
            meetingId = data.get("id");

            String urlToDownload = context.getString(R.string.jsonUrl) + "/eventsToMeetingDetail/" + meetingId;

            // get() blocks this thread until the download finishes and returns its raw JSON.
            String jsonRawData = new ExecutorGet(context).execute(urlToDownload, userToken).get();
            PendingIntent pendingIntent = buildStack(context, jsonRawData);
            sendNotification(context, pendingIntent, jsonRawData, data);
        } catch (Exception e) {
            // Network, JSON and number-parsing failures all end here, so a bad payload produces
            // only a log line.
            Log.e(MeetingHandler.class.getCanonicalName(), e.getMessage());
        }
    }

    /**
     * Edits the stack entries in order: 0 gets the event list data, 1 the dashboard, 2 the
     * meetings module with the full meetings list, and 3 the selected meeting. The response root
     * must contain "meetings" and "meeting" objects, or a JSONException aborts the notification.
     */
    private PendingIntent buildStack(Context context, String jsonRawData) throws JSONException, IOException {
        JSONObject root = new JSONObject(jsonRawData);

        TaskStackBuilder taskStackBuilder = initTaskStackBuilder(context, DetailMeetingActivity.class);

        Intent intent = taskStackBuilder.editIntentAt(0);
        editEventListIntent(intent, root);
        intent = taskStackBuilder.editIntentAt(1);
        editDashboardIntent(intent, root);

        intent = taskStackBuilder.editIntentAt(2);
        editModuleIntent(intent, ModuleType.MEETINGS);

        // The same list JSON is handed to the list screen and reused below to find the selected
        // item.
        String meetingsJson = root.getJSONObject("meetings").toString();
        intent.putExtra(EXTRA_MEETING_LIST_JSON, meetingsJson);

        intent = taskStackBuilder.editIntentAt(3);

        String moduleJson = root.getJSONObject("meeting").toString();
        // May be null when the id is in neither list, in which case a null extra is passed.
        meetingItem = findMeetingItem(meetingsJson, meetingId);

        intent.putExtra(MeetingListFragment.EXTRA_MEETING_ITEM, meetingItem);
        intent.putExtra(ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID, moduleJson);

        editModuleIntent(intent, ModuleType.MEETINGS);

        // Using the numeric meeting id as request code gives each meeting its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes the extras on an existing one. A non-numeric id throws
        // NumberFormatException.
        return taskStackBuilder.getPendingIntent(Integer.parseInt(meetingId), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void sendNotification(Context context, PendingIntent pendingIntent, String jsonRawData, Map<String, String> data) throws JSONException {

        // The notification id comes from the server's meeting id, so a new push for the same
        // meeting replaces the earlier notification.
        String id = new JSONObject(jsonRawData).getJSONObject("meeting").getString("id");

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationConfig.EVENTS_NOT_CHANNEL_ID)
                .setContentTitle(data.get("from_name"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(NotificationConfig.SOUND_URI)
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 1000, 1000, 1000, 1000})
                .setContentText(data.get("name"));

        // A tinted icon with a transparent background is used only from Lollipop on, with a plain
        // icon below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.se_ico_transparent_bg);
            notificationBuilder.setColor(ContextCompat.getColor(context,R.color.primaryColor));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.se_ico);
        }

        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(Integer.parseInt(id), notificationBuilder.build());

        // Sent after notify and carries the item found in buildStack, so open screens can refresh
        // that meeting.
        Intent intent = createCommonMeetingBroadcastIntent();
        intent.setAction("action_meeting_update");
        intent.putExtra(MeetingListFragment.EXTRA_MEETING_ITEM, meetingItem);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
