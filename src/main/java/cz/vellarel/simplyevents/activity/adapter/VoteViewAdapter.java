/*
 * Shows each Vote as a row with its name and a checkbox reflecting getVoted. getView inflates
 * list_item_vote_list only when no recycled view is passed in. It caches the row's views in a
 * ViewHolder stored as the view tag, then rebinds text and checked state on every call.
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
import cz.vellarel.simplyevents.pojo.module.Vote;

import java.util.List;

public class VoteViewAdapter extends ArrayAdapter<Vote> {
    private final Activity context;

    public VoteViewAdapter(Activity context, List<Vote> items) {
        // The simple_list_item_1 resource passed to the superclass is not used for list rows,
        // because getView always inflates its own row layout.
        super(context, android.R.layout.simple_list_item_1, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_item_vote_list, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = rowView.findViewById(R.id.textView);
            viewHolder.checkBox = rowView.findViewById(R.id.vote_list_cb);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
        }

        final ViewHolder holder = (ViewHolder) rowView.getTag();

        Vote vote = getItem(position);
        
        holder.text.setText(vote.getName());
        // The checkbox is set on every bind because a recycled row keeps the checked state of the
        // vote it showed before.
        holder.checkBox.setChecked(vote.getVoted());

        return rowView;
    }
    
    private static class ViewHolder {
        private TextView text;
        private CheckBox checkBox;
    }
}
