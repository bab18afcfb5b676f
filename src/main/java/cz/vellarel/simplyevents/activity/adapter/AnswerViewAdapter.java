/*
 * Shows Answer objects as multiple-choice rows, each a CheckedTextView holding the answer's name.
 * A new row is styled once with text size, padding, black text and a tick mark tinted in the
 * primary colour, and its text view is kept in a ViewHolder tag. Recycled rows then only get their
 * text replaced.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.module.Answer;

import java.util.List;

public class AnswerViewAdapter extends ArrayAdapter<Answer> {
    private final Activity context;

    public AnswerViewAdapter(Activity context, List<Answer> answers) {
        super(context, android.R.layout.simple_list_item_multiple_choice, answers);
        this.context = context;
    }

    static class ViewHolder {
        public CheckedTextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse views
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the XML root are not applied.
            convertView = context.getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, null);
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.text = convertView.findViewById(android.R.id.text1);
            // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            float textSize = context.getResources().getDimension(R.dimen.vote_feedback_answer_text_size);
            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The int cast truncates; for example 16.7 px becomes 16.
            int padding = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);
            int paddingRight = (int) context.getResources().getDimension(R.dimen.checkbox_padding_right);
            viewHolder.text.setPadding(padding, padding, paddingRight, padding);
            viewHolder.text.setTextColor(Color.parseColor("#000000"));
            Drawable tickMarkDrawable = viewHolder.text.getCheckMarkDrawable();
            // The tint goes on the check mark drawable taken from this row's view.
            DrawableCompat.setTint(tickMarkDrawable, ContextCompat.getColor(context, R.color.primaryColor));

            convertView.setTag(viewHolder);
        }

        // fill data
        viewHolder = (ViewHolder) convertView.getTag();
        Answer answer = getItem(position);
        viewHolder.text.setText(answer.getName());

        return convertView;
    }
}
