/*
 * Shows a meeting's chat messages and lets the user post new ones. LoadDataTask fetches the
 * messages from the server on start, on pull-to-refresh, after each send, and whenever a local
 * "action_meeting_message_received" broadcast arrives. Jackson parses the JSON reply into
 * MeetingMessages, and its date blocks replace the adapter's contents. When the screen is opened
 * from a push message, the chat JSON carried in the intent is shown at once and the server is told
 * the messages were read. Otherwise a read broadcast is sent if the meeting detail reports unread
 * messages. The receiver registered in onCreate is unregistered in onDestroy.
 */
package cz.vellarel.simplyevents.activity.event.module.secondlevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.ChatAdapter;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.messagehandler.MeetingMessageHandler;
import cz.vellarel.simplyevents.pojo.meeting.MeetingDetail;
import cz.vellarel.simplyevents.pojo.meeting.MeetingItem;
import cz.vellarel.simplyevents.pojo.meeting.messages.MeetingMessages;
import cz.vellarel.simplyevents.service.MyFirebaseMessagingService;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMeetingActivity extends ASecondLevelModuleActivity {

    public static final String MEETING_ID = "meeting_id";
    public static final String CHAT_ACTIVITY_STATUS = "chat_activity_status";
    public static final String ACTIVITY_STATE_PREFS = "activity_state_prefs";

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private EditText sendMessageEdit;
    private ImageView sendBtn;
    private MeetingDetail meetingDetail;

    private ChatAdapter chatAdapter;
    private MeetingItem meetingItem;
    private MeetingMessages meetingMessages;

    /**
     * Created together with the activity, so the same instance is both registered and
     * unregistered.
     */
    private MessageUpdateReceiver messageUpdateReceiver = new MessageUpdateReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_chat);

        meetingItem = (MeetingItem) getIntent().getSerializableExtra(SECOND_LVL_MODULE_ID);
        // The meeting detail must be present in the intent. Its id builds every server URL below,
        // and its message count is parsed in this method.
        meetingDetail = (MeetingDetail) getIntent().getSerializableExtra(DetailMeetingActivity.EXTRA_MEETING_DETAIL);

        this.swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        this.listView = findViewById(R.id.listView);
        chatAdapter = new ChatAdapter(this, new ArrayList<>());
        listView.setAdapter(chatAdapter);

        sendMessageEdit = findViewById(R.id.send_message_edit);
        sendBtn = findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInternetAccess()) {
                    // The text is captured before the field is cleared. The task posts it and
                    // reloads the list when it finishes.
                    new SendDataTask(sendMessageEdit.getText().toString()).execute();
                    sendMessageEdit.setText("");
                } else {
                    // Stops any running refresh spinner when there is no connection, so nothing is
                    // sent.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // A push launch shows the chat JSON from the intent and does not start an initial server
        // load.
        if (getIntent().getBooleanExtra(MyFirebaseMessagingService.EXTRA_PUSH_MSG, false)){
            initFromPushMessage();
        }else{
            loadData();
            // The message count is a string parsed as an integer, so it must hold digits. For
            // example, "3" sends the read broadcast and "0" does not.
            if(Integer.parseInt(meetingDetail.getMessages()) > 0)
            sendReadBroadcast();
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(messageUpdateReceiver,
                new IntentFilter("action_meeting_message_received"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageUpdateReceiver);
    }

    private void sendReadBroadcast() {
        // Sets the action here so that receivers filtered on "action_meeting_message_read" get the
        // intent.
        Intent intent = DetailMeetingActivity.createReadMeetingIntent(meetingDetail.getId(), eventId, unreadMeetingsCount);
        intent.setAction("action_meeting_message_read");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The task is started whatever the connection state. When offline, the spinner is stopped at
     * once so the refresh gesture does not hang until the task returns.
     */
    private void loadData() {
        new LoadDataTask().execute();
        if (! checkInternetAccess()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initFromPushMessage(){
        // The read marker is posted in the background while the intent's chat JSON is displayed
        // straight away.
        new ReadMessageTask(getApplicationContext(), token).execute(meetingDetail.getId());
        getDetailMeetingMessages(getIntent().getStringExtra(MeetingMessageHandler.EXTRA_MEETING_CHAT));
    }

    /**
     * A null or empty reply leaves the list unchanged. A parse failure is logged and also leaves
     * the list unchanged. Existing entries are cleared only when the parsed messages contain a
     * non-null date-block list.
     */
    private void getDetailMeetingMessages(String data) {
        if (data != null && !data.equals("")) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                meetingMessages = objectMapper.readValue(data, MeetingMessages.class);
                if (meetingMessages.getDateBlocks() != null) {
                    chatAdapter.clear();
                    chatAdapter.addAll(meetingMessages.getDateBlocks());
                    chatAdapter.notifyDataSetChanged();
                }
            } catch (IOException e) {
                Log.e(ChatMeetingActivity.class.getSimpleName(), e.getMessage());
            }
        }
    }

    private void scrollMyListViewToBottom() {
        listView.setSelection(chatAdapter.getCount() - 1);
    }

    /**
     * Posts a single message to /meetings/{id}/messages. It then reloads the whole chat on
     * completion, whatever the reply was.
     */
    private class SendDataTask extends AsyncTask<String, Void, String> {

        private String message;

        public SendDataTask(String message) {
            this.message = message;
        }

        @Override
        protected void onPostExecute(String s) {
            loadData();
        }

        @Override
        protected String doInBackground(String... params) {
            return new JSONSendAndReceive().sendAndReceive(getResources().getString(R.string.jsonUrl) + "/meetings" +
                            "/" + meetingDetail.getId() + "/messages", token,
                    prepareJson(), "POST", getApplicationContext());
        }

        /**
         * Builds a body such as {"message":"hello"}. It returns null if JSONObject throws.
         */
        private String prepareJson(){
            JSONObject json = new JSONObject();
            try {
                json.put("message", message);
                return json.toString();
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
            return null;
        }
    }

    /**
     * Fetches the chat with a GET request. onPostExecute runs on the UI thread, so it can update
     * the adapter and stop the spinner.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String s) {
            getDetailMeetingMessages(s);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return new JSONSendAndReceive().sendAndReceive(getResources().getString(R.string.jsonUrl) + "/meetings" +
                            "/" + meetingDetail.getId() + "/messages", token,
                    null, "GET", getApplicationContext());
        }
    }

    /**
     * A static class holding only the application context, so the task keeps no reference to the
     * activity. params[0] is the meeting id, and the server reply is not used.
     */
    private static class ReadMessageTask extends AsyncTask<String, Void, Void> {

        private final Context appContext;
        private final String token;

        private ReadMessageTask(Context context, String token) {
            this.appContext = context.getApplicationContext();
            this.token = token;
        }

        @Override
        protected Void doInBackground(String... params) {
            String serverUrl = appContext.getString(R.string.jsonUrl) + "/meetings/" + params[0] + "/messages/read";
            new JSONSendAndReceive().send(serverUrl, token, null, "POST", appContext);

            return null;
        }
    }

    /**
     * Any matching broadcast triggers a full reload; the intent's contents are ignored.
     */
    private class MessageUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }
}
