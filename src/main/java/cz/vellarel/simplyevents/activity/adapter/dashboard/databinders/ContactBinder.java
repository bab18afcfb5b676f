/*
 * Binds a contact card on the dashboard: it fills in the name, hides any SMS, call or email button
 * whose value is empty, and loads the photo with Glide as a rounded drawable. bindViewHolder
 * stores the Contact as the item view's tag. The holder's single icon listener reads that tag at
 * click time and hands a call, SMS or email intent to the module listener. A tap elsewhere on the
 * card opens the module. The constructor asks the dashboard activity to set up CALL_PHONE, and the
 * call button checks that permission before dialing.
 */
package cz.vellarel.simplyevents.activity.adapter.dashboard.databinders;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.event.DashboardActivity;
import cz.vellarel.simplyevents.pojo.dashboard.AbstractModule;
import cz.vellarel.simplyevents.pojo.dashboard.Contact;

public class ContactBinder extends ADataBinder<ContactBinder.ContactHolder> {

    public ContactBinder(DashboardActivity parentActivity) {
        super(parentActivity);
        parentActivity.initPermissions(Manifest.permission.CALL_PHONE);
    }

    @Override
    public ContactHolder newViewHolder(ViewGroup parent, OnModuleListener onModuleListener) {
        LayoutInflater linf = LayoutInflater.from(parent.getContext());
        View view = linf.inflate(R.layout.dashboard_mod_contact, parent, false);
        // The activity goes to the holder so its click listener can check CALL_PHONE and show the
        // toast.
        return new ContactHolder(view, onModuleListener, parentActivity);
    }

    @Override
    public void bindViewHolder(ContactHolder holder, AbstractModule item) {
        super.bindViewHolder(holder, item);

        setHeader(holder.heading, item);

        Contact contact = (Contact) item;
        // The icon listener reads this tag when clicked, so a recycled holder acts on the contact
        // bound last, not the one it was created with.
        holder.itemView.setTag(contact);
        holder.name.setText(contact.getName());
        // SMS and call both depend on the phone number, so an empty number hides both buttons;
        // getPhone and getEmail must not be null, since setIconVisibility calls equals on them.
        setIconVisibility(holder.smsIcon, contact.getPhone());
        setIconVisibility(holder.phoneIcon, contact.getPhone());
        setIconVisibility(holder.emailIcon, contact.getEmail());

        // The avatar icon shows until the bitmap arrives; the anonymous target replaces Glide's
        // default display so the picture can be rounded.
        Glide.with(holder.itemView.getContext()).load(contact.getImageURL()).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.contacts_avatar_icon)
                .into(new BitmapImageViewTarget(holder.photo) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // A null bitmap or a missing activity leaves the placeholder in place,
                        // because nothing is set.
                        if (parentActivity != null && resource != null) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(parentActivity.getResources(), resource);
                            // The radius is half the larger side, so a 120x120 bitmap gets radius
                            // 60 and is drawn as a full circle.
                            circularBitmapDrawable.setCornerRadius(Math.max(resource.getWidth(), resource.getHeight()) / 2.0f);
                            holder.photo.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }

    /**
     * Shows and enables the view when data is non-empty, and hides and disables it when data is
     * the empty string. Both states are set on every bind because a reused holder must not keep an
     * earlier contact's state; data must not be null.
     */
    private void setIconVisibility(View view, String data) {
        if (data.equals("")) {
            view.setVisibility(View.GONE);
            view.setEnabled(false);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setEnabled(true);
        }
    }

    static class ContactHolder extends AViewHolder {

        private final ImageView photo, smsIcon, phoneIcon, emailIcon;
        private final TextView name, heading;

        ContactHolder(View itemView, OnModuleListener onModuleListener, final Activity parentActivity) {
            super(itemView);

            heading = itemView.findViewById(R.id.module_heading);
            photo = itemView.findViewById(R.id.photo_view);
            name = itemView.findViewById(R.id.person_name);
            smsIcon = itemView.findViewById(R.id.message_icon);
            phoneIcon = itemView.findViewById(R.id.phone_icon);
            emailIcon = itemView.findViewById(R.id.email_icon);

            // Only the card container opens the module; the three icons have their own listener
            // below.
            itemView.findViewById(R.id.card_container).setOnClickListener(v -> onModuleListener.onOpenModule(module));

            // One listener serves all three icons and branches on the clicked view's id. The
            // CALL_PHONE check guards only the call, so without that permission the call shows a
            // toast instead, while SMS and email still open.
            View.OnClickListener listener = v -> {
                if (v.getId() != R.id.phone_icon || ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The contact comes from the tag at click time, not from construction, so it
                    // follows rebinding.
                    Contact contact = (Contact) itemView.getTag();
                    // Only the three icons get this listener, so each click matches one case and
                    // intent is set.
                    Intent intent = null;
                    switch (v.getId()) {
                        case R.id.phone_icon:
                            // ACTION_CALL dials at once instead of opening the dialer, which is
                            // why CALL_PHONE is checked first.
                            intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + contact.getPhone()));
                            break;
                        case R.id.email_icon:
                            // Uri.fromParts puts the address in as the scheme-specific part and
                            // encodes it, unlike the tel and sms URIs, which are plain
                            // concatenation.
                            intent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.fromParts("mailto", contact.getEmail(), null));
                            break;
                        case R.id.message_icon:
                            // ACTION_VIEW on an sms: URI opens a messaging app addressed to the
                            // number.
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("sms:" + contact.getPhone()));
                            break;
                    }
                    // Starting the activity is left to the module listener rather than done here.
                    onModuleListener.startActivity(intent);
                } else {
                    Toast.makeText(parentActivity, R.string.no_permissions, Toast.LENGTH_SHORT).show();
                }
            };

            smsIcon.setOnClickListener(listener);
            phoneIcon.setOnClickListener(listener);
            emailIcon.setOnClickListener(listener);
        }
    }
}
