/*
 * Handles a push about a new meeting chat message by downloading the meeting's messages JSON and
 * building a five-level back stack that ends at the chat screen. It then notifies on the messages
 * channel and broadcasts the meeting id with the current message count. buildStack fills the
 * meetingDetail and messageCount fields that sendBroadcast later reads, so the call order in
 * processMessage must be kept. A missing token stops the handling early, and any failure is logged
 * instead of notified.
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
import cz.vellarel.simplyevents.activity.event.module.secondlevel.ChatMeetingActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailMeetingActivity;
import cz.vellarel.simplyevents.comunicator.ExecutorGet;
import cz.vellarel.simplyevents.fragment.module.firstlevel.MeetingListFragment;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.meeting.MeetingDetail;
import cz.vellarel.simplyevents.pojo.meeting.MeetingItem;
import cz.vellarel.simplyevents.util.NotificationConfig;
import cz.vellarel.simplyevents.util.Utils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingMessageHandler extends AMessageHandler {

    public static final String EXTRA_MEETING_CHAT = "meeting_chat";
    private String messageCount;
    private MeetingDetail meetingDetail;

    public MeetingMessageHandler() {
        super(PushMessageType.MEETING_MESSAGE);
    }

    @Override
    public void processMessage(Map<String, String> data, Context context) {

        try {
            String userToken = Utils.getUserToken(context);
            if (userToken == null) return;

            String meetingId = data.get("id");
            String urlToDownload = context.getString(R.string.jsonUrl) + "/eventsToMeetingMessages/" + meetingId;

            String jsonRawData = new ExecutorGet(context).execute(urlToDownload, userToken).get();
            // The push id is parsed here for the request code, so a non-numeric id fails before
            // any stack is built.
            PendingIntent pendingIntent = buildStack(context, jsonRawData, Integer.parseInt(meetingId));
            sendNotification(context, pendingIntent, jsonRawData, data);

        } catch (Exception e) {
            // Any download, JSON or parse failure ends here, and no notification or broadcast is
            // sent.
            Log.e(MeetingHandler.class.getCanonicalName(), e.getMessage());
        }
    }

    /**
     * Entries 0–2 are filled as in the meeting handler, 3 becomes the meeting detail and 4 the
     * chat. The JSON root must contain "meetings", "meeting" and "messages" objects.
     */
    private PendingIntent buildStack(Context context, String jsonRawData, int meetingId) throws JSONException, IOException {
        JSONObject root = new JSONObject(jsonRawData);

        Intent intent;
        TaskStackBuilder taskStackBuilder = initTaskStackBuilder(context, ChatMeetingActivity.class);

        intent = taskStackBuilder.editIntentAt(0);
        editEventListIntent(intent, root);
        intent = taskStackBuilder.editIntentAt(1);
        editDashboardIntent(intent, root);

        intent = taskStackBuilder.editIntentAt(2);
        editModuleIntent(intent, ModuleType.MEETINGS);

        String meetingsJson = root.getJSONObject("meetings").toString();
        intent.putExtra(MeetingHandler.EXTRA_MEETING_LIST_JSON, meetingsJson);

        String stringLastLvlModule = root.getJSONObject("meeting").toString();
        ObjectMapper objectMapper = new ObjectMapper();

        // The parsed detail supplies the id used for the lookup, and it is kept in a field for the
        // broadcast.
        meetingDetail = objectMapper.readValue(stringLastLvlModule, MeetingDetail.class);

        // Null when the meeting is in neither list, and then both stack entries receive a null
        // item.
        MeetingItem meetingItem = MeetingHandler.findMeetingItem(meetingsJson, meetingDetail.getId());
        // meeting detail
        intent = editMeetingDetail(taskStackBuilder, 3, meetingItem, MeetingListFragment.EXTRA_MEETING_ITEM);
        // The detail screen receives the item under the list fragment's key plus the raw meeting
        // JSON.
        intent.putExtra(ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID, stringLastLvlModule);
        // chat
        intent = editMeetingDetail(taskStackBuilder, 4, meetingItem, ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID);
        // The chat screen receives the item under the second-level key, the parsed detail and the
        // full messages JSON.
        intent.putExtra(DetailMeetingActivity.EXTRA_MEETING_DETAIL, meetingDetail);
        intent.putExtra(EXTRA_MEETING_CHAT, root.getJSONObject("messages").toString());
        // Read as a string from messages.generall.count, and a missing key throws before any
        // notification is posted.
        messageCount = root.getJSONObject("messages").getJSONObject("generall").getString("count");

        return taskStackBuilder.getPendingIntent(meetingId, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void sendNotification(Context context, PendingIntent pendingIntent, String jsonString, Map<String, String> data) throws JSONException {
        // The same server meeting id is used as the notification id, so a newer notification with
        // this id replaces an older one.
        String id = new JSONObject(jsonString).getJSONObject("meeting").getString("id");

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationConfig.MESSAGES_NOT_CHANNEL_ID)
                .setContentTitle(data.get("from_name"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(NotificationConfig.SOUND_URI)
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 1000, 1000, 1000, 1000})
                .setContentText(data.get("name"));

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
        sendBroadcast(context);
    }

    /**
     * Puts the meeting item into the stack entry at the given position under the given key and
     * tags it with the meetings module type. Returns the intent so the caller can add more extras.
     */
    private Intent editMeetingDetail(TaskStackBuilder taskStackBuilder, int position, MeetingItem meetingItem, String extra) throws JSONException, IOException {
        Intent intent = taskStackBuilder.editIntentAt(position);
        intent.putExtra(extra, meetingItem);
        editModuleIntent(intent, ModuleType.MEETINGS);
        return intent;
    }

    /**
     * Relies on meetingDetail and messageCount set by buildStack, so it only runs after a
     * successful stack build.
     */
    private void sendBroadcast(Context context) {
        Intent intent = createCommonMeetingBroadcastIntent();
        intent.setAction("action_meeting_message_received");
        intent.putExtra(MeetingListFragment.EXTRA_MEETING_ITEM_ID, meetingDetail.getId());
        intent.putExtra(DetailMeetingActivity.EXTRA_MESSAGES_COUNT, messageCount);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
