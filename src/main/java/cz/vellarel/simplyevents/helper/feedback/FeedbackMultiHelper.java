/*
 * Sends the answer to a multiple-choice feedback: every checked option's uid, plus the free text
 * when the "Other" row is checked, posted to the "selected-many" action.
 */
package cz.vellarel.simplyevents.helper.feedback;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import cz.vellarel.simplyevents.pojo.module.FeedBack;
import cz.vellarel.simplyevents.pojo.module.FeedBackOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedbackMultiHelper extends AFeedbackHelper {

    FeedbackMultiHelper(final Activity activity, final FeedBack feedback) {
        super(activity, feedback);
    }

    @Override
    public void initViews() {
        super.initViews();

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        initOptions();
    }

    @Override
    public boolean saveFeedback(final String userToken) throws JSONException {
        if (listView.getCheckedItemCount() == 0) {
            return false;
        }

        JSONObject jvc = new JSONObject();
        JSONArray jvlist = new JSONArray();
        // Cleared first so the stored other text stays empty unless the "Other" row is among the
        // checked ones.
        feedback.setOtherText("");

        SparseBooleanArray sba = listView.getCheckedItemPositions();
        // getCheckedItemPositions can also hold positions that were checked and then unchecked,
        // with the value false, so each value is tested.
        for (int i = 0; i < sba.size(); i++) {
            if (sba.valueAt(i)) {
                final FeedBackOption fb = (FeedBackOption) listView.getAdapter().getItem(sba.keyAt(i));
                fb.setSelected(true);
                if (fb.getUid() != null) {

                    JSONObject vote = new JSONObject();
                    vote.put("uid", fb.getUid());
                    // For example, rows 0 and 2 checked with uids u0 and u2 give selectedUIDS
                    // [{"uid":u0},{"uid":u2}].
                    jvlist.put(vote);
                } else {
                    final String otherVal = otherText.getText().toString();
                    if (otherVal.equals("")) {
                        // "Other" checked with an empty field ends the save before anything is
                        // posted.
                        return false;
                    } else {
                        feedback.setOtherText(otherVal);
                        jvc.put("otherText", otherText.getText().toString());
                    }
                }
            }
        }

        jvc.put("selectedUIDS", jvlist);
        // The model is updated before the post, so it reflects the checks even if sending fails.
        updateFeedback();
        if (!sendFeedback("selected-many", jvc, userToken)) {
            // The "other" row that updateFeedback dropped comes back for another try.
            initOptions();
            return false;
        }

        return true;
    }
}
