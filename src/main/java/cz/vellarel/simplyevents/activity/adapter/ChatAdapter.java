/*
 * Renders a list of DateBlock items, each as a date heading followed by rows of message groups.
 * Each group is a MsgBlock whose align value picks the row layout. "left" uses chat_out_row with
 * plain bubbles; "right" uses chat_in_row with right-aligned, primary-coloured bubbles in white
 * text. A holder keeps the heading and the rows container of a recycled view, and that container
 * is emptied and rebuilt on every bind.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.meeting.messages.DateBlock;
import cz.vellarel.simplyevents.pojo.meeting.messages.MsgBlock;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<DateBlock> {

    /**
     * Compared with equals against each block's align value; a block with any other value adds no
     * row.
     */
    private final String ALIGN_LEFT = "left";
    private final String ALIGN_RIGHT = "right";
    private final Context context;
    private LayoutInflater inflater;
    /**
     * The same list is handed to the superclass; getView reads items through getItem.
     */
    private final List<DateBlock> blocks;

    public ChatAdapter(@NonNull Context context, List<DateBlock> dateBlocks) {
        super(context, R.layout.list_item_meeting_chat, dateBlocks);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.blocks = dateBlocks;
        this.context = context;
    }

    private static class DateBlockHolder {

        private TextView headTime;
        private LinearLayout chatRowsLayout;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        DateBlockHolder dateBlockHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_meeting_chat, parent, false);
            dateBlockHolder = new ChatAdapter.DateBlockHolder();

            dateBlockHolder.headTime = convertView.findViewById(R.id.headTime);
            dateBlockHolder.chatRowsLayout = convertView.findViewById(R.id.chat_rows_layout);
            convertView.setTag(dateBlockHolder);
        } else {
            // The holder was attached as the tag when this view was first inflated.
            dateBlockHolder = (ChatAdapter.DateBlockHolder) convertView.getTag();
        }
        DateBlock dateBlock = getItem(position);
        dateBlockHolder.headTime.setText(dateBlock.getName());

        // removes all existing views from layout needed when refreshing the list of messages
        dateBlockHolder.chatRowsLayout.removeAllViewsInLayout();
        // FOR EVERY BLOCK
        for (MsgBlock block : dateBlock.getMsgBlocks()) {
            // align LEFT
            LinearLayout.LayoutParams params;
            // getAlign is called on every block directly, so it must not return null.
            if (block.getAlign().equals(ALIGN_LEFT)) {
                // Inflated with a null parent, so the container's default layout params apply when
                // the row is added.
                View view = inflater.inflate(R.layout.chat_out_row, null);
                ImageView photo = view.findViewById(R.id.photo);
                TextView name = view.findViewById(R.id.name);
                LinearLayout blockMessages = view.findViewById(R.id.block_messages);

                name.setText(block.getName());

                // A block with null messages still shows its row and name, just with no bubbles.
                if (block.getMessages() != null) {
                    for (String message : block.getMessages()) {
                        // uses default params
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView text = new TextView(context);
                        // setMargins takes pixels; 5 px at the bottom separates consecutive
                        // bubbles.
                        params.setMargins(0, 0, 0, 5);
                        text.setLayoutParams(params);
                        text.setBackgroundResource(R.drawable.rounded_corners);
                        text.setText(message);
                        blockMessages.addView(text);
                    }
                }
                // Each row is appended in block order, so the screen order follows getMsgBlocks.
                dateBlockHolder.chatRowsLayout.addView(view);
            }
            // align RIGHT
            else if (block.getAlign().equals(ALIGN_RIGHT)) {
                // inflate the right template view
                View view = inflater.inflate(R.layout.chat_in_row, null);
                TextView name = view.findViewById(R.id.name);
                LinearLayout blockMessages = view.findViewById(R.id.block_messages);

                name.setText(block.getName());

                // FOR EVERY Message in current block
                if (block.getMessages() != null) {
                    for (String message : block.getMessages()) {
                        // default params
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // gravity prop is not set automatically
                        params.gravity = Gravity.RIGHT;
                        TextView text = new TextView(context);
                        params.setMargins(0, 0, 0, 5);
                        text.setLayoutParams(params);
                        text.setBackgroundResource(R.drawable.rounded_corners_primary);
                        text.setText(message);
                        // White text on the primary-coloured bubble background.
                        text.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                        blockMessages.addView(text);
                    }
                }
                dateBlockHolder.chatRowsLayout.addView(view);
            }
        }
        // The returned view, new or recycled, now holds only this position's rows.
        return convertView;
    }
}
