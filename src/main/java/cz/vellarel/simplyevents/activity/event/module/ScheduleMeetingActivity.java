/*
 * Lets the user plan a meeting with one main attendee, optionally joined by extra attendees, for a
 * single event. MeetingOptionsTask posts the main attendee id and the added attendees to the
 * server and receives the free days, times and places, which fill three dependent spinners.
 * SaveMeetingTask posts the chosen time slot, place and message. Shared state ties these together:
 * availableData holds the last answer, the three selected fields hold the current choice, and
 * attendees move between otherAttendees and addedAttendees. Every change to the attendee set
 * triggers a fresh availability request.
 */
package cz.vellarel.simplyevents.activity.event.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.ScheduleAttendeesAdapter;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.comunicator.Response;
import cz.vellarel.simplyevents.customview.Spinner;
import cz.vellarel.simplyevents.fragment.module.firstlevel.AttendeesFragment;
import cz.vellarel.simplyevents.pojo.User;
import cz.vellarel.simplyevents.pojo.meeting.planning.AvailableData;
import cz.vellarel.simplyevents.pojo.meeting.planning.Place;
import cz.vellarel.simplyevents.pojo.meeting.planning.RequestData;
import cz.vellarel.simplyevents.pojo.meeting.planning.Slot;
import cz.vellarel.simplyevents.pojo.meeting.planning.Time;
import cz.vellarel.simplyevents.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the remove listener of the attendee adapter, so a removal in the list calls back
 * into onRemoveAttendee.
 */
public class ScheduleMeetingActivity extends AppCompatActivity implements ScheduleAttendeesAdapter.OnRemoveAttendeeListener {

    /**
     * Passed to startActivityForResult when opening AddAttendeesActivity, and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_ATTENDEE = 0;
    /**
     * Intent extra keys written by newIntent and read back in onCreate, initViews and initImage.
     */
    private static final String TOKEN = "token";
    private static final String EVENT_ID = "event_id";
    private static final String NAME = "NAME";
    private static final String SURNAME = "SURNAME";
    private static final String COMPANY = "COMPANY";
    private static final String ROLE = "ROLE";
    private static final String OTHER_ATTENDEES = "OTHER_ATTENDEES";
    private static final String AVATAR_PLACEHOLDER = "AVATAR_PLACEHOLDER";
    private static final String ATT_ID="ATT_ID";

    private ViewGroup contentContainer;
    private ProgressBar progressBar;

    private ConstraintLayout impossibleMeetingCont;
    private TextView impossibleMeetingDesc;
    private ImageView attendeeAvatar;
    private TextView fullName;
    private TextView company;
    private TextView role;
    private ImageView addAttendeesIc;
    private View attendeeDivider;
    private RecyclerView otherAttendeesRecycler;
    private Spinner daySpinner;
    private Spinner timeSpinner;
    private Spinner placeSpinner;
    private EditText msgET;
    private Button sendInviteBut;
    private TextView fullSlotErrorMsgTV;

    private ArrayAdapter<String> dayAdapter;
    private ScheduleAttendeesAdapter addedAttendeesAdapter;
    private ArrayAdapter<String> timeAdapter;
    private ArrayAdapter<String> placeAdapter;

    /**
     * The current choice: a day, a time within that day, and a place within that time. updateData
     * resets all three to the first entries, and the spinner listeners replace them. Sending
     * requires all three to be non-null, and SaveMeetingTask reads the time and the place.
     */
    private Slot selectedSlot;
    private Time selectedTime;
    private Place selectedPlace;

    /**
     * Attendees not yet added, offered by AddAttendeesActivity. Each add or remove moves one user
     * between this list and addedAttendees.
     */
    private List<User> otherAttendees;
    /**
     * Extra attendees, sent together with mainAttendeeID in both the availability request and the
     * save request.
     */
    private List<User> addedAttendees = new ArrayList<>();

    /**
     * Last availability answer. The day listener indexes its slots by spinner position, so the
     * spinner must hold these slots in the same order.
     */
    private AvailableData availableData;

