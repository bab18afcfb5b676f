/*
 * Sends the answer to a single-choice feedback, posted to the "selected-one" action. The payload
 * is either the chosen option's uid under "selectedUID" or, for the "Other" row, the free text
 * under "otherText".
 */
package cz.vellarel.simplyevents.helper.feedback;

import android.app.Activity;
import android.widget.ListView;

import cz.vellarel.simplyevents.pojo.module.FeedBack;
import cz.vellarel.simplyevents.pojo.module.FeedBackOption;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackSingleHelper extends AFeedbackHelper {

    FeedbackSingleHelper(final Activity activity, final FeedBack feedback) {
        super(activity, feedback);
    }

    @Override
    public void initViews() {
        super.initViews();

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        initOptions();
    }

    @Override
    public boolean saveFeedback(final String userToken) throws JSONException {
        final int selectedPosition = listView.getCheckedItemPosition();

        // INVALID_POSITION means no row is checked, so nothing is sent.
        if (selectedPosition == ListView.INVALID_POSITION) {
            return false;
        }

        final FeedBackOption selectedOption = (FeedBackOption) listView.getAdapter().getItem(selectedPosition);
        JSONObject jvc = new JSONObject();
        // Choosing a real option clears the stored other text. Only the "Other" row has a null
        // uid, and it needs a non-empty text field.
        if (selectedOption.getUid() != null) {
            JSONObject vote = new JSONObject();
            vote.put("uid", selectedOption.getUid());
            jvc.put("selectedUID", vote);
            feedback.setOtherText("");
        } else {
            final String otherVal = otherText.getText().toString();
            if (otherVal.equals("")) {
                return false;
            } else {
                feedback.setOtherText(otherVal);
                jvc.put("otherText", otherVal);
            }
        }

        // Runs before the post, so the feedback's options reflect the choice and lose the "Other"
        // row even if sending fails.
        updateFeedback();
        if (!sendFeedback("selected-one", jvc, userToken)) {
            // The "other" row that updateFeedback dropped comes back for another try.
            initOptions();
            return false;
        }

        return true;
    }
}
