/*
 * Handles a push about a new event message when the user is logged in. It fetches JSON for the
 * pushed id holding the message, the message list, the event list and the event detail. It then
 * posts a notification whose tap opens a four-level back stack ending at the message detail, and
 * broadcasts the message locally. processMessage stores the context that the later private methods
 * use. Failures are logged, and a null parsed message or a failure while notifying also posts a
 * report to the server's error log.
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
import cz.vellarel.simplyevents.activity.RootActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.ASecondLevelModuleActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailMessageActivity;
import cz.vellarel.simplyevents.comunicator.ExecutorGet;
import cz.vellarel.simplyevents.comunicator.ExecutorPost;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.module.Message;
import cz.vellarel.simplyevents.util.NotificationConfig;
import cz.vellarel.simplyevents.util.Utils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminMessageHandler extends AMessageHandler {

    public static final String EXTRA_MESSAGE_LIST_JSON = "message_list_json";

    /**
     * Set by processMessage before any other method here uses it.
     */
    private Context context;

    public AdminMessageHandler() {
        super(PushMessageType.EVENT_MESSAGE);
    }

    @Override
    public void processMessage(final Map<String, String> data, final Context context) {
        final String userToken = Utils.getUserToken(context);
        // Without a stored user token the push is ignored.
        if (userToken != null) {
            this.context = context;

            try {
                final String id = data.get("id");
                final ExecutorGet eg = new ExecutorGet(context);
                final StringBuilder url = new StringBuilder(context.getString(R.string.jsonUrl));
                url.append("/eventsWithEventDetailAndMessages/").append(id);
                // get() blocks this thread until the GET finishes. The response holds "message"
                // and "messages" plus the "events" and "detail" JSON that buildStack passes on.
                final String json = eg.execute(url.toString(), userToken).get();
                JSONObject jsonObj = new JSONObject(json);

                final String msgJson = jsonObj.getJSONObject("message").toString();
                final Message message = new ObjectMapper().readValue(msgJson, Message.class);

                if (message != null) {
                    sendNotification(message, data, jsonObj);
                } else {
                    StringBuilder msg = new StringBuilder();
                    msg.append("Fail when receiving message [ ID: ").append(id)
                            .append(", eventID: ").append(data.get("eventID"))
                            .append(", content: ").append(data.get("name")).append(" ]");
                    sendBackLog(msg.toString());
                    Log.e(getClass().getName(), msg.toString());
                }
            } catch (Exception ex) {
                Log.e(AdminMessageHandler.class.getSimpleName(), ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    private void sendNotification(final Message message, final Map<String, String> data, final JSONObject jsonObject) {
        try {
            final PendingIntent pendingIntent = buildStack(message, jsonObject);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, NotificationConfig.MESSAGES_NOT_CHANNEL_ID)
                            .setContentTitle(data.get("from_name"))
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setSound(NotificationConfig.SOUND_URI)
                            .setAutoCancel(true)
                            .setVibrate(new long[]{0, 1000, 1000, 1000, 1000})
                            .setContentText(data.get("name"));

            // From Lollipop on, the icon with a transparent background is used, with the primary
            // colour as accent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.drawable.se_ico_transparent_bg);
                mBuilder.setColor(ContextCompat.getColor(context, R.color.primaryColor));
            } else {
                mBuilder.setSmallIcon(R.drawable.se_ico);
            }

            mBuilder.setContentIntent(pendingIntent);
            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The message uid, cast to int, is the notification id, so a later notification for
            // the same uid replaces this one.
            mNotifyMgr.notify((int) message.getUid(), mBuilder.build());

            final Intent broadcastIntent = createCommonBroadcastIntent();

            broadcastIntent.setAction("cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED");
            // The broadcast carries the raw unread counts, not the copies lowered by one for the
            // notification's intents.
            broadcastIntent.putExtra("event_unread_msgs_count", getEventUnreadMsgCount());
            broadcastIntent.putExtra(RootActivity.ALL_UNREAD_MSG_COUNT_KEY, getAllUnreadMsgCount());
            broadcastIntent.putExtra(ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID, message);

            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        } catch (Exception ex) {
            StringBuilder msg = new StringBuilder();
            msg.append("Fail when receiving message [ ID: ").append(message.getUid())
                    .append(", eventID: ").append(message.getEventID())
                    .append(", content: ").append(message.getMessageText()).append(" ]");
            sendBackLog(msg.toString());
            Log.e(getClass().getName(), ex.getMessage());
        }
    }

    /**
     * execute is not followed by get(), so the report is sent without waiting for an answer. No
     * user token is passed.
     */
    private void sendBackLog(final String message) {
        ExecutorPost ep = new ExecutorPost(context);
        JSONObject body = new JSONObject();
        try {
            body.put("contentMessage", message);
        } catch (JSONException ex) {

        }
        ep.execute(context.getResources().getString(R.string.jsonUrl) + "/error_log", null, body.toString());
    }

    /**
     * The levels by index are 0 event list, 1 dashboard, 2 message list and 3 message detail, so
     * the parent chain of DetailMessageActivity must yield these four intents.
     */
    private PendingIntent buildStack(Message message, final JSONObject jsonObject) throws JSONException {
        final TaskStackBuilder tsb = initTaskStackBuilder(context, DetailMessageActivity.class);

        // The event list is edited first because it sets the total unread count that the dashboard
        // intent's common extras copy. The dashboard edit in turn fills dbModules, which
        // editModuleIntent needs below.
        editEventListIntent(tsb.editIntentAt(0), jsonObject);
        editDashboardIntent(tsb.editIntentAt(1), jsonObject);

        final Intent messageListIntent = tsb.editIntentAt(2);
        final String messageUid = String.valueOf(message.getUid());

        final JSONArray jarray = jsonObject.getJSONArray("messages");
        // Only the list sent to the message screen is changed: its first message is marked read.
        // An empty array throws a JSONException, which reaches sendNotification's catch.
        jarray.getJSONObject(0).put("status", "read");
        messageListIntent.putExtra(EXTRA_MESSAGE_LIST_JSON, jarray.toString());

        initCommonMessageIntent(messageListIntent, messageUid);

        final Intent secondLvlModuleIntent = tsb.editIntentAt(3);
        secondLvlModuleIntent.putExtra(ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID, message);

        initCommonMessageIntent(secondLvlModuleIntent, messageUid);

        // Using the uid as request code gives each message its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of one already made for that uid.
        return tsb.getPendingIntent(Integer.parseInt(messageUid), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Both message-level intents get the dashboard extras, the messages module selection and the
     * message id as a string.
     */
    private void initCommonMessageIntent(final Intent intent, final String messageUID) {
        editModuleIntent(intent, ModuleType.MESSAGES);

        intent.putExtra("message_id", messageUID);
    }
}
