/*
 * Robolectric tests for the voting, feedback and questions modules of event ev-1, run against
 * server data that ServerRule seeds for each test. openModule builds the intent the dashboard
 * would send to FirstLevelModuleActivity for one module. It waits until the list holds the
 * expected number of rows and registers a counter for the voted broadcast. open taps a row,
 * rebuilds the detail activity from the intent started for a result, and taps the given options. A
 * detail's result reaches the host only when a test hands it over with receiveResult. Server data
 * is read while holding a lock on the server object.
 */
package cz.vellarel.simplyevents;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

import cz.vellarel.simplyevents.activity.event.module.FirstLevelModuleActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailFeedBackActivity;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailVoteActivity;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.EmptyModule;
import cz.vellarel.simplyevents.pojo.dashboard.ModuleType;
import cz.vellarel.simplyevents.pojo.dashboard.Voting;
import cz.vellarel.simplyevents.pojo.module.Question;

/** Votes, feedback and questions of event ev-1 (jobs 13 to 15), opened as the dashboard opens them. */
@RunWith(RobolectricTestRunner.class)
public class VotesTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * openModule sets both this and list, so a second call in one test replaces the first module's
     * screen.
     */
    private FirstLevelModuleActivity host;
    private ListView list;
    /**
     * Each openModule call registers one more receiver, and every registered receiver adds to this
     * count.
     */
    private int votedBroadcasts;

    private void openModule(ModuleType type, int listId, int rows) throws Exception {
        // Only voting needs a Voting, read by Jackson with custom_module_id 301; every other type
        // uses an EmptyModule, whose type is set next.
        AbstractModule module = type == ModuleType.VOTING
                ? new ObjectMapper().readValue("{\"custom_module_id\": 301}", Voting.class) : new EmptyModule();
        module.setModuleType(type);
        // menu and colors are an empty JSON array and object.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("event_id", "ev-1").putExtra("selected_module", module)
                .putExtra("dashboard_modules", new ArrayList<>(Arrays.asList(module))).putExtra("menu", "[]").putExtra("colors", "{}");
        host = Robolectric.buildActivity(FirstLevelModuleActivity.class, intent).setup().get();
        list = host.findViewById(listId);
        // The rows come from the server in the background; the tests expect 3 votes, 4 feedbacks
        // and 3 questions.
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                votedBroadcasts++;
            }
        }, new IntentFilter(DetailVoteActivity.ACTION_VOTED));
    }

    private <T extends Activity> T open(int row, Class<T> detail, int... checked) {
        // The null view with id equal to position calls the list's item listener as a tap on that
        // row would.
        list.performItemClick(null, row, row);
        // The intent is taken from those started for a result, so tests can later return the
        // detail's result with receiveResult.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(detail.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(detail, started).setup().get();
        ListView options = activity.findViewById(R.id.listView);
        // Positions in the detail's option list are tapped in order; for multi-choice feedback,
        // each tap toggles that option.
        for (int option : checked) {
            shadowOf(options).performItemClick(option);
        }
        return activity;
    }

    /**
     * The text is set even where the field is hidden, and voteButton submits whatever is chosen.
     */
    private static void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.otherText)).setText(text);
        detail.findViewById(R.id.voteButton).performClick();
    }

    /**
     * Checks that the latest dialog shows the given message, taps the button, then waits until it
     * closes, because the button's action may finish after the click returns.
     */
    private static void answerDialog(int button, int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        ServerRule.waitFor(() -> !dialog.isShowing());
    }

    /**
     * The path is a JSON pointer such as /votes/0/voted, and a boolean reads back as "true" or
     * "false".
     */
    private String data(String path) {
        synchronized (rule.server) {
            return rule.server.data.at(path).asText();
        }
    }

    @Test
    public void votingRecordsTheAnswerAndAnEmptyChoiceIsRefused() throws Exception {
        openModule(ModuleType.VOTING, R.id.listView, 3);
        DetailVoteActivity detail = open(0, DetailVoteActivity.class);
        // The answers load on their own after the screen opens, so the test waits for all three.
        ServerRule.waitFor(() -> ((ListView) detail.findViewById(R.id.listView)).getCount() == 3);
        // With no answer checked, sending only shows a toast.
        send(detail, "");
        assertEquals(detail.getString(R.string.no_vote_msg), ShadowToast.getTextOfLatestToast());
        ((ListView) detail.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        send(detail, "");
        assertTrue(detail.isFinishing());
        // The vote is saved in the background, so the test polls for the selected answer.
        ServerRule.waitFor(() -> data("/votes/0/answers/1/selected").equals("true"));
        assertEquals("true", data("/votes/0/voted"));
        // A first vote sends exactly one voted broadcast.
        assertEquals(1, votedBroadcasts);
        // Hands the detail's result back as the system would; the host then toasts and ticks the
        // vote's checkbox in its row.
        shadowOf(host).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(host.getString(R.string.voted), ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.vote_list_cb)).isChecked());
    }

    @Test
    public void changingAVoteAsksFirstAndSendsNoSecondBroadcast() throws Exception {
        openModule(ModuleType.VOTING, R.id.listView, 3);
        DetailVoteActivity detail = open(1, DetailVoteActivity.class);
        ListView answers = detail.findViewById(R.id.listView);
        // Vote 1 was already answered, so its saved answer 0 is checked once the answers load.
        ServerRule.waitFor(() -> answers.getCheckedItemPosition() == 0);
        answers.performItemClick(null, 1, 1);
        send(detail, "");
        // The negative button keeps the screen open and sends nothing.
        answerDialog(BUTTON_NEGATIVE, R.string.already_voted_msg);
        assertFalse(detail.isFinishing());
        send(detail, "");
        answerDialog(BUTTON_POSITIVE, R.string.already_voted_msg);
        ServerRule.waitFor(() -> data("/votes/1/answers/1/selected").equals("true"));
        // Only one answer stays selected, so the new choice replaced the old one.
        assertEquals("false", data("/votes/1/answers/0/selected"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Changing an earlier vote sends no voted broadcast.
        assertEquals(0, votedBroadcasts);
    }

    @Test
    public void closedVotesAndFeedbackSaySoAndCannotBeAnswered() throws Exception {
        openModule(ModuleType.VOTING, R.id.listView, 3);
        Activity vote = open(2, DetailVoteActivity.class);
        // A closed vote says so in a dialog as soon as it opens.
        answerDialog(BUTTON_POSITIVE, R.string.voteClosed);
        openModule(ModuleType.FEEDBACK, R.id.listView, 4);
        Activity feedback = open(3, DetailFeedBackActivity.class);
        answerDialog(BUTTON_POSITIVE, R.string.feedBackClosed);
        // Each closed screen disables its button and list, and the button reads closed.
        for (Activity closed : Arrays.asList(vote, feedback)) {
            assertFalse(closed.findViewById(R.id.voteButton).isEnabled());
            assertEquals(closed.getString(R.string.closed), ((TextView) closed.findViewById(R.id.voteButton)).getText());
            assertFalse(closed.findViewById(R.id.listView).isEnabled());
        }
    }

    @Test
    public void aFeedbackAnswerIsRecordedAndChangingItAsksFirst() throws Exception {
        openModule(ModuleType.FEEDBACK, R.id.listView, 4);
        DetailFeedBackActivity detail = open(0, DetailFeedBackActivity.class, 1);
        send(detail, "");
        // The data is checked straight after, with no wait, so the answer is on the server by the
        // time the screen finishes.
        assertTrue(detail.isFinishing());
        assertEquals("true", data("/feedbacks/0/options/1/selected"));
        assertEquals("true", data("/feedbacks/0/voted"));
        shadowOf(host).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(host.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());

        // Choosing option 0 on a second visit asks first, then clears option 1.
        send(open(0, DetailFeedBackActivity.class, 0), "");
        answerDialog(BUTTON_POSITIVE, R.string.already_answered_feedback_msg);
        assertEquals("true", data("/feedbacks/0/options/0/selected"));
        assertEquals("false", data("/feedbacks/0/options/1/selected"));
    }

    @Test
    public void eachFeedbackTypeSendsItsOwnAnswerAndRefusesAnEmptyOne() throws Exception {
        openModule(ModuleType.FEEDBACK, R.id.listView, 4);
        // Option 3 of feedback 0 shows the other-text field, and an empty text there is refused.
        DetailFeedBackActivity single = open(0, DetailFeedBackActivity.class, 3);
        assertEquals(View.VISIBLE, single.findViewById(R.id.otherText).getVisibility());
        send(single, "");
        assertEquals(single.getString(R.string.feedback_not_completed), ShadowToast.getTextOfLatestToast());
        send(single, "In the park");
        assertEquals("In the park", data("/feedbacks/0/otherText"));
        // With the other text sent, option 0 is not selected.
        assertEquals("false", data("/feedbacks/0/options/0/selected"));

        // Feedback 1 takes several options: options 0 and 2 become selected, option 1 is left
        // unselected, and the tap on option 3 sends the other text.
        send(open(1, DetailFeedBackActivity.class, 0, 2, 3), "Rust");
        // The four values are joined into one string so that a single assertion compares them all.
        assertEquals("true false true Rust", data("/feedbacks/1/options/0/selected") + " "
                + data("/feedbacks/1/options/1/selected") + " " + data("/feedbacks/1/options/2/selected") + " " + data("/feedbacks/1/otherText"));

        // Feedback 2 is free text: an empty answer keeps the screen open, and the answer is stored
        // under text, not otherText.
        DetailFeedBackActivity text = open(2, DetailFeedBackActivity.class);
        send(text, "");
        assertFalse(text.isFinishing());
        send(text, "More coffee");
        assertEquals("More coffee", data("/feedbacks/2/text"));
    }

    /**
     * Gives uid and likes as one string, for example "q-2 5".
     */
    private String question(int row) {
        Question question = (Question) list.getAdapter().getItem(row);
        return question.getUid() + " " + question.getLikes();
    }

    @Test
    public void questionsComeMostLikedThenNewestAndCanBeAskedAgainAfterARefusalAndLiked() throws Exception {
        openModule(ModuleType.QUESTIONS, R.id.questions_list_view, 3);
        // q-2 leads with 5 likes; q-3 and q-1 tie at 2, and q-3 comes first.
        assertEquals(Arrays.asList("q-2 5", "q-3 2", "q-1 2"), Arrays.asList(question(0), question(1), question(2)));
        EditText edit = host.findViewById(R.id.new_question_edit);
        View send = host.findViewById(R.id.send_question_but);
        // With an empty field, a toast is shown and nothing is sent.
        send.performClick();
        assertEquals(host.getString(R.string.no_question_filled_in), ShadowToast.getTextOfLatestToast());
        // A single space gets past the empty check but is refused by the server. The send button
        // coming back enabled and visible marks the end of the request.
        edit.setText(" ");
        send.performClick();
        ServerRule.waitFor(() -> send.isEnabled() && send.getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.question_sent_error), ShadowToast.getTextOfLatestToast());
        edit.setText("Is lunch included?");
        send.performClick();
        // The accepted question appears after the reload as the fourth row.
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(host.getString(R.string.question_sent_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Is lunch included?", ((Question) list.getAdapter().getItem(3)).getQuestion());

        // Liking row 2 (q-1) raises it to 3 likes, so it moves to row 1 ahead of q-3, and its like
        // button is disabled there.
        list.getAdapter().getView(2, null, list).findViewById(R.id.like_image).performClick();
        ServerRule.waitFor(() -> question(1).equals("q-1 3"));
        assertEquals(host.getString(R.string.like_sent_success), ShadowToast.getTextOfLatestToast());
        assertFalse(list.getAdapter().getView(1, null, list).findViewById(R.id.like_image).isEnabled());
    }

    @Test
    public void aFeedbackAnswerThatIsNotSentStaysForAnotherTry() throws Exception {
        openModule(ModuleType.FEEDBACK, R.id.listView, 4);
        DetailFeedBackActivity single = open(0, DetailFeedBackActivity.class, 3);
        // With the server down, sending fails and the screen stays open with the answer still
        // filled in.
        rule.server.stop();
        send(single, "In the park");
        assertFalse(single.isFinishing());
        // The server is restarted on the port named by jsonUrl, and the same send then goes
        // through.
        rule.server.start(URI.create(single.getString(R.string.jsonUrl)).getPort());
        send(single, "In the park");
        assertTrue(single.isFinishing());
        assertEquals("In the park", data("/feedbacks/0/otherText"));
    }

    @Test
    public void aFeedbackOptionBelowTheScreenKeepsItsAnswer() throws Exception {
        // Nine more options, 4 to 12, are added before the module opens, so the detail list gets
        // long and option 11 is far down.
        ArrayNode options = (ArrayNode) rule.server.data.at("/feedbacks/0/options");
        for (int i = 4; i <= 12; i++) {
            options.addObject().put("uid", "o-4011-" + i).put("name", "Option " + i).put("selected", false);
        }
        openModule(ModuleType.FEEDBACK, R.id.listView, 4);
        DetailFeedBackActivity detail = open(0, DetailFeedBackActivity.class, 11);
        send(detail, "");
        shadowOf(host).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // On a second visit, the saved option 11 is still the checked position.
        assertEquals(11, ((ListView) open(0, DetailFeedBackActivity.class).findViewById(R.id.listView)).getCheckedItemPosition());
    }

    @Test
    public void aRowReusedForAnUnselectedOptionShowsItUnchecked() throws Exception {
        openModule(ModuleType.FEEDBACK, R.id.listView, 4);
        ListView options = open(3, DetailFeedBackActivity.class).findViewById(R.id.listView);
        Adapter adapter = options.getAdapter();
        // The view built for row 0 is passed back as the recycled view for row 1, so row 1 must
        // not keep row 0's checked or selected state.
        CheckedTextView slow = (CheckedTextView) adapter.getView(1, adapter.getView(0, null, options), options);
        assertEquals("Slow false false", slow.getText() + " " + slow.isChecked() + " " + slow.isSelected());
    }
}
