/*
 * Renders meeting rows with name, time, place, status text with a coloured status icon, an image,
 * a chat bubble tinted by message count and an unread marker. The constructor resolves the status
 * icons and colours once, and every row reuses them. getView recycles rows through a
 * MeetingItemHolder kept in the view tag and records the bound meeting there. The asynchronous
 * Glide image callback uses that record to drop a bitmap that arrives after the row was rebound.
 * An image URL containing the placeholder name is replaced by a local avatar tinted with the
 * primary colour.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.meeting.MeetingItem;

import java.util.List;

public class MeetingsViewAdapter extends ArrayAdapter<MeetingItem> {

    private final LayoutInflater layoutInflater;
    /**
     * Substring looked for in each meeting's image URL; a match means the local avatar is shown
     * and no image is loaded.
     */
    private final String profileImgPlaceholderName;
    /**
     * The three vector icons are created once here and shared by all rows; setStatusIconAndColor
     * picks one per row together with its matching colour below.
     */
    private final Drawable confirmIcon;
    private final Drawable questionIcon;
    private final Drawable declineIcon;
    private final int confirmColor;
    private final int questionColor;
    private final int declineColor;

    public MeetingsViewAdapter(Context context, List<MeetingItem> objects) {
        super(context, R.layout.meetings_list_item_meeting, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        profileImgPlaceholderName = context.getString(R.string.profile_img_placeholder_name);
        Resources resources = context.getResources();
        confirmIcon = VectorDrawableCompat.create(resources, R.drawable.ic_check_circle, null);
        questionIcon = VectorDrawableCompat.create(resources, R.drawable.ic_help, null);
        declineIcon = VectorDrawableCompat.create(resources, R.drawable.ic_cancel, null);
        confirmColor = ContextCompat.getColor(context, R.color.primaryColor);
        questionColor = ContextCompat.getColor(context, R.color.question_ic);
        declineColor = ContextCompat.getColor(context, R.color.meeting_list_item_decline_ic);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.meetings_list_item_meeting, parent, false);
            MeetingItemHolder holder = new MeetingItemHolder(convertView);
            convertView.setTag(holder);
        }

        final MeetingItemHolder holder = (MeetingItemHolder) convertView.getTag();
        final MeetingItem meeting = getItem(position);
        // The holder remembers which meeting it currently shows, so the image callback can compare
        // it by reference and ignore a load started for an earlier meeting on this reused row.
        holder.item = meeting;
        holder.meetingName.setText(meeting.getName());
        holder.meetingDate.setText(meeting.getTime());
        holder.meetingPoint.setText(meeting.getPlace());
        holder.status.setText(meeting.getStatus());
        setStatusIconAndColor(holder,meeting);
        // getImage() must not be null here, since contains is called on it directly.
        if(meeting.getImage().contains(profileImgPlaceholderName)){
            holder.meetingImg.setImageResource(R.drawable.account_avatar);
            // The avatar is tinted with the primary colour; the Glide branch resets the filter so
            // a reused row does not keep this tint over a loaded photo.
            holder.meetingImg.setColorFilter(ContextCompat.getColor(holder.meetingImg.getContext(), R.color.primaryColor));
        }
        else{
            // A SimpleTarget is used instead of an ImageView target, so the bitmap is applied by
            // hand in onResourceReady, after the staleness check above.
            Glide.with(convertView.getContext()).load(meeting.getImage()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // a late load for a row since reused for another meeting is dropped
                    if (holder.item != meeting) return;
                    holder.meetingImg.setImageBitmap(resource);
                    // A transparent colour filter leaves the bitmap visually unchanged and
                    // overrides the primary tint an earlier avatar may have set on this view.
                    holder.meetingImg.setColorFilter(ContextCompat.getColor(holder.meetingImg.getContext(), android.R.color.transparent));
                }
                @Override
                public void onLoadCleared(Drawable placeholder) {}
            });
        }
        setChatBubbleColor(holder.chatBubble, meeting);
        displayUnreadCircle(holder.unreadCircle, meeting);

        return convertView;
    }

    /**
     * Maps the item's icon key to one of the prepared icons and colours, for example
     * "question_mark" gives questionIcon and questionColor. Any other key leaves icon null, so
     * neither view is touched. A null key makes the string switch throw a NullPointerException.
     */
    private void setStatusIconAndColor(MeetingItemHolder holder, MeetingItem item){
        Drawable icon = null;
        int color = 0;

        switch (item.getIcon()){
            case "checked":
                icon = confirmIcon;
                color = confirmColor;
                break;
            case "question_mark":
                icon = questionIcon;
                color = questionColor;
                break;
            case "cross":
                icon = declineIcon;
                color = declineColor;
                break;
        }

        if(icon != null) {
            holder.statusIc.setImageDrawable(icon);
            holder.status.setTextColor(color);
        }
    }

    private void setChatBubbleColor(ImageView chatBubble, MeetingItem item){
        // Any positive message count, for example 3, tints the bubble with the primary colour; 0
        // or a negative count uses the muted chat icon colour.
        chatBubble.setColorFilter(item.getMessages() > 0 ? ContextCompat.getColor(chatBubble.getContext(), R.color.primaryColor) : ContextCompat.getColor(chatBubble.getContext(), R.color.meeting_list_item_chat_message_icon));
    }

    private void displayUnreadCircle(View unreadCircle, MeetingItem item){
        if (item.isUnread()) {
            unreadCircle.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches because rows are reused. GONE also removes the
            // marker's space from the layout.
            unreadCircle.setVisibility(View.GONE);
        }
    }

    /**
     * Caches one row's views so findViewById runs only when a row is inflated; item holds the
     * meeting last bound to the row.
     */
    private static class MeetingItemHolder {

        private TextView meetingName;
        private TextView meetingDate;
        private TextView meetingPoint;
        private ImageView meetingImg;
        private ImageView chatBubble;
        private TextView status;
        private ImageView statusIc;
        private View unreadCircle;
        private MeetingItem item;

        private MeetingItemHolder(View view) {
            meetingName = view.findViewById(R.id.meeting_name);
            meetingDate = view.findViewById(R.id.meeting_date);
            meetingPoint = view.findViewById(R.id.meeting_point);
            meetingImg = view.findViewById(R.id.meeting_img);
            chatBubble = view.findViewById(R.id.chat_bubble);
            status = view.findViewById(R.id.meeting_other_info);
            statusIc = view.findViewById(R.id.ic_status);
            unreadCircle = view.findViewById(R.id.unread_meeting_circle);
        }
    }
}
