/*
 * Shows the list of events grouped under header rows and lets the user switch server-side filters
 * from a spinner placed in the host activity's toolbar. onCreateView builds the views once and
 * then either parses an event list carried by a push-message intent or starts LoadDataTask. That
 * task fetches the JSON for the current filter, and convert turns it into a flat list while also
 * storing the filters, the default filter id and the unread count. updateUi then fills the spinner
 * and adapter and sets visibility. Spinner selections and swipe-to-refresh call getListOfEvents
 * again, and current_filter_id is kept across recreation through the saved state.
 */
package cz.vellarel.simplyevents.fragment;

import android.Manifest.permission;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.RootActivity;
import cz.vellarel.simplyevents.activity.adapter.EventViewAdapter;
import cz.vellarel.simplyevents.activity.adapter.ToolbarSpinnerAdapter;
import cz.vellarel.simplyevents.activity.event.DashboardActivity;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.messagehandler.AMessageHandler;
import cz.vellarel.simplyevents.pojo.Event;
import cz.vellarel.simplyevents.pojo.FilterItem;
import cz.vellarel.simplyevents.service.MyFirebaseMessagingService;
import cz.vellarel.simplyevents.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListFragment extends ARootFragment {

    /**
     * The filter id key.
     */
    private static final String FILTER_ID_KEY = "filter_id_key";
    /**
     * The current filter id, if set.
     */
    private String current_filter_id = null;

    /**
     * The recycler view to show.
     */
    private RecyclerView recyclerView;

    /**
     * The event adapter.
     */
    private EventViewAdapter eventsAdapter;
    /**
     * The spinner to switch the filters.
     */
    private Spinner filterSpinner;
    /**
     * The filter adapter.
     */
    private ArrayAdapter<String> filterAdapter;

    /**
     * Filters parsed from the last server response; onItemSelected and getRestoredFilterPos index
     * into this list by spinner position, and it stays null until a response has been parsed.
     */
    private List<FilterItem> filters;

    /**
     * Null when the device has no Bluetooth, as BluetoothManager.getAdapter returns null then; it
     * is only read in onCreate.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * The loading task, that gets the data.
     */
    private LoadDataTask loadingTask;

    /**
     * Disabled until the first non-refresh load finishes, or until the network check fails, so a
     * pull can't start a second load during the first.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView noEventsText;
    private ProgressBar eventsLoadProgress;

    /**
     * Flag. Is it restored instance of fragment?
     */
    private boolean restoredInstance = false;

    /**
     * The view cache.
     */
    private View cachedRootView = null;


    /**
     * Restores the chosen filter and flags the instance as restored so initSpinner can reselect it
     * once the filters arrive.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            current_filter_id = savedInstanceState.getString(FILTER_ID_KEY);
            restoredInstance = true;
        }
        // The cast assumes the activity is attached, which holds in onCreate.
        bluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // From API 23 on, it requests storage and fine location at runtime with request code 200.
        // It asks to turn Bluetooth on only when all three are already granted, and below 23 it
        // never asks for either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission.WRITE_EXTERNAL_STORAGE,
                        permission.READ_EXTERNAL_STORAGE, permission.ACCESS_FINE_LOCATION}, 200);
            } else {
                // Without an adapter the device has no Bluetooth to turn on.
                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(enableBtIntent);
                }
            }
        }
    }

    /**
     * Views are built only on the first call for this instance; later calls return the cached
     * root. The toolbar spinner is then added only once and the loaded list survives the view
     * being recreated.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (cachedRootView == null) {
            cachedRootView = inflater.inflate(R.layout.events, container, false);
            // The toolbar container is passed only for layout parameters (attachToRoot false);
            // addSpinner does the actual attaching.
            filterSpinner = (Spinner) inflater.inflate(R.layout.events_filter, onInteractionListener.getToolbarContentContainer(), false);
            onInteractionListener.addSpinner(filterSpinner);
            filterSpinner.setOnItemSelectedListener(new SpinnerListener());

            // Starts empty; initSpinner fills it with filter names after each load.
            filterAdapter = new ToolbarSpinnerAdapter(getContext(), new ArrayList<String>());
            filterSpinner.setAdapter(filterAdapter);

            mSwipeRefreshLayout = cachedRootView.findViewById(R.id.swipe_refresh_events);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull reloads the current filter with refresh true, so the list stays
                    // visible and only the swipe indicator shows progress.
                    getListOfEvents(current_filter_id, true);
                }
            });
            mSwipeRefreshLayout.setEnabled(false);
            Utils.setRefreshColors(mSwipeRefreshLayout);

            eventsAdapter = new EventViewAdapter(new ArrayList<Event>(), getContext(), new OnEventClickHandler());
            recyclerView = cachedRootView.findViewById(R.id.listView);
            recyclerView.setAdapter(eventsAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            noEventsText = cachedRootView.findViewById(R.id.no_event);
            eventsLoadProgress = cachedRootView.findViewById(R.id.events_list_progress);
            Utils.setProgressBarColor(getContext(), eventsLoadProgress);

            // When the activity was opened from a push message, the event list JSON is already in
            // the intent and no request is made.
            boolean showFromPushMsg = getActivity().getIntent().getBooleanExtra(MyFirebaseMessagingService.EXTRA_PUSH_MSG, false);
            if (showFromPushMsg) {
                initFromPushMsg();
            } else {
                getListOfEvents(current_filter_id, false);
            }
        }
        return cachedRootView;
    }

    /**
     * Cancelling with interruption also means onPostExecute won't run, so no UI update reaches a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingTask != null) {
            loadingTask.cancel(true);
        }
    }

    /**
     * Null is stored when no filter has been chosen yet, and onCreate then restores null.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putString(FILTER_ID_KEY, current_filter_id);
        super.onSaveInstanceState(outState);
    }

    /**
     * Get the list of event.
     *
     * @param filter_id the filter id.
     */
    private void getListOfEvents(final String filter_id, boolean refresh) {
        // The task is started before the network check. When there is no network, the swipe
        // control is re-enabled and both progress indicators are cleared so the UI doesn't stay in
        // a loading state.
        loadingTask = new LoadDataTask(this, filter_id, refresh,token);
        loadingTask.execute();
        if (!onInteractionListener.checkNetworkAccess()) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
           eventsLoadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Static and holding only a weak reference, so a running request doesn't keep the fragment
     * alive. Each stage re-reads the reference and skips its work when the fragment is gone or
     * detached.
     */
    private static class LoadDataTask extends AsyncTask<String, Void, List<Event>> {
        private WeakReference<EventListFragment> fragmentWeak;
        private String filterId;
        private boolean refresh;
        private String token;

        private LoadDataTask(EventListFragment fragment, String filterId, boolean refresh, String token) {
            fragmentWeak = new WeakReference<>(fragment);
            this.filterId = filterId;
            this.refresh = refresh;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            EventListFragment fragment = fragmentWeak.get();
            // Only a fresh load hides the list and shows the centred progress bar; a swipe refresh
            // keeps the current list on screen.
            if (!refresh && fragment != null && !fragment.isDetached()) {
                fragment.noEventsText.setVisibility(View.GONE);
                fragment.recyclerView.setVisibility(View.INVISIBLE);
                fragment.eventsLoadProgress.setVisibility(View.VISIBLE);
                fragment.mSwipeRefreshLayout.setEnabled(false);
            }
        }

        @Override
        protected List<Event> doInBackground(String... strings) {
            final StringBuilder urlEnd = new StringBuilder();

            // For filterId "7" the path becomes "/events?filter_id=7", appended to the jsonUrl
            // string resource. With null, plain "/events" is sent and convert adopts the server's
            // default filter.
            String dataUrl = "/events";

            if (filterId != null) {
                urlEnd.append("?filter_id=").append(filterId);
                dataUrl = dataUrl.concat(urlEnd.toString());
            }

            EventListFragment fragment = fragmentWeak.get();
            if (fragment == null || fragment.isDetached()) {
                return null;
            }

            // GET with no body, using the token from the fragment arguments; convert runs here on
            // the background thread.
            return fragment.convert(new JSONSendAndReceive().sendAndReceive(
                    fragment.getString(R.string.jsonUrl) + dataUrl,
                    token, null, "GET", fragment.getContext()));
        }

        @Override
        protected void onPostExecute(List<Event> events) {
            EventListFragment fragment = fragmentWeak.get();
            // Null arrives only when the fragment was gone in doInBackground, because convert
            // returns an empty list rather than null.
            if (fragment != null && events != null && !fragment.isDetached()) {
                fragment.updateUi(events, refresh);
            }
        }
    }

    /**
     * Convert downloaded JSON to data structure for adapter.
     *
     * @param jsonResult the JSON string.
     * @return the list of items.
     */
    private List<Event> convert(final String jsonResult) {
        // An empty result makes updateUi show the "no events" text.
        final List<Event> result = new ArrayList<>();
        if (jsonResult == null || jsonResult.equals("")) {
            return result;
        }

        try {
            final JSONObject jsonObject = new JSONObject(jsonResult);

            // The server default is taken only when no filter is set, so a restored or
            // user-selected filter takes precedence.
            if (current_filter_id == null) {
                current_filter_id = jsonObject.getString("default_filter_id");
            }

            final ObjectMapper objectMapper = new ObjectMapper();
            final String filtersString = jsonObject.getJSONArray("filters").toString();

            filters = objectMapper.readValue(filtersString, TypeFactory.defaultInstance()
                    .constructCollectionType(List.class, FilterItem.class));

            getAllUnreadMessageCount(jsonObject);

            // An unparsable colour or any missing key throws, and the catch below keeps whatever
            // entries were added before the failure.
            final int groupColor = Color.parseColor(jsonObject.getString("groupBackgroundColor"));
            // Only the first entry of eventsLists is read. Each group adds a header Event carrying
            // its name and the shared colour, followed by its events. For example, groups of 2 and
            // 3 events give 7 entries.
            final JSONArray groups = jsonObject.getJSONArray("eventsLists").getJSONObject(0).getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                final JSONObject group = groups.getJSONObject(i);
                final Event groupHeader = new Event();
                groupHeader.setName(group.getString("name"));
                groupHeader.setHeader(true);
                groupHeader.setGroupColor(groupColor);
                result.add(groupHeader);

                final JSONArray events = group.getJSONArray("events");

                for (int j = 0; j < events.length(); j++) {
                    final String itemJsonstring = events.getJSONObject(j).toString();
                    final Event item = objectMapper.readValue(itemJsonstring, Event.class);
                    result.add(item);
                }
            }
        } catch (Throwable t) {
            Log.e(RootActivity.class.getSimpleName(), t.getMessage());
        }
        return result;
    }

    /**
     * Initialise Spinner with filters.
     */
    private void initSpinner() {
        // Before any successful parse there are no filters, and the spinner is left as it was.
        if (filters != null) {
            filterAdapter.clear();
            filterAdapter.addAll(convertFilters(filters));
            filterAdapter.notifyDataSetChanged();

            // The flag is cleared first, so the saved filter is reselected only after the first
            // load following recreation and never again.
            if (restoredInstance) {
                restoredInstance = false;
                final int restoredPosition = getRestoredFilterPos(current_filter_id);
                if (restoredPosition != -1) {
                    // Skipped when the saved filter no longer exists on the server, leaving the
                    // spinner at position 0.
                    filterSpinner.setSelection(restoredPosition, false);
                }
            }
        }
    }

    /**
     * Convert the filters to item for spinner.
     *
     * @param filterItems the filters to convert.
     * @return the list of filters for spinner.
     */
    private List<String> convertFilters(final List<FilterItem> filterItems) {
        // Null entries are skipped, so the names list can be shorter than filters.
        List<String> result = new ArrayList<>();
        for (FilterItem item : filterItems) {
            if (item != null) {
                result.add(item.getName());
            }
        }
        return result;
    }

    /**
     * Get the position of the restored filter. If doesn't exist anymore, the -1 is returned.
     *
     * @param restoredFilterId the id of restored filter.
     * @return the position of filter or -1 if doesn't exist anymore.
     */
    private int getRestoredFilterPos(final String restoredFilterId) {
        // -1 when no filter's uid matches; a null argument also yields -1.
        int result = -1;
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getUid().equals(restoredFilterId)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Get all unread messages count received from server.
     */
    private void getAllUnreadMessageCount(final JSONObject jsonObject) throws JSONException {
        // A push-message launch takes the count from the intent extra instead of the server's
        // unread_messages_count.
        final Intent activityIntent = getActivity().getIntent();

        String allUnreadMsgCountString;
        if (activityIntent.getBooleanExtra(MyFirebaseMessagingService.EXTRA_PUSH_MSG, false)) {
            allUnreadMsgCountString = activityIntent.getStringExtra(RootActivity.ALL_UNREAD_MSG_COUNT_KEY);
        } else {
            allUnreadMsgCountString = jsonObject.getString("unread_messages_count");
        }

        onInteractionListener.setAllUnreadMsgsCount(allUnreadMsgCountString);
    }

    /**
     * Parses the intent JSON synchronously and updates the UI as a non-refresh load, which hides
     * the progress bar and enables swipe-to-refresh. A missing extra gives an empty list.
     */
    private void initFromPushMsg() {
        Intent activityIntent = getActivity().getIntent();
        String eventsList = activityIntent.getStringExtra(AMessageHandler.EXTRA_EVENT_LIST_JSON);
        List<Event> result = convert(eventsList);
        updateUi(result, false);
    }

    private void updateUi(final List<Event> items, boolean refresh) {
        // Badges are initialised only for a known, non-zero count; the value is compared as a
        // string.
        if (onInteractionListener.getAllUnredMsgsCount() != null &&
                !onInteractionListener.getAllUnredMsgsCount().equals("0")) {
            onInteractionListener.initBadges();
        }

        initSpinner();

        // The "no events" text is shown for an empty list and hidden again for any other.
        if (items.isEmpty()) {
            noEventsText.setVisibility(View.VISIBLE);
        } else {
            noEventsText.setVisibility(View.GONE);
        }
        eventsAdapter.changeData(items);
        // A refresh only stops the swipe indicator. A full load hides the centred progress bar and
        // enables swiping for the first time.
        if (refresh) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            eventsLoadProgress.setVisibility(View.GONE);
            mSwipeRefreshLayout.setEnabled(true);
        }
        // Undoes the INVISIBLE set in onPreExecute for non-refresh loads.
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * On spinner item click listener.
     */
    private class SpinnerListener implements AdapterView.OnItemSelectedListener {

        /**
         * Is it first call selected listener?
         */
        private boolean firstCall = true;

        /**
         * The first callback is ignored, since the spinner reports its initial position without
         * user action and that would start a second load. Later selections store the filter's uid
         * and reload with the full-load UI.
         */
        @Override
        public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            if (!firstCall) {
                current_filter_id = filters.get(position).getUid();
                getListOfEvents(filters.get(position).getUid(), false);
            }
            firstCall = false;
        }

        @Override
        public void onNothingSelected(final AdapterView<?> adapterView) {
        }
    }

    /**
     * Listener on event item click.
     */
    private class OnEventClickHandler implements EventViewAdapter.OnClickListener {
        @Override
        public void onClick(final Event eventItem) {
            // Starts from the activity's common intent and adds the event's uid and name for the
            // dashboard screen.
            Intent dashboardIntent = onInteractionListener.getCommonIntent();
            dashboardIntent.setClass(getContext(), DashboardActivity.class);
            dashboardIntent.putExtra(DashboardActivity.EVENT_ID_KEY, eventItem.getUid());
            dashboardIntent.putExtra(DashboardActivity.EVENT_NAME_KEY, eventItem.getName());
            startActivity(dashboardIntent);
        }
    }
}
