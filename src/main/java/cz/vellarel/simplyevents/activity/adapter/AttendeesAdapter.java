/*
 * Binds attendee User objects to RecyclerView rows showing avatar, full name, company and job. A
 * row whose photo URL is missing or contains the placeholder name shows the default avatar tinted
 * in the primary colour. Other rows show the default avatar until Glide delivers a bitmap, which
 * is applied only if the holder still shows the same user. Each holder tracks its current user and
 * whether its avatar is a placeholder, and passes both to the listener on click. In the attendee
 * module it first writes the shown avatar to a private file.
 */
package cz.vellarel.simplyevents.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.fragment.module.firstlevel.AttendeesFragment;
import cz.vellarel.simplyevents.pojo.User;

import java.io.FileOutputStream;
import java.util.List;

public class AttendeesAdapter extends RecyclerView.Adapter<AttendeesAdapter.Holder> {

    /**
     * Replaced as a whole by updateData; getAttendees returns this same reference.
     */
    private List<User> attendees;
    private final OnAttendeeClickListener onAttendeeClickListener;
    /**
     * Handed to every holder to decide whether a click saves the avatar image.
     */
    private boolean isAttendeeModule;

    public AttendeesAdapter(List<User> attendees, OnAttendeeClickListener onAttendeeClickListener, boolean isAttendeeModule) {
        this.attendees = attendees;
        this.onAttendeeClickListener = onAttendeeClickListener;
        this.isAttendeeModule = isAttendeeModule;
    }

    @Override
    public int getItemCount() {
        return attendees.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_attendees, parent, false);
        return new Holder(view, onAttendeeClickListener, isAttendeeModule);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final User user = attendees.get(position);
        // Set before the load starts, so the Glide callback can tell whether the holder was
        // rebound meanwhile.
        holder.currentAttendee = user;
        String imgURL = user.getPhotoURL();
        // missing or placeholder image URL shows the default avatar
        if (imgURL == null || imgURL.contains(holder.itemView.getContext().getString(R.string.profile_img_placeholder_name))) {
            holder.isImgPlaceholder = true;
            holder.avatarV.setImageResource(R.drawable.account_avatar);
            holder.avatarV.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.primaryColor));
        } else {
            // until this user's avatar arrives, the row shows no earlier user's image as his
            holder.isImgPlaceholder = true;
            holder.avatarV.setImageResource(R.drawable.account_avatar);
            // loads the user's avatar from its URL
            Glide.with(holder.itemView.getContext())
                    .load(imgURL)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // a late load for a holder since bound to another attendee is dropped
                            if (holder.currentAttendee != user) return;
                            holder.avatarV.setImageBitmap(resource);
                            // A transparent filter removes the primary-colour tint that
                            // placeholder rows receive.
                            holder.avatarV.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent));
                            // The row is marked as showing a real photo only once the bitmap is on
                            // screen; the click listener passes this flag on.
                            holder.isImgPlaceholder = false;
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {}
                    });
        }
        holder.nameV.setText(user.getName() + " " + user.getSurname());
        holder.companyV.setText(user.getCompany());
        holder.roleV.setText(user.getJob());
    }

    public List<User> getAttendees() {
        return attendees;
    }

    /**
     * Swaps the list reference and redraws every row; the previous list itself is not modified.
     */
    public void updateData(List<User> attendees) {
        this.attendees = attendees;
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {

        /**
         * True while the row shows the default avatar, including while a load is still pending.
         */
        private boolean isImgPlaceholder;
        /**
         * Null until the holder is first bound.
         */
        private User currentAttendee = null;

        private ImageView avatarV;
        private TextView nameV;
        private TextView companyV;
        private TextView roleV;

        public Holder(final View itemView, final OnAttendeeClickListener onAttendeeClickListener, final boolean isAttendeeModule) {
            super(itemView);
            avatarV = itemView.findViewById(R.id.attendee_avatar);
            nameV = itemView.findViewById(R.id.attendee_name);
            companyV = itemView.findViewById(R.id.company);
            roleV = itemView.findViewById(R.id.role);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the cast or the file write throws, the exception is printed and the
                    // listener is not called.
                    try {
                        // in case of an attendee module
                        if (isAttendeeModule) {
                            // Whatever the avatar shows right now is saved, so before a load
                            // finishes this is the default avatar.
                            Bitmap bitmap = (((BitmapDrawable) avatarV.getDrawable()).getBitmap());
                            // saves the attendees's image to the app's directory
                            FileOutputStream fileOutStream = itemView.getContext().openFileOutput(AttendeesFragment.ATTENDEE_IMG, Context.MODE_PRIVATE);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutStream);
                            fileOutStream.close();
                        }
                        // Called after the stream is closed, so the listener can read the freshly
                        // written image.
                        onAttendeeClickListener.onAttendeeClick(currentAttendee, isImgPlaceholder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    } // class Holder

    public interface OnAttendeeClickListener {

        void onAttendeeClick(User attendee, boolean isImgPlaceholder);
    }
}
