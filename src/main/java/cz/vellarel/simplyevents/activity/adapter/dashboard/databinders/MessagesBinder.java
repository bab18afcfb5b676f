/*
 * Binds a message card: the avatar is loaded with Glide when its URL is non-empty, and the sender
 * name, text and time are filled in. Unread messages get bold content and date in the primary
 * color, and read ones get normal style in the secondary color. The name always uses the primary
 * color, but its boldness follows the read state. A tap on the card container opens the module.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.Messages;

public class MessagesBinder extends ADataBinder<MessagesBinder.MessagesHolder> {

    public MessagesBinder(Activity parentActivity) {
        super(parentActivity);
    }

    @Override
    public MessagesHolder newViewHolder(ViewGroup parent, OnModuleListener onModuleListener) {
        LayoutInflater linf = LayoutInflater.from(parent.getContext());
        View view = linf.inflate(R.layout.dashboard_mod_messages, parent, false);
        return new MessagesHolder(view, onModuleListener);
    }

    @Override
    public void bindViewHolder(MessagesHolder holder, AbstractModule item) {
        super.bindViewHolder(holder, item);

        setHeader(holder.moduleHeader, item);
        Messages messages = (Messages) item;

        // getImageURL must not be null; for an empty URL no load is started.
        if (!messages.getImageURL().equals("")) {
            Glide.with(holder.itemView.getContext())
                    .load(messages.getImageURL())
                    .into(holder.avatarView);
        }

        holder.nameView.setText(messages.getName());
        holder.contentView.setText(messages.getText());
        holder.dateView.setText(messages.getTime());

        // color holds a color resource id, which adaptTextView resolves to an actual color.
        int fontStyle, color;
        if (messages.isRead()) {
            fontStyle = Typeface.NORMAL;
            color = R.color.secondaryTextColor;
        } else {
            fontStyle = Typeface.BOLD;
            color = R.color.primaryTextColor;
        }
        // Style and color are set on every bind, in both branches, because a reused holder would
        // otherwise keep the look of an earlier message.
        adaptTextView(holder.dateView, fontStyle, color);
        adaptTextView(holder.contentView, fontStyle, color);
        // Only the style follows the read state here; the color stays primary.
        adaptTextView(holder.nameView, fontStyle, R.color.primaryTextColor);
    }

    /**
     * color must be a color resource id, not an ARGB value; it is resolved through the view's own
     * context.
     */
    private void adaptTextView(TextView textView, int fontStyle, int color) {
        // Deriving from the current typeface keeps its family and changes only the style, back to
        // normal too.
        textView.setTypeface(Typeface.create(textView.getTypeface(), fontStyle));
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), color));
    }

    static class MessagesHolder extends AViewHolder {

        private ImageView avatarView;
        private TextView moduleHeader, nameView, contentView, dateView;

        MessagesHolder(View itemView, OnModuleListener onModuleListener) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.photo_view);
            moduleHeader = itemView.findViewById(R.id.module_heading);
            nameView = itemView.findViewById(R.id.person_name);
            contentView = itemView.findViewById(R.id.message_content);
            dateView = itemView.findViewById(R.id.date);

            itemView.findViewById(R.id.card_container).setOnClickListener(v -> onModuleListener.onOpenModule(module));
        }
    }
}
