/*
 * Shows one meeting between an organizer and a second person, lets the user accept, decline or
 * cancel it, and opens its chat. onCreate either parses a meeting detail JSON passed in the
 * launching intent or starts LoadDataTask, whose result also goes through getDetailMeeting, which
 * stores meetingDetail and fills the views. Status changes pass through a confirmation dialog, a
 * local broadcast and StatusDataTask, which then reloads or closes the screen depending on the
 * server's answer. meetingDetail is the shared state read by the tasks, the chat launcher and
 * MeetingMessagesUpdateReceiver; that receiver is registered in onCreate, unregistered in
 * onDestroy, and keeps the unread-message badge current.
 */
package cz.vellarel.simplyevents.activity.event.module.secondlevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.fragment.module.firstlevel.MeetingListFragment;
import cz.vellarel.simplyevents.pojo.meeting.MainPerson;
import cz.vellarel.simplyevents.pojo.meeting.MeetingDetail;
import cz.vellarel.simplyevents.pojo.meeting.MeetingItem;
import cz.vellarel.simplyevents.pojo.meeting.Person;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailMeetingActivity extends ASecondLevelModuleActivity {

    /**
     * Values sent as the "status" field by StatusDataTask; MEETING_CANCEL also selects the
     * close-on-success branch in its onPostExecute.
     */
    private final String MEETING_ACCEPT = "accept";
    private final String MEETING_DECLINE = "decline";
    private final String MEETING_CANCEL = "canceled";

    /**
     * Extra keys: the parsed detail handed to ChatMeetingActivity, and the message count read from
     * "action_meeting_message_received" broadcasts.
     */
    public static final String EXTRA_MEETING_DETAIL = "extra_meeting_detail";
    public static final String EXTRA_MESSAGES_COUNT = "extra_messages_count";

    private TextView orgPersonName;
    private TextView orgPersonCompany;
    private TextView orgPersonJob;
    private ImageView orgPersonImg;
    private ImageView organizerStatus;
    private View organizerStatBg;
    private TextView secondPersonName;
    private TextView secondPersonCompany;
    private TextView secondPersonJob;
    private ImageView secondPersonImg;
    private ImageView secondPersonStatus;
    private View secondPersonStatBg;
    private ImageView meetingChat;
    private TextView meetingStatus;
    private TextView meetingDay;
    private TextView meetingTime;
    private TextView meetingPlace;
    private TextView meetingIntrodution;
    private LinearLayout invitedLayout;
    private ImageView acceptButton;
    private TextView acceptButLabel;
    private ImageView declineButton;
    private TextView declineButLabel;
    private TextView chatMsgBadge;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * meetingDetail stays null until getDetailMeeting parses a response; the receiver and the read
     * call in onCreate check for null before using it.
     */
    private MeetingItem meetingItem;
    private MeetingDetail meetingDetail;

    /**
     * One instance is created with the activity, so the same reference is registered in onCreate
     * and unregistered in onDestroy.
     */
    private final MeetingMessagesUpdateReceiver meetingMessagesUpdateReceiver = new MeetingMessagesUpdateReceiver();

    /**
     * Builds the payload that marks a meeting read: the item id, the event id, and the event's
     * unread-meeting count lowered by one and passed back as a string. For example "3" becomes
     * "2", and "0" becomes "-1". A count that is not a decimal integer makes Integer.parseInt
     * throw NumberFormatException. No action is set here; the caller in onCreate adds it.
     */
    public static Intent createReadMeetingIntent(String meetingItemId, String eventId, String unreadMeetingsCount) {
        Intent intent = new Intent();
        intent.putExtra(MeetingListFragment.EXTRA_MEETING_ITEM_ID, meetingItemId);
        intent.putExtra("event_id", eventId);
        int unreadMeetCount = Integer.parseInt(unreadMeetingsCount);
        intent.putExtra("event_unread_meetings_count", String.valueOf(--unreadMeetCount));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_meeting_detail);
        setTitle(R.string.meeting_detail);
        // Null when the intent carries no such extra; LoadDataTask then takes the id from
        // meetingDetail instead.
        meetingItem = (MeetingItem) getIntent().getSerializableExtra(MeetingListFragment.EXTRA_MEETING_ITEM);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        orgPersonName = findViewById(R.id.meeting_organizer_person_name);
        orgPersonCompany = findViewById(R.id.meeting_organizer_person_company);
        orgPersonJob = findViewById(R.id.meeting_organizer_person_job);
        orgPersonImg = findViewById(R.id.meeting_organizer_person_img);
        organizerStatus = findViewById(R.id.organizer_status);
        organizerStatBg = findViewById(R.id.organizer_per_stat_bg);

        secondPersonName = findViewById(R.id.meeting_second_person_name);
        secondPersonCompany = findViewById(R.id.meeting_second_person_company);
        secondPersonJob = findViewById(R.id.meeting_second_person_job);
        secondPersonImg = findViewById(R.id.meeting_second_person_img);
        secondPersonStatus = findViewById(R.id.second_person_status);
        secondPersonStatBg = findViewById(R.id.second_per_stat_bg);

        // Tints the default avatars with the primary colour; initPerson clears this tint once a
        // real photo has loaded.
        orgPersonImg.setColorFilter(ContextCompat.getColor(DetailMeetingActivity.this, R.color.primaryColor));
        secondPersonImg.setColorFilter(ContextCompat.getColor(DetailMeetingActivity.this, R.color.primaryColor));

        meetingChat = findViewById(R.id.meeting_chat);
        meetingChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies this activity's own intent, so every extra it was started with also
                // reaches the chat screen. In the copy the "second_lvl_module_id" extra is
                // overwritten with the MeetingItem; this screen's own intent keeps its extras.
                Intent intent = new Intent(getIntent());
                intent.putExtra(SECOND_LVL_MODULE_ID, meetingItem);
                // meetingDetail is null if nothing has been parsed yet; getDetailMeeting makes the
                // chat icon visible and clickable only after a successful parse.
                intent.putExtra(EXTRA_MEETING_DETAIL, meetingDetail);
                intent.setClass(DetailMeetingActivity.this, ChatMeetingActivity.class);
                startActivity(intent);
            }
        });

        meetingStatus = findViewById(R.id.status);
        meetingDay = findViewById(R.id.meeting_day);
        meetingTime = findViewById(R.id.meeting_time);
        meetingPlace = findViewById(R.id.meeting_place);
        meetingIntrodution = findViewById(R.id.meeting_introduction);

        invitedLayout = findViewById(R.id.invitePersonContent);

        acceptButton = findViewById(R.id.btn_accept);
        declineButton = findViewById(R.id.btn_decline);
        // This first listener sends the accept status at once, with no dialog. getDetailMeeting
        // replaces it with a confirmation listener when the detail's button value is "ad".
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkInternetAccess()) {
                    // The broadcast goes out before the request is made, so listeners hear of a
                    // change whether or not the server accepts it.
                    sendMeetingUpdateBroadcast();
                    new StatusDataTask(MEETING_ACCEPT).execute();
                } else {
                    // Without internet access nothing is sent; only the refresh indicator is
                    // stopped.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        acceptButLabel = findViewById(R.id.accept_btn_label);
        declineButLabel = findViewById(R.id.decline_btn_label);

        chatMsgBadge = findViewById(R.id.meeting_message_badge);

        // Both message actions go to one receiver, which tells them apart by action.
        IntentFilter meetingMessagesUpdateIntentFilter = new IntentFilter("action_meeting_message_received");
        meetingMessagesUpdateIntentFilter.addAction("action_meeting_message_read");
        LocalBroadcastManager.getInstance(this).registerReceiver(meetingMessagesUpdateReceiver, meetingMessagesUpdateIntentFilter);

        // JSON path: the badge is reset to zero after parsing, and the server is told the meeting
        // was read. The read call takes its id from meetingDetail, so it is made only when the
        // parse has succeeded.
        String meetingDetailJson = getIntent().getStringExtra(SECOND_LVL_MODULE_ID);
        if (meetingDetailJson != null) {
            getDetailMeeting(meetingDetailJson);
            setMessages("0");
            if (meetingDetail != null) {
                new DetailMeetingActivity.ReadMeetingTask(getApplicationContext(), token).execute(meetingDetail.getId());
            }
        } else {
            // Intent path: the detail is fetched by id. If the list item was unread, a read
            // broadcast carries the lowered unread count back to the list.
            loadData();
            if (meetingItem.isUnread()) {
                Intent intent = createReadMeetingIntent(meetingItem.getId(), eventId, unreadMeetingsCount);
                intent.setAction("action_meeting_read");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; LocalBroadcastManager keeps a registered
        // receiver, and with it this activity, until it is unregistered.
        LocalBroadcastManager.getInstance(DetailMeetingActivity.this).unregisterReceiver(meetingMessagesUpdateReceiver);
    }

    private void loadData() {
        // The task is started before the connectivity check, so it runs even offline; the check
        // only stops the swipe indicator.
        new LoadDataTask().execute();
        if(!checkInternetAccess()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Parses a meeting detail JSON into meetingDetail and fills the screen from it. A null or
     * empty string is ignored. A parse failure is an IOException (Jackson's
     * JsonProcessingException extends it) and is only logged; the views and any earlier
     * meetingDetail stay as they were, and the chat icon is not shown.
     */
    private void getDetailMeeting(String jsonRes){
        if(jsonRes != null && !jsonRes.equals("")) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                meetingDetail = objectMapper.readValue(jsonRes, MeetingDetail.class);
                initPerson(orgPersonName, orgPersonCompany, orgPersonJob, orgPersonImg, organizerStatus, organizerStatBg, meetingDetail.getOrganizerPerson());
                initPerson(secondPersonName, secondPersonCompany, secondPersonJob, secondPersonImg, secondPersonStatus, secondPersonStatBg, meetingDetail.getSecondPerson());
                meetingStatus.setText(meetingDetail.getStatus());
                meetingDay.setText(meetingDetail.getDay());
                meetingTime.setText(meetingDetail.getTime());
                meetingPlace.setText(meetingDetail.getPlace());
                meetingIntrodution.setText(meetingDetail.getIntroduction());
                // The detail's count string decides whether the unread badge is shown.
                setMessages(meetingDetail.getMessages());

                // Cleared first so that a reload does not append the invited people a second time.
                invitedLayout.removeAllViews();
                if (meetingDetail.getPersons() != null) {
                    for (Person person : meetingDetail.getPersons()) {
                        View view = getLayoutInflater().inflate(R.layout.meeting_detail_invate_person, null);
                        ImageView img = view.findViewById(R.id.inviteState);
                        TextView txt = view.findViewById(R.id.inviteName);

                        // Status "yes" gives a green check, "no" a red cross, and any other value
                        // an orange question mark.
                        if(person.getStatus().equals("yes")){
                            img.setImageResource(R.drawable.ic_check);
                            DrawableCompat.setTint(img.getDrawable(), ContextCompat.getColor(DetailMeetingActivity.this, android.R.color.holo_green_light));
                        }else if(person.getStatus().equals("no")){
                            img.setImageResource(R.drawable.ic_clear);
                            DrawableCompat.setTint(img.getDrawable(), ContextCompat.getColor(DetailMeetingActivity.this, android.R.color.holo_red_light));
                        }else{
                            img.setImageResource(R.drawable.ic_maybe);
                            DrawableCompat.setTint(img.getDrawable(), ContextCompat.getColor(DetailMeetingActivity.this, android.R.color.holo_orange_light));
                        }

                        txt.setText(person.getName());
                        invitedLayout.addView(view);
                    }
                }

                // Button value "ad" shows accept and decline, each behind a dialog. "cancel" hides
                // accept and turns the decline button into a cancel action. Any other value hides
                // both buttons. A null value leaves the buttons and their listeners as they were.
                if (meetingDetail.getButton() != null) {
                    if(meetingDetail.getButton().equals("ad")) {
                        acceptButton.setVisibility(View.VISIBLE);
                        acceptButton.setOnClickListener(createConfirmDialog());
                        acceptButLabel.setVisibility(View.VISIBLE);
                        declineButton.setVisibility(View.VISIBLE);
                        declineButLabel.setVisibility(View.VISIBLE);
                        declineButLabel.setText(getString(R.string.decline));
                        declineButton.setOnClickListener(createDeclineDialog());
                    } else if(meetingDetail.getButton().equals("cancel")){
                        acceptButton.setVisibility(View.GONE);
                        acceptButLabel.setVisibility(View.GONE);
                        declineButton.setVisibility(View.VISIBLE);
                        declineButLabel.setVisibility(View.VISIBLE);
                        declineButLabel.setText(getString(R.string.cancel));
                        declineButton.setOnClickListener(createCancelDialog());
                    } else {
                        acceptButton.setVisibility(View.GONE);
                        acceptButLabel.setVisibility(View.GONE);
                        declineButton.setVisibility(View.GONE);
                        declineButLabel.setVisibility(View.GONE);
                    }
                }

                // Reached only when parsing succeeded, so the chat always opens with a non-null
                // meetingDetail.
                meetingChat.setVisibility(View.VISIBLE);
                meetingChat.setClickable(true);
            } catch (IOException e) {
                Log.e(MeetingListFragment.class.getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Decline, confirm and cancel differ only in their dialog texts and the status they send; when
     * offline, each shows a toast and sends nothing.
     */
    private View.OnClickListener createDeclineDialog() {
        return createDialog(R.string.meeting_decline, R.string.meeting_decline_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(checkInternetAccess()) {
                    sendMeetingUpdateBroadcast();
                    new StatusDataTask(MEETING_DECLINE).execute();
                } else {
                    Toast.makeText(DetailMeetingActivity.this, R.string.no_internet_access, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private View.OnClickListener createConfirmDialog() {
        return createDialog(R.string.meeting_confirm, R.string.meeting_confirm_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(checkInternetAccess()) {
                    sendMeetingUpdateBroadcast();
                    new StatusDataTask(MEETING_ACCEPT).execute();
                } else {
                    Toast.makeText(DetailMeetingActivity.this, R.string.no_internet_access, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private View.OnClickListener createCancelDialog() {
        return createDialog(R.string.meeting_cancel, R.string.meeting_cancel_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(checkInternetAccess()) {
                    sendMeetingUpdateBroadcast();
                    new StatusDataTask(MEETING_CANCEL).execute();
                } else {
                    Toast.makeText(DetailMeetingActivity.this, R.string.no_internet_access, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns a click listener that builds and shows a new dialog on each click. The negative
     * button has no listener, so it only dismisses the dialog; the positive button runs
     * dialogListener.
     */
    private View.OnClickListener createDialog(final int titleRes, final int messageRes, final DialogInterface.OnClickListener dialogListener){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(DetailMeetingActivity.this)
                        .setTitle(titleRes)
                        .setMessage(messageRes)
                        .setNegativeButton(R.string.cancel_meeting_no, null)
                        .setPositiveButton(R.string.cancel_meeting_yes, dialogListener).create();
                dialog.show();
            }
        };
    }

    private void sendMeetingUpdateBroadcast() {
        // The intent carries only the action string, with no meeting id or new status.
        Intent meetingStatusIntent = new Intent(MeetingListFragment.EXTRA_MEETING_STATUS_UPDATE);
        LocalBroadcastManager.getInstance(DetailMeetingActivity.this).sendBroadcast(meetingStatusIntent);
    }

    /**
     * Fills one person's block; a null person leaves its views untouched.
     */
    private void initPerson(TextView name, TextView company, TextView job, final ImageView img, ImageView imgStatus, View imgStatBg, MainPerson person){
        if (person != null) {
            name.setText(person.getName() + " " + person.getSurname());
            company.setText(person.getCompany());
            job.setText(person.getJob());

            // A photo URL that contains the placeholder image name is not loaded, so the tinted
            // default avatar stays. getPhotoURL must not return null, since contains is called on
            // the result.
            if(!person.getPhotoURL().contains(getString(R.string.profile_img_placeholder_name))) {
                Glide.with(getApplicationContext())
                        .load(person.getPhotoURL())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Clears the primary-colour tint set in onCreate so the photo
                                // shows in its own colours.
                                img.setColorFilter(ContextCompat.getColor(DetailMeetingActivity.this, android.R.color.transparent));
                                img.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
                setStatusIcon(imgStatus, imgStatBg, person);
        }
    }

    /**
     * Maps the icon names "checked", "cross" and "question_mark" to vector drawables and shows the
     * background view. Any other name leaves both the icon and the background as they were. The
     * icon must not be null, because a switch on a null String throws NullPointerException.
     */
    private void setStatusIcon(ImageView imageView, View imgStatBg, MainPerson person) {
        Integer drawableRes = null;
        switch (person.getIcon()) {
            case "checked":
                drawableRes = R.drawable.ic_check_circle;
                break;
            case "cross":
                drawableRes = R.drawable.ic_cancel;
                break;
            case "question_mark":
                drawableRes = R.drawable.ic_help;
                break;
        }

        if (drawableRes != null) {
            imgStatBg.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(VectorDrawableCompat.create(getResources(), drawableRes, null));
        }

    }

    /**
     * cnt must be a decimal integer string, or Integer.parseInt throws. For example, "2" shows the
     * badge with the text 2, while "0" or a negative count hides it.
     */
    private void setMessages(String cnt){
        if(Integer.parseInt(cnt) > 0){
            chatMsgBadge.setText(cnt);
            chatMsgBadge.setVisibility(View.VISIBLE);
        }else{
            chatMsgBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches GET {jsonUrl}/meetings/{id} and fills the views on the UI thread. A screen opened
     * with the meeting JSON may have no item; it reloads after an answer with the parsed id.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = getResources().getString(R.string.jsonUrl)
                    + "/meetings/"
                    + (meetingItem != null ? meetingItem.getId() : meetingDetail.getId());
            // Runs off the UI thread. The result may be null, and getDetailMeeting ignores a null
            // result.
            return new JSONSendAndReceive().sendAndReceive(url, token, null, "GET", getApplicationContext());
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, where getDetailMeeting may touch the views.
            getDetailMeeting(s);
        }
    }

    /**
     * Posts {"status": newStatus} to {jsonUrl}/meetings/{id}/status. The buttons that start it are
     * shown only once a detail has been parsed, so the id is taken from meetingDetail, which both
     * ways of opening the screen have.
     */
    private class StatusDataTask extends AsyncTask<String, Void, String> {

        private String newStatus;

        public StatusDataTask(String newStatus) {
            this.newStatus = newStatus;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = getResources().getString(R.string.jsonUrl)
                    + "/meetings/"
                    + meetingDetail.getId()
                    + "/status";


            // prepareJson returns null if building the object fails; the POST is then made with a
            // null body.
            String json = prepareJson();

            return new JSONSendAndReceive().sendAndReceive(url, token, json, "POST", getApplicationContext());
        }

        @Override
        protected void onPostExecute(String s) {
            // No response and nothing cached for this URL: the screen stays as it is.
            if (s == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                String result = jsonObject.getString("status");
                // A cancel answered with {"status":"ok"} closes the screen, and a cancel with any
                // other result leaves the screen as it is. Accept and decline reload the detail
                // whatever the result, so the buttons and status are refreshed from the server.
                if(newStatus.equals(MEETING_CANCEL) && result.equals("ok")){
                    DetailMeetingActivity.this.finish();
                    Toast.makeText(DetailMeetingActivity.this, "Zrušeno", Toast.LENGTH_SHORT).show();
                }else if(newStatus.equals(MEETING_CANCEL)){
                    //nic nedělat
                }else{
                    loadData();
                }
            } catch (JSONException e) {
                // A body that is not JSON or has no "status" field ends here, with no reload.
                Log.e(DetailMeetingActivity.class.getCanonicalName(), e.getMessage());
            }
        }

        /**
         * Builds the request body, for example {"status":"decline"}.
         */
        private String prepareJson(){
            JSONObject root = new JSONObject();
            try {
                root.put("status", newStatus);
            }catch (JSONException e){
                Log.e(getClass().getSimpleName(), e.getMessage());
                return null;
            }
            return root.toString();
        }
    }

    /**
     * Static, and holding only the application context and the token, so a running task keeps no
     * reference to the activity. It reports the meeting as read and takes no answer back.
     */
    private static class ReadMeetingTask extends AsyncTask<String, Void, Void> {
        private final Context appContext;
        private final String token;

        private ReadMeetingTask(Context appContext, String token) {
            // getApplicationContext is called again here, so a caller that passes an activity
            // still does not tie the task to it.
            this.appContext = appContext.getApplicationContext();
            this.token = token;
        }

        @Override
        protected Void doInBackground(String... meetingIds) {
            // Only meetingIds[0] is used, so execute must be given at least one id.
            String url = appContext.getString(R.string.jsonUrl)
                    + "/meetings/"
                    + meetingIds[0]
                    + "/read";
            new JSONSendAndReceive().send(url, token, null, "POST", appContext);
            return null;
        }
    }

    /**
     * A received message is matched against the detail id and shows the new count as sent. A read
     * message is matched against the detail id too; it resets the count to "0" and hides the badge.
     * Before a detail has been parsed both are ignored; the detail brings its own count.
     */
    private class MeetingMessagesUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate admits only these two actions, so getAction is not
            // null here.
            if (intent.getAction().equals("action_meeting_message_received")) {
                // The id extra must be present, because equals is called on it.
                if (meetingDetail != null && intent.getStringExtra(MeetingListFragment.EXTRA_MEETING_ITEM_ID).equals(meetingDetail.getId())) {
                    String newMessagesCount = intent.getStringExtra(EXTRA_MESSAGES_COUNT);
                    chatMsgBadge.setText(newMessagesCount);
                    chatMsgBadge.setVisibility(View.VISIBLE);
                    // Stored back in meetingDetail so that the detail handed to the chat screen
                    // carries the same count as the badge.
                    meetingDetail.setMessages(newMessagesCount);
                }
            } else if (intent.getAction().equals("action_meeting_message_read")) {
                if (meetingDetail != null && intent.getStringExtra(MeetingListFragment.EXTRA_MEETING_ITEM_ID).equals(meetingDetail.getId())) {
                    meetingDetail.setMessages("0");
                    chatMsgBadge.setText("0");
                    chatMsgBadge.setVisibility(View.GONE);
                }
            }
        }
    }
}
