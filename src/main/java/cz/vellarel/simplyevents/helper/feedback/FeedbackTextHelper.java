/*
 * Handles free-text feedback: the text field is always shown and filled from the stored text, and
 * its content is posted as {"text": ...} to the "text" action.
 */
package cz.vellarel.simplyevents.helper.feedback;

import android.app.Activity;
import android.view.View;

import cz.vellarel.simplyevents.pojo.module.FeedBack;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackTextHelper extends AFeedbackHelper {

    FeedbackTextHelper(final Activity activity, final FeedBack feedback) {
        super(activity, feedback);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Shown unconditionally here, unlike the option types, where the field appears only
        // together with the "Other" row.
        otherText.setVisibility(View.VISIBLE);
        otherText.setText(feedback.getText());
    }

    @Override
    public boolean saveFeedback(final String userToken) throws JSONException {
        JSONObject jvc = new JSONObject();
        // Empty text returns false and sends nothing. The stored text is updated only after the
        // blocking post has succeeded.
        if (!otherText.getText().toString().equals("")) {
            String text = otherText.getText().toString();
            jvc.put("text", text);
            if (!sendFeedback("text", jvc, userToken)) {
                return false;
            }
            feedback.setText(text);
        } else {
            return false;
        }

        return true;
    }
}
