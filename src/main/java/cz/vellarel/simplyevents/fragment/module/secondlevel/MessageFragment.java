/*
 * Shows a single message: its sender as the screen title, its text, and an optional button that
 * opens another module. `newInstance` copies the message's fields into the arguments bundle, along
 * with a serialized copy of the message, and the view code reads them back from there. If the
 * stored status is null or "unread", opening the view posts a read request through `ExecutorPost`
 * with this fragment as its listener. `onPostExecute` then marks the message read and broadcasts
 * the new unread counts inside the app. The host activity must implement
 * `OnFragmentInteractionListener`, which supplies the network check and module opening.
 */
package cz.vellarel.simplyevents.fragment.module.secondlevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.RootActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.ASecondLevelModuleActivity;
import cz.vellarel.simplyevents.comunicator.ExecutorPost;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.module.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MessageFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MessageFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class MessageFragment extends Fragment implements ExecutorPost.OnExecuteListener {

    private static final String TOKEN_KEY = "token";
    /**
     * Public because the same key names the message-id extra in the `MESSAGE_READ` broadcast.
     */
    public static final String MESSAGE_ID = "msg_id";
    private static final String MESSAGE_KEY = "msg_key";
    private static final String MESSAGE_FROM = "msg_from";
    private static final String MESSAGE_TEXT = "msg_text";
    private static final String MESSAGE_READ = "msg_read";
    private static final String MODULE_BUTTON = "module_button";
    private static final String MODULE_BUTTON_TITLE = "module_button_title";
    private static final String MODULE_BUTTON_CUSTOM_ID = "module_button_custom_id";
    private static final String EVENT_ID = "eventId";

    /**
     * Set in `onCreateView`. Reused by `onPostExecute` when building the broadcast.
     */
    private String messageId;
    /**
     * The deserialized argument copy. `onPostExecute` marks it read and broadcasts it.
     */
    private Message message;

    /**
     * Assigned in `onAttach`. Used for the network check and for opening the linked module.
     */
    private OnFragmentInteractionListener mListener;

    public MessageFragment() {
        // Required empty public constructor
    }

    public static MessageFragment newInstance(String token, Message message) {

        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();

        args.putString(TOKEN_KEY, token);
        // The uid is stored as a string because it is later spliced into the read URL path.
        args.putString(MESSAGE_ID, String.valueOf(message.getUid()));
        args.putString(MESSAGE_FROM, message.getFrom());
        args.putString(MESSAGE_TEXT, message.getMessageText());
        args.putString(MESSAGE_READ, message.getStatus());
        args.putString(MODULE_BUTTON, message.getModuleButton());
        args.putString(MODULE_BUTTON_TITLE, message.getModuleButtonText());
        // Stored only when present. Reading it at click time then yields 0 if it was never put.
        if (message.getModuleButtonCustomId() != null)
            args.putLong(MODULE_BUTTON_CUSTOM_ID, message.getModuleButtonCustomId());
        args.putString(EVENT_ID, message.getEventID());
        // The whole object is kept as well, so the fragment can later send back an updated
        // instance.
        args.putSerializable(MESSAGE_KEY, message);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host without the interface fails at once instead of at first use.
            throw new RuntimeException(context.toString()
                    + " must implement OnAnyFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle fragmentArguments = getArguments();

        message = (Message)fragmentArguments.getSerializable(MESSAGE_KEY);
        messageId = fragmentArguments.getString(MESSAGE_ID);
        String from = fragmentArguments.getString(MESSAGE_FROM);
        getActivity().setTitle(from);

        //nastavit neprectenou zpravu jako prectenou
        String messageRead = fragmentArguments.getString(MESSAGE_READ);
        // A missing status counts as unread, so such a message also triggers a read request.
        if(messageRead == null || messageRead.equals("unread")){
            String token = fragmentArguments.getString(TOKEN_KEY);
            readMessage(token, messageId);
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.module_message_detail_fragment, container, false);
        // Both helpers take the freshly inflated view, so they must run after inflation and before
        // it is returned.
        initMessageUI(view);
        initModuleButton(view);

        return view;
    }

    private void initModuleButton(View view) {

        final ModuleType moduleType;
        String moduleButton = getArguments().getString(MODULE_BUTTON);
        // Without a module code the method returns early and leaves the button untouched.
        if(moduleButton != null && !moduleButton.equals(""))
            moduleType = ModuleType.getByCode(moduleButton);
        else
            return;

        Button btModule = view.findViewById(R.id.module_button);
        btModule.setText(getArguments().getString(MODULE_BUTTON_TITLE));
        // The button is made visible only on this path, after a module type has been resolved.
        btModule.setVisibility(View.VISIBLE);
        btModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Arguments are read at click time. The custom id falls back to 0 when none was
                // stored.
                mListener.openModule(moduleType, getArguments().getString(EVENT_ID),
                        getArguments().getLong(MODULE_BUTTON_CUSTOM_ID));
            }
        });

    }

    private void initMessageUI(View view) {

        String text = getArguments().getString(MESSAGE_TEXT);

        TextView messageView = view.findViewById(R.id.message);
        messageView.setText(text);
    }

    @Override
    public void onPostExecute(String result) throws JSONException {

        // Expects an object with an "app" part holding unread_messages_count, and an "event" part
        // holding eventID and unread_messages_count. Any missing key throws before the status
        // changes or anything is broadcast.
        JSONObject core = new JSONObject(result);

        JSONObject app = core.getJSONObject("app");
        String all_messages_count = app.getString("unread_messages_count");

        JSONObject event = core.getJSONObject("event");
        String eventID = event.getString("eventID");
        String event_messages_count = event.getString("unread_messages_count");

        // Updates the local status only after the response has parsed successfully.
        message.setStatus("read");

        // Receivers get both unread counts as strings, plus the event id, the message id and the
        // updated message.
        Intent intent = new Intent("cz.vellarel.simplyevents.activity.MESSAGE_READ");
        intent.putExtra(RootActivity.ALL_UNREAD_MSG_COUNT_KEY, all_messages_count);
        intent.putExtra("event_unread_msgs_count", event_messages_count);
        intent.putExtra("event_id", eventID);
        intent.putExtra(MESSAGE_ID, messageId);
        intent.putExtra(ASecondLevelModuleActivity.SECOND_LVL_MODULE_ID, message);
        // Local broadcast, so only receivers registered within this app see it.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    }

    @Override
    public void onPreExecute() {

    }

    private void readMessage(String token, String message_id) {

        // Without network access no request is sent, so `onPostExecute` never runs and the status
        // stays as it was.
        if(mListener.checkNetworkAccess()){
            ExecutorPost executor = new ExecutorPost(getActivity());
            executor.setOnExecuteListener(this);

            String url = getResources().getString(R.string.jsonUrl)
                    + "/messages/" + message_id + "/read";

            // The executor is handed the URL first, then the token, then a null third entry.
            String data[] = new String[3];
            data[0] = url;
            data[1] = token;
            data[2] = null;
            executor.execute(data);
        }
    }

    /**
     * Contract the host activity must fulfil. `onAttach` enforces it before any view is created.
     */
    public interface OnFragmentInteractionListener {

        boolean checkNetworkAccess();
        void openModule(ModuleType type, String eventId, Long moduleId);
    }

}
