/*
 * Spinner adapter for filter strings. It uses events_filter_item for the closed spinner and
 * events_filter_item_drop_down for the open list, and each is recycled through its own holder kept
 * in the view tag. setItems replaces the whole content in place.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.vellarel.simplyevents.R;

import java.util.List;

public class ToolbarSpinnerAdapter extends ArrayAdapter<String> {

    private final Context context;

    public ToolbarSpinnerAdapter(Context context, List<String> items){
        super(context, android.R.layout.simple_list_item_1, items);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.events_filter_item_drop_down, parent, false);
            // The holder is stored as the tag so a recycled drop-down row skips findViewById.
            convertView.setTag(new DropDownHolder(convertView));
        }

        DropDownHolder holder = (DropDownHolder) convertView.getTag();
        holder.filterText.setText(getItem(position));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        if(convertView == null){
           convertView = LayoutInflater.from(context).inflate(R.layout.events_filter_item, parent,false);
           // A separate holder type is used because the closed view comes from a different layout
           // than the drop-down rows.
           convertView.setTag(new SelectedItemHolder(convertView));
        }

        SelectedItemHolder holder = (SelectedItemHolder) convertView.getTag();
        holder.filterName.setText(getItem(position));

        return convertView;
    }

    public void setItems(List<String> items){
        // clear empties the list the adapter was built with before addAll copies items in. So
        // items must be a different list object, or it is emptied first and nothing is added.
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    private static class DropDownHolder{
        private final TextView filterText;

        private DropDownHolder(View view){
            filterText = view.findViewById(R.id.events_filter_dropdown_item);
        }
    }

    private static class SelectedItemHolder{
        private TextView filterName;

        private SelectedItemHolder(View view){
            filterName = view.findViewById(R.id.filter_name);
        }
    }
}
