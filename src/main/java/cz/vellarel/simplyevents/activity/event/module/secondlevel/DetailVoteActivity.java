/*
 * Shows one vote passed in the launching Intent, loads its answers from the server into a list and
 * submits the answer the user checks. onCreate fills the views from the Vote, calls
 * handleAlreadySave so a closed vote disables input, then starts loadData, which pull-to-refresh
 * repeats. getListOfAnswers fills the adapter from LoadDataTask's result and only then gives the
 * vote button its click handler. saveVoting posts the choice, updates the Vote, returns it as the
 * activity result and finishes.
 */
package cz.vellarel.simplyevents.activity.event.module.secondlevel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.type.TypeFactory;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.AnswerViewAdapter;
import cz.vellarel.simplyevents.comunicator.ExecutorPost;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.pojo.module.Answer;
import cz.vellarel.simplyevents.pojo.module.Vote;
import cz.vellarel.simplyevents.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailVoteActivity extends ASecondLevelModuleActivity {

	/**
	 * Action broadcast by saveVoting, with the updated Vote under SECOND_LVL_MODULE_ID, only when
	 * the user votes for the first time.
	 */
	public static final String ACTION_VOTED = "cz.vellarel.simplyevents.VOTED";

	private Button voteButton;
	private ListView listView;
	private EditText otherText;
	private AnswerViewAdapter answerViewAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Vote vote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.module_vote_detail);

		// The launcher must put a Vote under SECOND_LVL_MODULE_ID; without it the calls below fail
		// on null.
		vote = (Vote) getIntent().getSerializableExtra(SECOND_LVL_MODULE_ID);

		swipeRefreshLayout = findViewById(R.id.swipe_refresh);
		Utils.setRefreshColors(swipeRefreshLayout);

		TextView name = findViewById(R.id.name);
		name.setText(vote.getName());
		TextView desc = findViewById(R.id.desc);
		desc.setText(vote.getDesc());

		otherText = findViewById(R.id.otherText);
		otherText.setText(vote.getOtherText());
		// Visibility is only ever turned on here; the field is prefilled regardless and its text
		// is sent with every vote.
		if (vote.isSupportOthers()) {
			otherText.setVisibility(View.VISIBLE);
		}

		answerViewAdapter = new AnswerViewAdapter(this, new ArrayList<Answer>());

		listView = findViewById(R.id.listView);
		listView.setAdapter(answerViewAdapter);

		voteButton = findViewById(R.id.voteButton);
		// Called after voteButton and listView are bound, since a closed vote disables both.
		handleAlreadySave(vote);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		loadData();
	}

	/**
	 * A closed vote gets a non-cancellable info dialog, a relabelled disabled button and a
	 * disabled list; an open vote changes nothing.
	 */
	public void handleAlreadySave(Vote vote) {
		if (vote.getClosed()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			// set title
			alertDialogBuilder.setTitle(R.string.infoTitle);

			// set dialog message
			alertDialogBuilder.setMessage(getResources().getString(R.string.voteClosed)).setCancelable(false);
			alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();

			voteButton.setEnabled(false);
			voteButton.setText(getResources().getText(R.string.closed));
			listView.setEnabled(false);
		}
	}

	/**
	 * The task always starts, even offline, because the request may return a cached body. Offline,
	 * the spinner is stopped straight away; the stop is posted like the start that onPreExecute
	 * posts, so it runs after it.
	 */
	private void loadData() {
		new LoadDataTask().execute();
		if (!checkInternetAccess()) {
			swipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(false);
				}
			});
		}
	}

	/**
	 * Runs the GET off the UI thread; onPostExecute is back on it, so it may touch the adapter and
	 * views.
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			swipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
				}
			});
		}

		@Override
		protected String doInBackground(String... params) {
			// With uid 7 the URL is jsonUrl + "/votes/7/answers"; the result can be a cached body
			// when the request fails.
			return new JSONSendAndReceive().sendAndReceive(getResources().getString(R.string.jsonUrl) + "/votes/" + vote.getUid() + "/answers",
					token, null, "GET", getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {
			getListOfAnswers(result);
			// Runs whether parsing succeeded or not, ending the refresh that onPreExecute started.
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Null or empty input means no response and nothing cached, and returns before anything is
	 * touched. Malformed JSON throws before clear(), so the old answers stay.
	 */
	private void getListOfAnswers(String resultJSONData) {
		if (resultJSONData == null || resultJSONData.equals("")) {
			return;
		}
		try {
			ArrayList<Answer> answers = mapper.readValue(resultJSONData,
					TypeFactory.defaultInstance().constructCollectionType(List.class, Answer.class));
			answerViewAdapter.clear();
			answerViewAdapter.addAll(answers);
			answerViewAdapter.notifyDataSetChanged();

			// Only the first answer flagged selected is checked, showing the earlier choice; the
			// break ignores any later one.
			for (int i = 0; i < answers.size(); i++) {
				if (answers.get(i).isSelected()) {
					listView.setItemChecked(i, true);
					break;
				}
			}
			// Set again on each load, replacing the old listener, so clicks always use the newest
			// answers list.
			voteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int position = listView.getCheckedItemPosition();
					// With nothing checked the position is invalid, so this return keeps it from
					// reaching answers.get.
					if (listView.getCheckedItemCount() == 0) {
						Toast.makeText(DetailVoteActivity.this, getString(R.string.no_vote_msg), Toast.LENGTH_SHORT).show();
						return;
					}

					if (vote.getVoted()) {
						AlertDialog confirmDialog = new AlertDialog.Builder(DetailVoteActivity.this)
								.setMessage(R.string.already_voted_msg)
								.setNegativeButton(R.string.no, null)
								.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										saveVoting(answers, position);
									}
								})
								.create();
						confirmDialog.show();
					} else {
						saveVoting(answers, position);
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends {"otherText": ...} to jsonUrl/answers/<uid>/vote through ExecutorPost without waiting
	 * for its reply, then updates the local Vote and finishes. position must index answers.
	 */
	private void saveVoting(List<Answer> answers, int position) {
		String checkedId = answers.get(position).getUid();
		ExecutorPost executorPost = new ExecutorPost(getApplicationContext());

		JSONObject json = new JSONObject();
		String otherTextString = otherText.getText().toString();
		try {
			json.put("otherText", otherTextString);
		} catch (JSONException e) {
		}

		executorPost.execute(getResources().getString(R.string.jsonUrl) + "/answers/" + checkedId + "/vote", token, json.toString());
		vote.setOtherText(otherTextString);
		Intent returnIntent = new Intent(ACTION_VOTED);
		returnIntent.putExtra(SECOND_LVL_MODULE_ID, vote);
		// Tested before setVoted, so ACTION_VOTED is broadcast only for a first vote; a changed
		// vote only sets the result.
		if (!vote.getVoted()) {
			vote.setVoted(true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent);
		}
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}
}