    /**
     * Stays false until the first user interaction and is never reset afterwards. Until then the
     * spinner listeners ignore every selection event.
     */
    private boolean isNotFiredWhenItemsAdded = false;

    private String eventID;
    private String token;

    /**
     * Id of the attendee shown in the header, placed first in every RequestData.
     */
    private String mainAttendeeID;


    /**
     * The cast means the caller must pass an ArrayList; any other List type throws
     * ClassCastException here.
     */
    public static Intent newIntent(Context context, String name, String surname, String company, String role, List<User> otherAttendees, String attID, boolean defaultPlaceholder, String eventID, String token) {
        return new Intent(context, ScheduleMeetingActivity.class)
                .putExtra(NAME, name)
                .putExtra(SURNAME, surname)
                .putExtra(COMPANY, company)
                .putExtra(ROLE, role)
                .putExtra(OTHER_ATTENDEES, (ArrayList<User>) otherAttendees)
                .putExtra(AVATAR_PLACEHOLDER, defaultPlaceholder)
                .putExtra(EVENT_ID, eventID)
                .putExtra(TOKEN, token)
                .putExtra(ATT_ID,attID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The ids and the token are read before any task can run, because both tasks build their
        // URL from eventID and authenticate with token.
        mainAttendeeID=getIntent().getStringExtra(ATT_ID);

        eventID = getIntent().getStringExtra(EVENT_ID);
        token = getIntent().getStringExtra(TOKEN);

        setContentView(R.layout.module_attendees_plan_meeting);
        findViews();
        initViews();
        initListeners();

        // Read before loadData. The add-attendee click and updateContent both dereference this
        // list later, so it has to be present in the intent.
        otherAttendees = (ArrayList<User>) getIntent().getSerializableExtra(OTHER_ATTENDEES);

        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primaryDarkColor));
        }

        loadData();
    }

    /**
     * Starts a fetch only when online. Offline, no task starts and no message is shown.
     */
    private void loadData() {
        if (Utils.isInternetAvailable(ScheduleMeetingActivity.this)) {
            new MeetingOptionsTask(ScheduleMeetingActivity.this, false).execute();
        }
    }

    /**
     * Runs for any touch or key event, before it is dispatched. From then on the spinner listeners
     * act on user choices.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        isNotFiredWhenItemsAdded = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Moves the picked user from the candidates to the added list and shows the list. It then
        // reloads, because the availability request depends on addedAttendees. The remove call
        // relies on User equality to find the entry.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_ATTENDEE) {
                User addedAttendee = (User) data.getSerializableExtra(AddAttendeesActivity.ADDED_ATTENDEE);
                otherAttendeesRecycler.setVisibility(View.VISIBLE);
                attendeeDivider.setVisibility(View.VISIBLE);
                otherAttendees.remove(addedAttendee);
                addedAttendees.add(addedAttendee);
                addedAttendeesAdapter.addAttendee(addedAttendee);
                addedAttendeesAdapter.notifyDataSetChanged();
                loadData();
            }
        }
    }

    private void findViews() {
        progressBar = findViewById(R.id.schedule_met_progressbar);
        contentContainer = findViewById(R.id.schedule_content_container);
        impossibleMeetingCont = findViewById(R.id.impossible_meeting_container);
        attendeeAvatar = findViewById(R.id.attendee_avatar);
        addAttendeesIc = findViewById(R.id.add_attendees_ic);
        fullName = findViewById(R.id.attendee_name);
        company = findViewById(R.id.company);
        role = findViewById(R.id.role);
        impossibleMeetingDesc = findViewById(R.id.impossible_meeting_desc);
        attendeeDivider = findViewById(R.id.divider);
        otherAttendeesRecycler = findViewById(R.id.other_attendees);
        daySpinner = findViewById(R.id.day_spinner);
        timeSpinner = findViewById(R.id.time_spinner);
        placeSpinner = findViewById(R.id.place_spinner);
        msgET = findViewById(R.id.message_edit);
        sendInviteBut = findViewById(R.id.send_invite_but);
        fullSlotErrorMsgTV = findViewById(R.id.full_slot_error_msg);
    }

    private void initViews() {
        Utils.setProgressBarColor(ScheduleMeetingActivity.this, progressBar, R.color.titleText);
        Intent intent = getIntent();
        // String concatenation turns a missing extra into the text "null".
        fullName.setText(intent.getStringExtra(NAME) + " " + intent.getStringExtra(SURNAME));
        company.setText(intent.getStringExtra(COMPANY));
        role.setText(intent.getStringExtra(ROLE));

        initImage();
        initSpinners();

        // The list starts empty; entries arrive only through onActivityResult.
        addedAttendeesAdapter = new ScheduleAttendeesAdapter(new ArrayList<User>(), this);
        otherAttendeesRecycler.setAdapter(addedAttendeesAdapter);
        otherAttendeesRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * A placeholder flag tints the default avatar. Otherwise the image is decoded from the
     * app-private file named by AttendeesFragment.ATTENDEE_IMG. If the file cannot be opened or
     * read, the avatar falls back to the same tint. If the bytes cannot be decoded, decodeStream
     * gives null and the view shows no bitmap.
     */
    private void initImage() {
        if (getIntent().getBooleanExtra(AVATAR_PLACEHOLDER, false)) {
            attendeeAvatar.setColorFilter(ContextCompat.getColor(this, R.color.primaryColor));
        } else {
            try {
                InputStream is = openFileInput(AttendeesFragment.ATTENDEE_IMG);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                attendeeAvatar.setImageBitmap(bitmap);
            } catch (IOException e) {
                attendeeAvatar.setColorFilter(ContextCompat.getColor(this, R.color.primaryColor));
            }
        }
    }

    private void initListeners() {
        addAttendeesIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current candidates, so users already added are not offered again.
                Intent intent = AddAttendeesActivity.newIntent(ScheduleMeetingActivity.this, (ArrayList<User>) otherAttendees);
                startActivityForResult(intent, REQUEST_CODE_ADD_ATTENDEE);
            }
        });

        sendInviteBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first and then that day, time and place are all chosen. Each
                // failure shows its own toast, and the request is sent only when both checks pass.
                if (Utils.isInternetAvailable(ScheduleMeetingActivity.this)) {
                    if (selectedSlot != null && selectedTime != null && selectedPlace != null) {
                        new SaveMeetingTask(ScheduleMeetingActivity.this).execute();
                    } else {
                        Toast.makeText(ScheduleMeetingActivity.this, R.string.meeting_some_fiels_are_empty, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ScheduleMeetingActivity.this, R.string.no_internet_connection_meeting, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The adapters start empty and updateData fills them. Spinner positions map directly onto list
     * indexes in availableData.
     */
    private void initSpinners() {
        dayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        timeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        placeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());

        daySpinner.setAdapter(dayAdapter);
        timeSpinner.setAdapter(timeAdapter);
        placeSpinner.setAdapter(placeAdapter);

        // Choosing a day resets time and place to that day's first entries and refills both
        // dependent spinners. For example, picking position 1 selects slots[1], then
        // slots[1].times[0], then that time's places[0].
        daySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, boolean fromUser) {
                if (fromUser && isNotFiredWhenItemsAdded) {
                    selectedSlot = availableData.getSlots().get(position);
                    selectedTime = selectedSlot.getTimes().get(0);
                    selectedPlace = selectedTime.getPlaces().get(0);
                    updateSpinner(timeSpinner, timeAdapter, computeAvailableTime(selectedSlot));
                    updateSpinner(placeSpinner, placeAdapter, computeAvailablePlace(selectedTime));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Indexes the times of the currently selected slot. The time adapter was filled from that
        // slot, so the positions match.
        timeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, boolean fromUser) {
                if (fromUser && isNotFiredWhenItemsAdded) {
                    selectedTime = selectedSlot.getTimes().get(position);
                    selectedPlace = selectedTime.getPlaces().get(0);
                    updateSpinner(placeSpinner, placeAdapter, computeAvailablePlace(selectedTime));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Indexes the places of the currently selected time. The place adapter was filled from
        // that time, so the positions match.
        placeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, boolean fromUser) {
                if (fromUser && isNotFiredWhenItemsAdded) {
                    selectedPlace = selectedTime.getPlaces().get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Replaces the items and moves the spinner back to position 0. This keeps the display in step
     * with the first-entry selection the callers have just made.
     */
    private <T> void updateSpinner(Spinner spinner, ArrayAdapter<T> adapter, List<T> items) {
        adapter.clear();
        adapter.addAll(items);
        spinner.programmaticallySetPosition(0);
    }

    /**
     * Labels are built in the same order as the slot's times, so spinner position i maps to
     * getTimes().get(i).
     */
    private List<String> computeAvailableTime(Slot s) {
        List<String> times = new ArrayList<>();
        for (Time t : s.getTimes()) {
            times.add(t.getTimeFrom());
        }
        return times;
    }

    /**
     * Same ordering rule for places: position i maps to getPlaces().get(i).
     */
    private List<String> computeAvailablePlace(Time t) {
        List<String> places = new ArrayList<>();
        for (Place p : t.getPlaces()) {
            places.add(p.getName());
        }
        return places;
    }

    /**
     * Reverses onActivityResult: the user goes back to the candidates, and the list and divider
     * are hidden once it is empty. Availability is then reloaded for the smaller attendee set.
     */
    @Override
    public void onRemoveAttendee(User attendee) {
        addedAttendees.remove(attendee);
        addedAttendeesAdapter.removeAttendee(attendee);
        addedAttendeesAdapter.notifyDataSetChanged();
        otherAttendees.add(attendee);
        if (addedAttendeesAdapter.getItemCount() == 0) {
            otherAttendeesRecycler.setVisibility(View.GONE);
            attendeeDivider.setVisibility(View.GONE);
        }
        loadData();
    }

    /**
     * Handles a normal load by first re-enabling the controls. With slots, it fills the spinners,
     * hides both error views, shows the send button, and shows the add icon only while candidates
     * remain. Without slots, it shows the impossible-meeting panel instead.
     */
    private void updateContent(AvailableData availableData) {
        this.availableData = availableData;
        onStateChange(true);
        if (!availableData.getSlots().isEmpty()) {
            updateData();
            fullSlotErrorMsgTV.setVisibility(View.GONE);
            impossibleMeetingCont.setVisibility(View.GONE);
            sendInviteBut.setVisibility(View.VISIBLE);
            if (otherAttendees.isEmpty()) {
                addAttendeesIc.setVisibility(View.GONE);
            } else {
                addAttendeesIc.setVisibility(View.VISIBLE);
            }
        } else {
            // The text depends on whether extra attendees were added: with none, person_full is
            // shown; with one or more, other_person_full.
            displayImpossibleContainer(addedAttendees.size() == 0 ? R.string.meeting_not_possible_person_full : R.string.meeting_not_possible_other_person_full);
        }
    }

    /**
     * Rebuilds all three spinners from availableData and preselects slot 0, its time 0 and that
     * time's place 0. This relies on every slot having at least one time and every time at least
     * one place, since get(0) would throw otherwise.
     */
    private void updateData() {
        clearSpinners();
        List<String> days = new ArrayList<>();
        for (Slot s : availableData.getSlots()) {
            days.add(s.getDate());
        }
        selectedSlot = availableData.getSlots().get(0);
        selectedTime = selectedSlot.getTimes().get(0);
        selectedPlace = selectedTime.getPlaces().get(0);
        dayAdapter.addAll(days);
        timeAdapter.addAll(computeAvailableTime(selectedSlot));
        placeAdapter.addAll(computeAvailablePlace(selectedTime));
        daySpinner.programmaticallySetPosition(0);
        timeSpinner.programmaticallySetPosition(0);
        placeSpinner.programmaticallySetPosition(0);
    }

    private void setSpinnersEnabled(boolean enabled) {
        daySpinner.setEnabled(enabled);
        timeSpinner.setEnabled(enabled);
        placeSpinner.setEnabled(enabled);
    }

    private void clearSpinners() {
        dayAdapter.clear();
        timeAdapter.clear();
        placeAdapter.clear();
    }

    /**
     * "saved" closes the screen and shows a toast. "slot_not_available" reloads the options with
     * the occupied flag, which routes the answer to onAlreadyOccupied. Any other status leaves the
     * screen unchanged.
     */
    private void onSaveResult(String result) {
        switch (result) {
            case "saved":
                finish();
                Toast.makeText(ScheduleMeetingActivity.this, R.string.saved, Toast.LENGTH_LONG).show();
                break;
            case "slot_not_available":
                new MeetingOptionsTask(ScheduleMeetingActivity.this, true).execute();
                break;
        }
    }

    /**
     * Like updateContent, but it also shows the full-slot message above the refreshed choices. It
     * leaves the visibility of the send button and the add icon unchanged.
     */
    private void onAlreadyOccupied(AvailableData availableData) {
        this.availableData = availableData;
        onStateChange(true);
        if (!availableData.getSlots().isEmpty()) {
            updateData();
            fullSlotErrorMsgTV.setVisibility(View.VISIBLE);
        } else {
            displayImpossibleContainer(addedAttendees.size() == 0 ? R.string.meeting_not_possible_person_full : R.string.meeting_not_possible_other_person_full);
        }
    }

    /**
     * No availability answer, or one that cannot be read: the form is enabled again, so the user
     * can change the attendees or leave, and is told that the times could not be loaded.
     */
    private void onOptionsError() {
        onStateChange(true);
        Toast.makeText(this, R.string.meeting_options_error, Toast.LENGTH_LONG).show();
    }

    /**
     * The add icon stays visible only for the slot_full text. Both shown callers pass one of the
     * person-full texts, so the icon is hidden. The send button is hidden and the message field is
     * disabled.
     */
    private void displayImpossibleContainer(int desc) {
        int visibility = desc == R.string.meeting_not_possible_slot_full ? View.VISIBLE : View.GONE;
        addAttendeesIc.setVisibility(visibility);
        sendInviteBut.setVisibility(View.GONE);
        msgET.setEnabled(false);
        impossibleMeetingCont.setVisibility(View.VISIBLE);
        impossibleMeetingDesc.setText(getString(desc));
    }

    /**
     * false means loading: the inputs are disabled and the progress bar is shown. true reverses
     * both.
     */
    private void onStateChange(boolean success) {
        int progressVisibility = success ? View.GONE : View.VISIBLE;

        setSpinnersEnabled(success);
        progressBar.setVisibility(progressVisibility);
        sendInviteBut.setEnabled(success);
        addAttendeesIc.setEnabled(success);
        msgET.setEnabled(success);
    }

    /**
     * Holds the activity through a WeakReference and re-reads it at each step, so every step is
     * skipped once the activity is gone. The flag chooses which handler receives the parsed
     * answer.
     */
    private static class MeetingOptionsTask extends AsyncTask<Void, Void, String> {

        private WeakReference<ScheduleMeetingActivity> weakActivity;
        private boolean alreadyOccupiedReload;

        private MeetingOptionsTask(ScheduleMeetingActivity activity, boolean alreadyOccupiedReload) {
            weakActivity = new WeakReference<>(activity);
            this.alreadyOccupiedReload = alreadyOccupiedReload;
        }

        @Override
        protected void onPreExecute() {
            ScheduleMeetingActivity activity = weakActivity.get();
            if (activity != null) {
                activity.onStateChange(false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            ScheduleMeetingActivity activity = weakActivity.get();
            if (activity != null) {
                // The endpoint is the jsonUrl resource followed by the event path. A null return
                // comes from a missing activity or a failed serialisation, and onPostExecute
                // treats it as an error.
                String url = activity.getString(R.string.jsonUrl) + "/events/" + activity.eventID + "/meetingAvailableData";
                String requestJson = prepareRequestJson(activity);
                if (requestJson != null) {
                    JSONSendAndReceive send = new JSONSendAndReceive();
                    return send.sendAndReceive(url, activity.token, requestJson, "POST", activity);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String responseJSON) {
            // Jackson maps the body onto AvailableData. Its parse errors are IOExceptions, so they
            // are logged and reported through onOptionsError.
            try {
                ScheduleMeetingActivity activity = weakActivity.get();
                if (activity != null) {
                    if (responseJSON != null) {
                        ObjectMapper mapper = new ObjectMapper();
                        AvailableData response = mapper.readValue(responseJSON, AvailableData.class);
                        if (alreadyOccupiedReload) {
                            activity.onAlreadyOccupied(response);
                        } else {
                            activity.updateContent(response);
                        }
                    } else {
                        activity.onOptionsError();
                    }
                    // Hides the progress bar even when no response came back. Controls are
                    // re-enabled through updateContent or onAlreadyOccupied, and through
                    // onOptionsError when no readable response came back.
                    activity.progressBar.setVisibility(View.GONE);
                }
            } catch (IOException e) {
                Log.e(ScheduleMeetingActivity.class.getCanonicalName(), e.getMessage());
                ScheduleMeetingActivity activity = weakActivity.get();
                if (activity != null) {
                    activity.onOptionsError();
                }
            }
        }

        @Nullable
        private String prepareRequestJson(ScheduleMeetingActivity activity) {
            try {
                RequestData data = new RequestData(activity.mainAttendeeID,activity.addedAttendees);
                ObjectMapper mapper = new ObjectMapper();
                return mapper.writeValueAsString(data);
            } catch (JsonProcessingException e) {
                Log.e(ScheduleMeetingActivity.class.getCanonicalName(), e.getMessage());
            }

            return null;
        }
    }

    /**
     * Posts the final choice with the same weak-reference pattern. The result carries the HTTP
     * code and the body, both checked in onPostExecute.
     */
    private static class SaveMeetingTask extends AsyncTask<Void, Void, Response> {

        private final WeakReference<ScheduleMeetingActivity> weakActivity;

        private SaveMeetingTask(ScheduleMeetingActivity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            ScheduleMeetingActivity activity = weakActivity.get();
            if (activity != null) {
                activity.onStateChange(false);
            }
        }

        @Override
        protected Response doInBackground(Void... voids) {
            ScheduleMeetingActivity activity = weakActivity.get();
            if (activity != null) {
                // Uses send, not sendAndReceive, and passes the application context; both return a
                // Response object.
                String url = activity.getString(R.string.jsonUrl) + "/events/" + activity.eventID + "/saveMeeting";
                String bodyJSON = prepareRequestBody(activity);
                if (bodyJSON != null) {
                    JSONSendAndReceive send = new JSONSendAndReceive();
                    return send.send(url, activity.token, bodyJSON, "POST", activity.getApplicationContext());
                }
            }

            return null;
        }

        @Nullable
        private String prepareRequestBody(ScheduleMeetingActivity activity) {
            try {
                RequestData data = new RequestData(activity.mainAttendeeID,activity.addedAttendees);
                ObjectMapper objectMapper = new ObjectMapper();
                String requestJson = objectMapper.writeValueAsString(data);
                JSONObject body = new JSONObject(requestJson);
                body.put("time_slot_id", activity.selectedTime.getTimeSlotID());
                body.put("place_id", activity.selectedPlace.getId());
                body.put("invitation_text", activity.msgET.getText().toString());

                return body.toString();
            } catch (JSONException | JsonProcessingException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Response response) {
            try {
                ScheduleMeetingActivity activity = weakActivity.get();
                if (activity != null) {
                    activity.onStateChange(true);
                    if (response.responseCode == HttpURLConnection.HTTP_OK) {
                        JSONObject saveResult = new JSONObject(response.responseJSON);
                        activity.onSaveResult(saveResult.getString("status"));
                    } else {
                        Toast.makeText(activity, R.string.meeting_server_error, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                ScheduleMeetingActivity activity = weakActivity.get();
                if (activity != null) {
                    Toast.makeText(activity, R.string.meeting_server_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
