/*
 * Lists the questions asked for an event and lets the user post a new one, optionally anonymous,
 * or like an existing one. The list comes from the module URL ending in "asks"; it is mapped to
 * Question objects, sorted, and placed in QuestionsAdapter. Posting and liking each run an
 * AsyncTask that sends one request. On success that task starts UpdateQuestionsTask, which reloads
 * the list, then restores the hidden button or like icon and shows a toast. A local broadcast of
 * ACTION_QUESTIONS_UPDATE carrying this fragment's event id also triggers a reload.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.QuestionsAdapter;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.comunicator.Response;
import cz.vellarel.simplyevents.pojo.module.Question;
import cz.vellarel.simplyevents.util.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsFragment extends AFirstLvlModuleFragment implements QuestionsAdapter.OnLikeClickListener {

    /**
     * A sender must put the event id in the "event_id" extra, or the broadcast is ignored.
     */
    public static final String ACTION_QUESTIONS_UPDATE = "cz.vellarel.simplyevents.action.questions.update";

    private EditText questionEdit;
    private ArrayAdapter<Question> questionsAdapter;
    private Button sendButton;
    private ProgressBar sendingQProgress;
    private QuestionsUpdateReceiver questionsUpdateReceiver;

    public QuestionsFragment() {
        // Creating the receiver in the constructor means onCreate registers and onDestroy
        // unregisters the same instance.
        questionsUpdateReceiver = new QuestionsUpdateReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver lives from onCreate to onDestroy, not only while the view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(questionsUpdateReceiver, new IntentFilter(ACTION_QUESTIONS_UPDATE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(questionsUpdateReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.module_questions, container, false);
        ListView listView = content.findViewById(R.id.questions_list_view);

        // The adapter starts empty and processResult fills it; this fragment gets the like clicks.
        questionsAdapter = new QuestionsAdapter(getActivity(), new ArrayList<Question>(), this);
        listView.setAdapter(questionsAdapter);

        swipeRefreshLayout.addView(content);
        questionEdit = content.findViewById(R.id.new_question_edit);
        sendButton = content.findViewById(R.id.send_question_but);
        CheckBox anonymousCB = content.findViewById(R.id.anonymous_check_box);
        setButtonOnCLickListener(anonymousCB);
        sendingQProgress = content.findViewById(R.id.sending_progress);
        setQProgressMargin(sendButton);
        Utils.setProgressBarColor(sendingQProgress.getContext(), sendingQProgress);
        setProperScrolling(listView);
        return superView;
    }

    @Override
    protected void processResult(String result) {
        try {

            // The result is read as a JSON array of Question and sorted by Question's own
            // ordering. An IOException is logged and leaves the list unchanged.
            List<Question> questions = mapper.readValue(result, mapper.getTypeFactory().constructCollectionType(ArrayList.class, Question.class));
            Collections.sort(questions);
            // Clearing before addAll makes a reload replace the list rather than append to it.
            questionsAdapter.clear();
            questionsAdapter.addAll(questions);
        } catch (IOException e) {
            Log.e(QuestionsFragment.class.getName(), e.getMessage());
        }
    }

    @Override
    protected String getModuleUrl() {
        return super.getModuleUrl() + "asks";
    }

    @Override
    public void onLikeClick(Question question, ProgressBar progressBar, ImageView imageView) {
        // Without network access the like is silently dropped.
        if (mListener.checkNetworkAccess()) {
            new SendLikeTask(progressBar, imageView, question).execute();
        }
    }

    private void setProperScrolling(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int i) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first item is visible and its top is at
                // 0. Otherwise a downward drag mid-list would refresh instead of scrolling up. An
                // empty list has no child, so topY is 0 and refresh stays enabled.
                if (firstVisibleItem == 0) {
                    View firstVisibleChild = listView.getChildAt(0);
                    int topY = firstVisibleChild != null ? firstVisibleChild.getTop() : 0;
                    if (topY == 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    private void setQProgressMargin(Button button) {
        ViewGroup.MarginLayoutParams buttonMarginData = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) sendingQProgress.getLayoutParams();
        // Centres the progress bar under the button. Example: a right margin of 16, a button width
        // of 100 and a progress width of 40 give 16 + 50 - 20 = 46. This only works when both
        // widths are fixed sizes, not MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        margins.rightMargin = buttonMarginData.rightMargin + buttonMarginData.width / 2 - margins.width / 2;
        sendingQProgress.setLayoutParams(margins);
    }

    private void setButtonOnCLickListener(final CheckBox anonymCheckBox) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String questionText = questionEdit.getText().toString();
                    // Only an exactly empty text is refused; whitespace is sent as typed.
                    if (questionText.equals("")) {
                        Toast.makeText(getActivity(), getString(R.string.no_question_filled_in), Toast.LENGTH_SHORT).show();
                    } else {
                        if (mListener.checkNetworkAccess()) {
                            boolean anonymous = anonymCheckBox.isChecked();
                            // The request body is {"question": text, "anonymous": checked}.
                            JSONObject sendData = new JSONObject();
                            sendData.put("question", questionText);
                            sendData.put("anonymous", anonymous);
                            new SendQuestionTask().execute(sendData);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(getClass().getName(), e.getMessage());
                }
            }
        });
    }

    private void showMessage(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    private class SendQuestionTask extends AsyncTask<JSONObject, Void, Response> {

        @Override
        protected void onPreExecute() {
            // Hiding and disabling the button blocks a second send while one is running.
            // UpdateQuestionsTask, or a refused send, shows and enables it again.
            sendButton.setVisibility(View.INVISIBLE);
            sendButton.setEnabled(false);
            sendingQProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Response doInBackground(JSONObject... params) {
            if (getActivity() != null) {
                JSONSendAndReceive jsonPost = new JSONSendAndReceive();
                // The event id and token come from the base fragment; the body is the JSON built
                // in the click handler.
                String sendUrl = getString(R.string.jsonUrl) + "/events/" + eventID + "/asks";
                return jsonPost.send(sendUrl, token, params[0].toString(), "POST", getActivity());
            }
            // A null return makes onPostExecute do nothing.
            return null;
        }

        @Override
        protected void onPostExecute(Response response) {
            // A fragment that has left its activity has nothing to show the outcome in.
            if (response != null && getActivity() != null) {
                // Only HTTP 200 counts as sent; any other code restores the button and reports an
                // error.
                if (response.responseCode == HttpURLConnection.HTTP_OK) {
                    String message = getString(R.string.question_sent_success);
                    // The button stays hidden until the reload finishes, and UpdateQuestionsTask
                    // then shows it again.
                    new UpdateQuestionsTask(sendingQProgress, sendButton, message).execute(getModuleUrl());
                    // The text is cleared only on success, so a failed question can be sent again.
                    questionEdit.setText("");
                } else {
                    sendingQProgress.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(true);
                    showMessage(getString(R.string.question_sent_error));
                    Utils.hideKeyboard(getActivity());
                }
            }
        }
    }

    /**
     * Reuses LoadDataTask to fetch the list. Its own onPostExecute runs first, and then the
     * control it was given is restored and the message shown.
     */
    private class UpdateQuestionsTask extends LoadDataTask {

        private final ProgressBar progressBar;
        private final View clickedView;
        private final String message;

        private UpdateQuestionsTask(ProgressBar progressBar, View clickedView, String message) {
            super(getActivity(), QuestionsFragment.this, swipeRefreshLayout, token);
            this.progressBar = progressBar;
            this.clickedView = clickedView;
            this.message = message;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            // clickedView is either the send button or a like icon, so both are made visible and
            // enabled.
            progressBar.setVisibility(View.INVISIBLE);
            clickedView.setVisibility(View.VISIBLE);
            clickedView.setEnabled(true);
            showMessage(message);
            Utils.hideKeyboard(getActivity());
        }

        @Override
        protected void onPreExecute() {
            //do not display progress bar
        }
    }

    /**
     * Sends a like as a PUT with no body to the question's "/like" URL, hiding the icon behind a
     * spinner meanwhile.
     */
    private class SendLikeTask extends AsyncTask<Void, Void, Response> {

        private final ProgressBar likeProgress;
        private final ImageView likeImageView;
        private final Question question;

        private SendLikeTask(ProgressBar likeProgress, ImageView likeImageView, Question question) {
            this.likeProgress = likeProgress;
            this.likeImageView = likeImageView;
            this.question = question;
        }

        @Override
        protected void onPreExecute() {
            likeImageView.setVisibility(View.INVISIBLE);
            likeProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Response doInBackground(Void... params) {
            if (getActivity() != null) {
                JSONSendAndReceive jsonPost = new JSONSendAndReceive();
                String sendUrl = getString(R.string.jsonUrl) + "/asks/" + question.getUid() + "/like";
                return jsonPost.send(sendUrl, token, null, "PUT", getActivity());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response response) {
            // Both 200 and 204 count as success. Any other outcome, including null when detached,
            // just restores the icon with no message.
            if (response != null && getActivity() != null && (response.responseCode == HttpURLConnection.HTTP_OK || response.responseCode == HttpURLConnection.HTTP_NO_CONTENT)) {
                String message = getString(R.string.like_sent_success);
                new UpdateQuestionsTask(likeProgress, likeImageView, message).execute(getModuleUrl());
            } else {
                likeProgress.setVisibility(View.INVISIBLE);
                likeImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class QuestionsUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String eventsId = intent.getStringExtra("event_id");
            // A missing extra or another event's id leaves the list as it is.
            if (eventsId != null && eventsId.equals(eventID)) {
                loadData();
            }
        }
    }
}
