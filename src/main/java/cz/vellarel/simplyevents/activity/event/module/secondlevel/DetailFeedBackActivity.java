/*
 * Shows one feedback form and submits the user's answers. The FeedBack from the intent is given to
 * an AFeedbackHelper chosen by getFeedbackHelper. That helper builds the option views, saves the
 * answers with the token, and can disable the options. The vote button submits at once, or asks a
 * yes/no confirmation first when the feedback was already voted on. A successful save sets the
 * result and finishes; the first vote also sends a local ACTION_FEEDBACK_COMPLETED broadcast. A
 * closed feedback gets its options and button disabled and shows a notice dialog.
 */
package cz.vellarel.simplyevents.activity.event.module.secondlevel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.helper.feedback.AFeedbackHelper;
import cz.vellarel.simplyevents.pojo.module.FeedBack;

import org.json.JSONException;

public class DetailFeedBackActivity extends ASecondLevelModuleActivity {

    public static final String ACTION_FEEDBACK_COMPLETED = "cz.vellarel.simplyevents.FEEDBACK_COMPLETED";

    private final String TAG = DetailFeedBackActivity.class.getName();

    private Button voteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_feedback_detail);
        final FeedBack feedback = (FeedBack) getIntent().getSerializableExtra(SECOND_LVL_MODULE_ID);
        voteButton = findViewById(R.id.voteButton);
        // The helper must build its views before the closed check below can disable them.
        final AFeedbackHelper feedbackHelper = AFeedbackHelper.getFeedbackHelper(this, feedback);
        feedbackHelper.initViews();
        voteButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // A repeat vote needs confirmation; choosing "no"
                                              // keeps the screen open unchanged.
                                              if (feedback.getVoted()) {
                                                  new AlertDialog.Builder(DetailFeedBackActivity.this)
                                                          .setMessage(R.string.already_answered_feedback_msg)
                                                          .setNegativeButton(R.string.no, null)
                                                          .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                              public void onClick(DialogInterface dialog, int which) {
                                                                  sendFeedback(feedbackHelper, feedback);
                                                              }
                                                          }).create().show();
                                              } else {
                                                  sendFeedback(feedbackHelper, feedback);
                                              }
                                          }
                                      }
        );
        // Runs after the listener is attached, so a closed form ends with the button disabled
        // whatever the listener would do.
        handleAlreadySaved(feedback, feedbackHelper);
    }

    /**
     * If saveFeedback returns false, a toast is shown and the screen stays open. A JSONException
     * is only logged, with no toast, and the screen also stays open.
     */
    private void sendFeedback(AFeedbackHelper feedbackHelper, FeedBack feedback) {
        try {
            if (feedbackHelper.saveFeedback(token)) {
                Intent resultIntent = new Intent(ACTION_FEEDBACK_COMPLETED);
                resultIntent.putExtra(DetailFeedBackActivity.SECOND_LVL_MODULE_ID, feedback);
                // The broadcast goes out only on the first vote. Re-votes only set the activity
                // result.
                if (!feedback.getVoted()) {
                    feedback.setVoted(true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
                }
                // The result is set on every successful save, so a caller that started this screen
                // for a result receives the feedback either way.
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                Toast.makeText(DetailFeedBackActivity.this, getString(R.string.feedback_not_completed), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void handleAlreadySaved(FeedBack feedback, AFeedbackHelper feedbackHelper) {
        // setCancelable(false) means the notice closes only through its OK button.
        if (feedback.getClosed()) {
            feedbackHelper.disableOptions();

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.infoTitle);
            builder.setMessage(getResources().getString(R.string.feedBackClosed)).setCancelable(false);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
            // The button is disabled and relabelled, so a closed form cannot be submitted from
            // this screen.
            voteButton.setEnabled(false);
            voteButton.setText(getResources().getText(R.string.closed));
        }
    }
}
