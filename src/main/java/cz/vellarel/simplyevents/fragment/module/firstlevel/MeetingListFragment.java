/*
 * Shows an event's meetings in two tabs: position 0 holds the active meetings and any other
 * position the archived ones. The base class fetches JSON from the module URL, and processResult
 * turns it into the shared meetings object. The adapter rows are then rebuilt from that object,
 * both on load and on each tab change. Local broadcasts push new meetings, clear unread flags,
 * change message counters or ask for a full reload. The receivers are registered in onCreate and
 * removed in onDestroy, so they stay active for the whole fragment lifetime, not just while the
 * view exists.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.MeetingsViewAdapter;
import cz.vellarel.simplyevents.activity.event.module.ModuleFragmentListener;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailMeetingActivity;
import cz.vellarel.simplyevents.messagehandler.MeetingHandler;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.meeting.MeetingItem;
import cz.vellarel.simplyevents.pojo.meeting.Meetings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MeetingListFragment extends AFirstLvlModuleFragment {

	public static final String EXTRA_MEETING_ITEM = "extra_meeting_item";
	public static final String EXTRA_MEETING_ITEM_ID = "extra_meeting_item_id";
	/**
	 * Also used as a broadcast action name in the meetings filter and in MeetingsUpdateReceiver,
	 * not only as an extra key.
	 */
	public static final String EXTRA_MEETING_STATUS_UPDATE = "extra_meeting_status_update";

	private MeetingsViewAdapter adapter;
	/**
	 * Starts as an empty object, so tab and broadcast handlers have something to read before the
	 * first load. Its lists can still be null, which the tab and broadcast handlers check for.
	 */
	private Meetings meetings = new Meetings();

	private TabLayout tabs;
	private FloatingActionButton newMeetingFab;

	private final MeetingsUpdateReceiver meetingsUpdateReceiver = new MeetingsUpdateReceiver();
	private final MeetingMessagesUpdateReceiver meetingMessagesUpdateReceiver = new MeetingMessagesUpdateReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter meetingsFilter = new IntentFilter("action_meeting_update");
		meetingsFilter.addAction("action_meeting_read");
		meetingsFilter.addAction(EXTRA_MEETING_STATUS_UPDATE);
		// Two receivers split the actions: this one handles meeting changes, and the second
		// handles per-meeting message counters.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(meetingsUpdateReceiver, meetingsFilter);

		IntentFilter meetingMessagesFilter = new IntentFilter("action_meeting_message_received");
		meetingMessagesFilter.addAction("action_meeting_message_read");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(meetingMessagesUpdateReceiver, meetingMessagesFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// LocalBroadcastManager.getInstance needs a Context, so both receivers are unregistered
		// only while the fragment is still attached.
		if (getActivity() != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(meetingsUpdateReceiver);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(meetingMessagesUpdateReceiver);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		View content = inflater.inflate(R.layout.meetings, container, false);
		adapter = new MeetingsViewAdapter(getActivity(), new ArrayList<MeetingItem>());
		ListView listView = content.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemListener());
		// The inflated list goes inside the base class's swipeRefreshLayout. The method still
		// returns the base root view, not this content.
		swipeRefreshLayout.addView(content);

		newMeetingFab = content.findViewById(R.id.new_meeting_fab);
		// The hosting activity must implement ModuleFragmentListener, or the cast throws
		// ClassCastException. The button swaps the current module for the attendees module.
		newMeetingFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ModuleFragmentListener) getActivity()).replaceModule(ModuleType.ATTENDEES);
			}
		});

		tabs = content.findViewById(R.id.tabs);
		tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override public void onTabSelected(TabLayout.Tab tab) {
				// Rows are rebuilt from meetings rather than from the adapter, so switching tabs
				// never loses data. A null list leaves the tab empty.
				adapter.clear();
				if (tab.getPosition() == 0) {
					if (meetings.getActiveMeetings() != null) adapter.addAll(meetings.getActiveMeetings());
				} else {
					if (meetings.getArchivedMeetings() != null) adapter.addAll(meetings.getArchivedMeetings());
				}
				adapter.notifyDataSetChanged();
			}

			@Override public void onTabUnselected(TabLayout.Tab tab) {}
			@Override public void onTabReselected(TabLayout.Tab tab) {}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// View.setElevation exists only from API 21, hence the version guard. Removing the
			// toolbar shadow lets the tabs sit flush under it.
			mListener.getToolbar().setElevation(0.0f);
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is allowed only when the list is at its very top. For example,
				// first row 0 with top -12 means it is partly scrolled away, so refresh is
				// disabled; top 0 enables it. An empty list counts as top 0, so refresh stays
				// enabled.
				int topRowVerticalPosition = listView.getChildCount() == 0 ? 0 : listView.getChildAt(0).getTop();
				swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
		});

		return rootView;
	}

	@Override
	public void initFromPushMessage() {
		// Push-opened screens skip the network fetch and parse the meeting list JSON carried on
		// the activity's intent.
		processResult(getActivity().getIntent().getStringExtra(MeetingHandler.EXTRA_MEETING_LIST_JSON));
	}

	@Override
	protected String getModuleUrl() {
		// The path is the base module URL with "meetings" appended.
		return super.getModuleUrl() + "meetings";
	}

	@Override
	protected void processResult(String jsonResult) {
		// A null or empty result is ignored, and the previous meetings and rows stay.
		if (jsonResult != null && !jsonResult.equals("")) {
			try {
				// The whole meetings object is replaced, so later tab switches and broadcasts read
				// the new data. The visible rows change only when the selected tab's list is
				// non-null; otherwise the old rows remain. A parse failure is logged and
				// everything is kept.
				meetings = new ObjectMapper().readValue(jsonResult, Meetings.class);
				if (tabs.getSelectedTabPosition() == 0) {
					if (meetings.getActiveMeetings() != null) {
						adapter.clear();
						adapter.addAll(meetings.getActiveMeetings());
					}
				} else {
					if (meetings.getArchivedMeetings() != null) {
						adapter.clear();
						adapter.addAll(meetings.getArchivedMeetings());
					}
				}
			} catch (IOException e) {
				Log.e(MeetingListFragment.class.getSimpleName(), e.getMessage());
			}
		}
	}

	private class ItemListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// INVALID_ROW_ID marks rows without an id. For the rest, the id is cast to int and
			// used as the adapter index. The chosen meeting is sent to DetailMeetingActivity
			// inside the listener's common intent.
			if (id != ListView.INVALID_ROW_ID) {
				MeetingItem item = (MeetingItem) adapterView.getAdapter().getItem((int) id);
				Intent intent = mListener.getCommonIntent();
				intent.putExtra(EXTRA_MEETING_ITEM, item);
				intent.setClass(getActivity(), DetailMeetingActivity.class);
				startActivity(intent);
			}
		}
	}

	private class MeetingsUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_meeting_update")) {
				// A pushed meeting of this event is marked unread and appended to the active list,
				// and to the visible rows while the active tab is selected.
				MeetingItem item = (MeetingItem) intent.getSerializableExtra(EXTRA_MEETING_ITEM);
				if (item != null && eventID.equals(intent.getStringExtra("event_id"))) {
					item.setUnread(true);
					if (tabs.getSelectedTabPosition() == 0) {
						adapter.add(item);
						adapter.notifyDataSetChanged();
					}
					// The list is created on first use, because the deserialized object may lack
					// an active list.
					if (meetings.getActiveMeetings() == null) {
						meetings.setActiveMeetings(new ArrayList<MeetingItem>());
					}
					// Adding the item to meetings as well keeps it when the user switches tabs,
					// even if it was not added to the visible rows.
					meetings.getActiveMeetings().add(item);
				}
			} else if (intent.getAction().equals("action_meeting_read")) {
				String itemId = intent.getStringExtra(EXTRA_MEETING_ITEM_ID);
				// Both lists are searched, so a meeting is found whichever tab holds it. The flag
				// is changed on the objects in meetings, and then the adapter is asked to redraw.
				List<MeetingItem> allItems = new ArrayList<>();
				if (meetings.getActiveMeetings() != null) allItems.addAll(meetings.getActiveMeetings());
				if (meetings.getArchivedMeetings() != null) allItems.addAll(meetings.getArchivedMeetings());
				for (MeetingItem item : allItems) {
					if (item.getId().equals(itemId)) {
						item.setUnread(false);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (intent.getAction().equals(EXTRA_MEETING_STATUS_UPDATE)) {
				// A status change can move meetings between active and archived, so the whole list
				// is fetched again instead of patched.
				loadData();
			}
		}
	}

	private class MeetingMessagesUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_meeting_message_received")) {
				String itemId = intent.getStringExtra(EXTRA_MEETING_ITEM_ID);
				List<MeetingItem> allItems = new ArrayList<>();
				if (meetings.getActiveMeetings() != null) allItems.addAll(meetings.getActiveMeetings());
				if (meetings.getArchivedMeetings() != null) allItems.addAll(meetings.getArchivedMeetings());
				for (MeetingItem item : allItems) {
					if (item.getId().equals(itemId)) {
						// Each received-message broadcast raises the matching meeting's counter by
						// one. For example, 2 becomes 3.
						item.setMessages(item.getMessages()+1);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (intent.getAction().equals("action_meeting_message_read")) {
				String itemId = intent.getStringExtra(EXTRA_MEETING_ITEM_ID);
				List<MeetingItem> allItems = new ArrayList<>();
				if (meetings.getActiveMeetings() != null) allItems.addAll(meetings.getActiveMeetings());
				if (meetings.getArchivedMeetings() != null) allItems.addAll(meetings.getArchivedMeetings());
				for (MeetingItem item : allItems) {
					if (item.getId().equals(itemId)) {
						// Reading the messages resets the counter to zero rather than decrementing
						// it.
						item.setMessages(0);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

}
