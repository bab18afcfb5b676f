/*
 * Binds one FeedBack question to the current screen's title, description, option list and
 * free-text field, and posts the user's answer to the server. getFeedbackHelper picks a subclass
 * by feedback type, and the caller then runs initViews to fill the views and saveFeedback to send.
 * For option types, initOptions appends a synthetic "Other" row with a null uid to the feedback's
 * own option list. updateFeedback copies the checked rows back into that list and removes the row
 * again, so both methods edit the same list in place.
 */
package cz.vellarel.simplyevents.helper.feedback;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.adapter.FeedBackOptionsViewAdapter;
import cz.vellarel.simplyevents.activity.event.module.secondlevel.DetailFeedBackActivity;
import cz.vellarel.simplyevents.comunicator.ExecutorPost;
import cz.vellarel.simplyevents.pojo.module.FeedBack;
import cz.vellarel.simplyevents.pojo.module.FeedBackOption;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AFeedbackHelper {

    private final TextView wording;
    private final TextView description;
    protected final EditText otherText;
    protected final ListView listView;

    protected final Activity activity;

    protected final FeedBack feedback;

    private static final String TAG = DetailFeedBackActivity.class.getName();

    /**
     * Maps each of the three handled types to its subclass; any other type falls through the
     * switch and throws.
     */
    public static AFeedbackHelper getFeedbackHelper(final Activity activity, final FeedBack feedback) {
        switch (feedback.getType()) {
            case SINGLE_SELECT:
                return new FeedbackSingleHelper(activity, feedback);
            case TEXT:
                return new FeedbackTextHelper(activity, feedback);
            case MULTI_SELECT:
                return new FeedbackMultiHelper(activity, feedback);
        }
        throw new RuntimeException("Unknown feedback type.");
    }

    /**
     * Views are looked up once here, so the activity's layout must already be set and must contain
     * these ids.
     */
    AFeedbackHelper(final Activity activity, final FeedBack feedback) {
        this.activity = activity;
        this.feedback = feedback;

        wording = activity.findViewById(R.id.name);
        description = activity.findViewById(R.id.desc);
        listView = activity.findViewById(R.id.listView);
        otherText = activity.findViewById(R.id.otherText);
    }

    public abstract boolean saveFeedback(final String userToken) throws JSONException;

    public void disableOptions() {
        otherText.setEnabled(false);
        listView.setEnabled(false);
    }

    public void initViews() {
        wording.setText(feedback.getName());
        description.setText(feedback.getDesc());
    }

    /**
     * Posts to "<jsonUrl>/feedback/<uid>/<action>". The get() call blocks the caller until the
     * post finishes. Returns false when no answer came (and none was cached for the URL), or on
     * an execution or interrupt failure, which is logged.
     */
    protected boolean sendFeedback(final String action, final JSONObject jvc, final String token) {
        try {
            StringBuilder sb = new StringBuilder(activity.getString(R.string.jsonUrl));
            sb.append("/feedback/").append(feedback.getUid())
                    .append("/").append(action);
            return new ExecutorPost(activity).execute(sb.toString(), token, jvc.toString()).get() != null;
        } catch (ExecutionException | InterruptedException ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
        return false;
    }

    /**
     * Must run after the subclass sets the choice mode, because setItemChecked has no effect in
     * CHOICE_MODE_NONE and initSupportOthers picks its click listener by that mode. Each call
     * appends a fresh "Other" row, so updateFeedback has to remove it between calls.
     */
    protected void initOptions() {
        if (feedback.getOptions() != null) {
            // Runs before the adapter is built so that the appended "Other" row is part of the
            // adapter's data.
            initSupportOthers();

            final FeedBackOptionsViewAdapter dataAdapter = new FeedBackOptionsViewAdapter(activity,
                    feedback.getOptions());
            listView.setAdapter(dataAdapter);

            // Restores saved answers by checking each option stored as selected at its position.
            // For example, options [A, B, Other] with B selected check row 1.
            for (int i = 0; i < feedback.getOptions().size(); i++) {
                if (feedback.getOptions().get(i).isSelected()) {
                    listView.setItemChecked(i, true);
                }
            }
        }
    }

    /**
     * Copies the checked state of each row, on screen or not, to the option at its position. A row
     * with no matching option is logged and skipped.
     */
    protected void updateFeedback() {
        for (int i = 0; i < listView.getCount(); i++) {
            try {
                final FeedBackOption feedBackOption = feedback.getOptions().get(i);
                feedBackOption.setSelected(listView.isItemChecked(i));
            } catch (IndexOutOfBoundsException e) {
                Log.e(AFeedbackHelper.class.getSimpleName(), e.getMessage());
            }
        }
        // The last option is the "Other" row that initSupportOthers appended; dropping it leaves
        // only the server's options in the feedback.
        if (feedback.isSupportOthers()) {
            feedback.getOptions().remove(feedback.getOptions().size() - 1);
        }
    }

    /**
     * The "Other" row always goes last with a null uid, which is how the click listeners and the
     * subclasses' saveFeedback recognise it. A non-empty stored other text pre-selects the row and
     * shows the text field with that text.
     */
    private void initSupportOthers() {
        if (feedback.isSupportOthers()) {
            final FeedBackOption fb = new FeedBackOption(null, activity.getString(R.string.other), false);
            feedback.getOptions().add(fb);
            if (feedback.getOtherText() != null && !feedback.getOtherText().equals("")) {
                fb.setSelected(true);
                otherText.setVisibility(View.VISIBLE);
                otherText.setText(feedback.getOtherText());
            }
            setOnItemClickListener();
        }
    }

    private void setOnItemClickListener() {
        // The listener depends on the choice mode, so the mode must be set before this runs; in
        // CHOICE_MODE_NONE no listener is set.
        switch (listView.getChoiceMode()) {
            case ListView.CHOICE_MODE_MULTIPLE:
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The last row is "Other" (for example, position 3 of a 4-row adapter),
                        // and the text field follows that row's check state as the tap toggles it.
                        if (position + 1 == listView.getAdapter().getCount()) {
                            final CheckedTextView v = (CheckedTextView) view;
                            if (v.isChecked()) {
                                otherText.setVisibility(View.VISIBLE);
                            } else {
                                otherText.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;
            case ListView.CHOICE_MODE_SINGLE:
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // In single mode any tap replaces the choice, so the text field shows only
                        // while "Other" is the tapped row.
                        if (position + 1 == listView.getAdapter().getCount()) {
                            otherText.setVisibility(View.VISIBLE);
                        } else {
                            otherText.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


}
