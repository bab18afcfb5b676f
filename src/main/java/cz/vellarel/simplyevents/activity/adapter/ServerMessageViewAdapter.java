/*
 * Shows messages as rows with text, sender, send time, a rounded sender logo and, optionally, the
 * event name. The includeEventName flag decides whether the event name is shown. The read status
 * chooses text colour and normal or bold style for the text views. The two colours are resolved
 * once in the constructor. Glide loads the logo asynchronously into a BitmapImageViewTarget that
 * rounds the bitmap before showing it.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.module.Message;

import java.util.List;

public class ServerMessageViewAdapter extends ArrayAdapter<Message> {
    private final Activity context;
    /**
     * True when rows also display the message's event name.
     */
    private final boolean allMessages;
    /**
     * Read messages use the secondary text colour and unread ones the primary, as chosen in
     * getView.
     */
    private final int readTextColor;
    private final int unreadTextColor;

    public ServerMessageViewAdapter(Activity context, List<Message> messages, boolean includeEventName) {
        super(context, android.R.layout.simple_list_item_1, messages);
        this.context = context;
        allMessages = includeEventName;
        readTextColor = ContextCompat.getColor(context, R.color.secondaryTextColor);
        unreadTextColor = ContextCompat.getColor(context, R.color.primaryTextColor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // With a null parent the inflater ignores the layout_ attributes of the row's root
            // element.
            rowView = inflater.inflate(R.layout.list_item_message_list, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = rowView.findViewById(R.id.textView);
            viewHolder.from = rowView.findViewById(R.id.textFrom);
            viewHolder.date = rowView.findViewById(R.id.date);
            viewHolder.logo = rowView.findViewById(R.id.logoView);
            viewHolder.eventName = rowView.findViewById(R.id.event_name);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
        }

        final ViewHolder viewHolder = (ViewHolder) rowView.getTag();
        Message message = getItem(position);

        viewHolder.text.setText(message.getMessageText());
        viewHolder.from.setText(message.getFrom());
        viewHolder.date.setText(message.getSendTimeConverted());

        // The target is bound to the logo ImageView, so Glide replaces any earlier request on that
        // view when a recycled row starts a new load.
        Glide.with(getContext()).load(message.getImageURL()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(viewHolder.logo) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                // The corner radius is half the larger side, for example 80 for a 160x160 logo,
                // which turns a square bitmap into a full circle.
                circularBitmapDrawable.setCornerRadius(Math.max(resource.getWidth(), resource.getHeight()) / 2.0f);
                viewHolder.logo.setImageDrawable(circularBitmapDrawable);
            }
        });


        // When true, the event name is made visible and filled in.
        if (allMessages) {
            viewHolder.eventName.setVisibility(View.VISIBLE);
            viewHolder.eventName.setText(message.getEvent_name());
        }

        //color and font style based on the status
        int color;
        int typefaceStyle;
        // getStatus() must not be null. Any value other than "read" is treated as unread, giving
        // the primary colour and bold style.
        if(message.getStatus().equals("read")){
            color = readTextColor;
            typefaceStyle = Typeface.NORMAL;
        }else{
            color = unreadTextColor;
            typefaceStyle = Typeface.BOLD;
        }

        // The event name is coloured too, so it matches the message text when it is shown.
        viewHolder.text.setTextColor(color);
        viewHolder.eventName.setTextColor(color);

        // Typeface.create keeps the view's current font family and changes only the style. Passing
        // the style to setTypeface again makes the view fake bold when the family has no bold
        // face, and turns fake bold off for NORMAL.
        viewHolder.from.setTypeface(Typeface.create(viewHolder.from.getTypeface(), typefaceStyle), typefaceStyle);
        viewHolder.text.setTypeface(Typeface.create(viewHolder.text.getTypeface(), typefaceStyle), typefaceStyle);
        viewHolder.date.setTypeface(Typeface.create(viewHolder.date.getTypeface(), typefaceStyle), typefaceStyle);
        viewHolder.eventName.setTypeface(Typeface.create(viewHolder.eventName.getTypeface(), typefaceStyle), typefaceStyle);

        return rowView;
    }

    private static class ViewHolder {
        private TextView text;
        private TextView from;
        private TextView date;
        private ImageView logo;
        private TextView eventName;
    }
}
