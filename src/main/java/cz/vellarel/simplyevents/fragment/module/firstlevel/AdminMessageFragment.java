/*
 * Lets an organiser send a message to one group of the event's attendees. It never builds the base
 * swipe layout and overrides loadData, so nothing is fetched. The view holds sender and message
 * fields, a single-choice list of recipient groups and a send button. Clicking send checks
 * connectivity and that the text is not empty, builds a JSON object and posts it with
 * SendMessageTask. That task swaps the button for a progress bar while the request runs, then
 * closes the activity on HTTP 200 or shows a failure toast.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.AdminMessagesAdapter;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.comunicator.Response;
import cz.vellarel.simplyevents.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * A simple {@link Fragment} subclass.
 */
public class AdminMessageFragment extends AFirstLvlModuleFragment {
    /**
     * String resources for the group labels; index i here matches index i of jsonGroups, so the
     * list position the user checks selects the value sent to the server.
     */
    private final int[] receiversGroupsIDs = {R.string.to_all, R.string.confirmed, R.string.present};
    /**
     * Filled in onCreate, because resolving strings needs the fragment attached; the adapter
     * receives this array in onCreateView.
     */
    private final String[] receiversGroups = new String[receiversGroupsIDs.length];
    /**
     * Values sent as "recipients"; they must keep the same order and length as receiversGroupsIDs.
     */
    private final String[] jsonGroups = new String[]{"all", "confirmed", "presented" };

    private EditText senderEdit;
    private EditText messageEdit;
    private Button sendButton;
    private ListView choicesListView;
    private ProgressBar sendingProgress;

    public AdminMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < receiversGroupsIDs.length; i++) {
            receiversGroups[i] = getString(receiversGroupsIDs[i]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.module_admin_messages, container, false);

        senderEdit = v.findViewById(R.id.sender_edit);

        messageEdit = v.findViewById(R.id.new_message_edit);

        sendButton = v.findViewById(R.id.new_message_but);

        choicesListView = v.findViewById(R.id.choices_list_view);

        sendingProgress = v.findViewById(R.id.sending_progress);
        Utils.setProgressBarColor(sendingProgress.getContext(), sendingProgress);

        AdminMessagesAdapter adapter = new AdminMessagesAdapter(getActivity(), receiversGroups);
        choicesListView.setAdapter(adapter);
        choicesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Pre-selects position 1, the confirmed group, so a choice is checked from the start.
        choicesListView.setItemChecked(1, true);

        displayUsername(senderEdit);

        addButtonListener(sendButton);

        return v;
    }

    private void displayUsername(EditText senderEdit) {
        // The sender field defaults to the name saved in the user preferences file, or to empty
        // when none is stored.
        SharedPreferences userDetails = getContext().getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE);
        senderEdit.setText(userDetails.getString("name", ""));
    }

    private void addButtonListener(Button sendButton) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so no task starts offline; it shows the same
                // not-sent toast as a failed request.
                if (!Utils.isInternetAvailable(getContext())) {
                    Toast.makeText(getContext(), R.string.message_not_sent, Toast.LENGTH_SHORT).show();
                    return;
                }

                String msgText = messageEdit.getText().toString();

                if (msgText.equals("")) {
                    Toast.makeText(getContext(), R.string.empty_message, Toast.LENGTH_SHORT).show();
                    return;
                }

                String senderName = senderEdit.getText().toString();

                // Position in the single-choice list; with the default selection it is 1, which
                // sends "confirmed".
                int adapterPos = choicesListView.getCheckedItemPosition();

                String receivers = jsonGroups[adapterPos];

                try {
                    JSONObject json = new JSONObject();
                    json.put("text", msgText);
                    json.put("sender", senderName);
                    json.put("recipients", receivers);
                    // The body looks like {"text":"Hi","sender":"Desk","recipients":"confirmed"}.
                    new SendMessageTask().execute(json);
                } catch (JSONException e) {
                    // A JSONException from put is only logged, and no request is sent.
                    Log.e(AdminMessageFragment.this.getClass().getName(), e.getMessage());
                }
            }
        });
    }

    /**
     * Empty so the base onViewCreated starts no GET; the base version would use the swipe layout,
     * which this fragment never creates.
     */
    @Override
    protected void loadData() {}

    @Override
    protected void processResult(String jsonResult) {
    }

    /**
     * Non-static inner task, so it reads eventID, token and the fragment's views directly.
     */
    private class SendMessageTask extends AsyncTask<JSONObject, Void, Response> {

        @Override
        protected void onPreExecute() {
            sendButton.setVisibility(View.INVISIBLE);
            sendingProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Response doInBackground(JSONObject... args) {
            // Without a context no request is made, and the fragment has then left its activity.
            Context context = getContext();
            if (context != null) {
                String url = context.getString(R.string.jsonUrl) + "/events/" + eventID + "/messages";
                // Posts the JSON text to the event's messages endpoint, for example
                // "/events/7/messages" after the base URL.
                return new JSONSendAndReceive().send(url, token, args[0].toString(), "POST", context);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response response) {
            // The button is restored before the attachment check, so the form is usable again even
            // when no outcome is shown.
            sendingProgress.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            // A fragment that has left its activity has no context to show the outcome in.
            if (getActivity() == null) {
                return;
            }
            Toast toast;
            // Only HTTP 200 counts as sent; a null response counts as a failure.
            if (response != null && response.responseCode == HttpURLConnection.HTTP_OK) {
                toast = Toast.makeText(getContext(), R.string.message_sent, Toast.LENGTH_SHORT);
                // On success the whole hosting activity is closed.
                getActivity().finish();
            } else {
                toast = Toast.makeText(getContext(), R.string.message_not_sent, Toast.LENGTH_SHORT);
                // On failure the form stays open with its text, and the keyboard is hidden.
                Utils.hideKeyboard(getActivity());
            }
            toast.show();
        }
    }
}
