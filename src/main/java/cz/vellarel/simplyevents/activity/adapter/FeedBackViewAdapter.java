/*
 * Shows each FeedBack item as a row with its name and a checkbox that reflects whether it was
 * voted on. getView inflates a row layout only when no recycled view is passed in. It caches the
 * row's views in a ViewHolder stored as the view tag, then rebinds text and checked state on every
 * call.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.module.FeedBack;

import java.util.List;

public class FeedBackViewAdapter extends ArrayAdapter<FeedBack> {
    private final Activity context;

    public FeedBackViewAdapter(Activity context, List<FeedBack> feedBackList) {
        // The simple_list_item_1 resource given to the superclass is not used for list rows,
        // because getView always returns a list_item_feedback_list row.
        super(context, android.R.layout.simple_list_item_1, feedBackList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_item_feedback_list, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = rowView.findViewById(R.id.textView);
            viewHolder.checkBox = rowView.findViewById(R.id.feedback_list_cb);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
        }

        ViewHolder viewHolder = (ViewHolder) rowView.getTag();

        FeedBack feedBack = getItem(position);
        viewHolder.text.setText(feedBack.getName());
        // The checked state is set on every bind because a recycled row still holds the checkbox
        // state of the item it showed before.
        viewHolder.checkBox.setChecked(feedBack.getVoted());

        return rowView;
    }

    static class ViewHolder {
        public TextView text;
        public CheckBox checkBox;
    }
}
