/*
 * Lists FeedBackOption objects as multiple-choice rows. Each row's text view is styled once when
 * created and reused through a ViewHolder tag. Each bind sets the option's name and copies its
 * selected flag into both the selected and checked state of the row. The flag is only read here,
 * never changed.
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
import cz.vellarel.simplyevents.pojo.module.FeedBackOption;

import java.util.List;

public class FeedBackOptionsViewAdapter extends ArrayAdapter<FeedBackOption> {
    private final Activity context;

    public FeedBackOptionsViewAdapter(Activity context, List<FeedBackOption> options) {
        super(context, android.R.layout.simple_list_item_multiple_choice, options);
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
            // getDimension returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
            // again.
            float textSize = context.getResources().getDimension(R.dimen.vote_feedback_answer_text_size);
            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The int casts truncate; for example 16.7 px becomes 16.
            int padding = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);
            int paddingRight = (int) context.getResources().getDimension(R.dimen.checkbox_padding_right);
            viewHolder.text.setPadding(padding, padding, paddingRight, padding);
            viewHolder.text.setTextColor(Color.parseColor("#000000"));
            Drawable tickMarkDrawable = viewHolder.text.getCheckMarkDrawable();
            // Tints this row's tick mark drawable in the primary colour.
            DrawableCompat.setTint(tickMarkDrawable, ContextCompat.getColor(context, R.color.primaryColor));

            convertView.setTag(viewHolder);
        }

        // fill data
        viewHolder = (ViewHolder) convertView.getTag();
        FeedBackOption option = getItem(position);
        viewHolder.text.setText(option.getName());
        // marks an already selected option
        if (option.isSelected()) {
            // Setting both states makes the tick mark match the option's stored flag.
            viewHolder.text.setSelected(true);
            viewHolder.text.setChecked(true);
        } else {
            // a recycled row may still be marked from a selected option
            viewHolder.text.setSelected(false);
            viewHolder.text.setChecked(false);
        }

        return convertView;
    }
}
