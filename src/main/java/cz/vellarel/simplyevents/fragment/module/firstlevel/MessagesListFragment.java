/*
 * Lists server messages, either for one event or, when eventID is the empty string, for all
 * events. That empty-eventID mode changes the request path, the screen title, an adapter flag and
 * which detail activity opens. processResult parses a JSON array into the messages list and
 * refills the adapter. A local broadcast either triggers a reload for a new message or marks one
 * stored message as read in place. The receiver lives from onCreate to onDestroy.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.AllMessagesDetailActivity;
import cz.vellarel.simplyevents.activity.adapter.ServerMessageViewAdapter;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.ASecondLevelModuleActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailMessageActivity;
import cz.vellarel.simplyevents.fragment.module.secondlevel.MessageFragment;
import cz.vellarel.simplyevents.messagehandler.AdminMessageHandler;
import cz.vellarel.simplyevents.pojo.module.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessagesListFragment extends AFirstLvlModuleFragment {

	private ServerMessageViewAdapter adapter;
	private List<Message> messages = new ArrayList<>();

	private final MessagesUpdateReceiver messagesUpdateReceiver = new MessagesUpdateReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full action strings identify the two broadcasts this receiver handles: a message read
		// and a message received.
		IntentFilter filter = new IntentFilter("cz.vellarel.simplyevents.activity.MESSAGE_READ");
		filter.addAction("cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messagesUpdateReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		View content = inflater.inflate(R.layout.module_message_list_fragment, container, false);
		// The third argument is true only in the all-events mode.
		adapter = new ServerMessageViewAdapter(getActivity(), new ArrayList<Message>(), eventID.equals(""));
		ListView listView = content.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemListener());
		swipeRefreshLayout.addView(content);

		// In the all-events mode there is no single event, so a generic all-messages title
		// replaces the event title.
		if (eventID.equals("")) {
			getActivity().setTitle(R.string.all_messages_act_title);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messagesUpdateReceiver);
	}

	@Override
	protected String getModuleUrl() {
		if (eventID.equals("")) {
			// The all-events mode asks for the root "/messages" path instead of a path under the
			// event's module URL.
			return "/" + "messages";
		} else {
			return super.getModuleUrl() + "messages";
		}
	}

	@Override
	public void initFromPushMessage() {
		processResult(getActivity().getIntent().getStringExtra(AdminMessageHandler.EXTRA_MESSAGE_LIST_JSON));
	}

	@Override
	protected void processResult(String jsonResult) {
		// A null or empty result keeps the current list unchanged.
		if (jsonResult != null && !jsonResult.equals("")) {
			try {
				// Jackson needs an explicit collection type to build a List of Message from a JSON
				// array. The field is replaced, so MESSAGE_READ searches the latest list.
				messages = new ObjectMapper()
						.readValue(jsonResult, TypeFactory.defaultInstance().constructCollectionType(List.class, Message.class));
				adapter.clear();
				adapter.addAll(messages);
			} catch (IOException e) {
				Log.e(MessagesListFragment.class.getSimpleName(), e.getMessage());
			}
		}

	}

	private class ItemListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (id != ListView.INVALID_ROW_ID) {
				Message message = (Message) adapterView.getAdapter().getItem((int) id);
				Intent intent = mListener.getCommonIntent();
				// Falls back to a fresh intent when the listener supplies no common one.
				if (intent == null) {
					intent = new Intent(getContext(), DetailMessageActivity.class);
				}
				// The whole message travels under the second-level module key.
				intent.putExtra(ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID, message);
				// setClass overrides the class chosen in the fallback, so the target depends only
				// on the mode.
				if (eventID.equals("")) {
					intent.setClass(getActivity(), AllMessagesDetailActivity.class);
				} else {
					intent.setClass(getActivity(), DetailMessageActivity.class);
				}
				startActivity(intent);
			}
		}
	}

	private class MessagesUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "cz.vellarel.simplyevents.activity.MESSAGE_RECEIVED":
					// Reloads when the broadcast is for this fragment's event, or for any event in
					// the all-messages mode.
					if (eventID.equals("") || intent.getStringExtra("event_id").equals(eventID)) {
						loadData();
					}
					break;

				case "cz.vellarel.simplyevents.activity.MESSAGE_READ":
					// Ids are compared as strings, so uid 42 matches the id "42". Only the first
					// match is marked read. The change is made locally, without a reload.
					String msgId = intent.getStringExtra(MessageFragment.MESSAGE_ID);
					if (msgId != null) {
						for (Message message : messages) {
							if (String.valueOf(message.getUid()).equals(msgId)) {
								message.setStatus("read");
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
					break;
			}
		}
	}

}
