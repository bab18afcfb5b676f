/*
 * Binds an array of strings to single-choice rows. New rows are inflated from
 * list_item_admin_messages and recycled rows are reused, so the built-in layout handed to the
 * superclass is never used for display.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.vellarel.simplyevents.R;

public class AdminMessagesAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflator;

    /**
     * Constructor
     *
     * @param context The current context.
     * @param values  The objects to represent in the ListView.
     */
    public AdminMessagesAdapter(@NonNull Context context, String[] values) {
        super(context, android.R.layout.simple_list_item_single_choice, values);

        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // The inflated root is cast to CheckedTextView below, so the layout's root view must
            // be of that type.
            convertView = inflator.inflate(R.layout.list_item_admin_messages, parent, false);
        }

        String message = getItem(position);
        CheckedTextView tv = (CheckedTextView) convertView;
        // Only the text is set. The checked state is not touched here.
        tv.setText(message);

        return convertView;
    }
}
