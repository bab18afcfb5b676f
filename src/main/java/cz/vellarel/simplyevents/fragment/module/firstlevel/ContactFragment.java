/*
 * Loads the contact module's JSON from the module URL ending in "contact", maps it to a Contact
 * and fills the card. Each action whose phone or e-mail is empty is hidden. The card is inflated
 * on its own and added to the inherited swipe-refresh layout. Each action button builds its intent
 * from the last parsed contact.
 */
package cz.vellarel.simplyevents.fragment.module.firstlevel;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.pojo.dashboard.Contact;

import java.io.IOException;

/**
 * The event's contact person: photo, name, phone and e-mail, with SMS, call and e-mail actions
 * (each hidden when its value is empty), as the dashboard's contact card shows it.
 */
public class ContactFragment extends AFirstLvlModuleFragment {

    private ImageView photo;
    private TextView name, phone, email;
    private View smsButton, callButton, emailButton;
    /**
     * Last parsed contact; the action listener builds its intents from it.
     */
    private Contact contact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view holds swipeRefreshLayout. The card is inflated with container only for its
        // layout params and is then added inside that layout.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.module_contact, container, false);
        photo = content.findViewById(R.id.contact_photo);
        name = content.findViewById(R.id.contact_name);
        phone = content.findViewById(R.id.contact_phone);
        email = content.findViewById(R.id.contact_email);
        smsButton = content.findViewById(R.id.contact_sms);
        callButton = content.findViewById(R.id.contact_call);
        emailButton = content.findViewById(R.id.contact_email_button);

        // One listener serves all three buttons and tells them apart by view id.
        View.OnClickListener listener = new ActionListener();
        smsButton.setOnClickListener(listener);
        callButton.setOnClickListener(listener);
        emailButton.setOnClickListener(listener);
        swipeRefreshLayout.addView(content);
        return v;
    }

    @Override
    protected String getModuleUrl() {
        return super.getModuleUrl() + "contact";
    }

    @Override
    protected void processResult(String result) {
        // A null or empty result leaves the card as it was. A parse failure is only printed and
        // also leaves the card unchanged.
        if (result != null && !result.equals("")) {
            try {
                contact = mapper.readValue(result, Contact.class);
                name.setText(contact.getName());
                phone.setText(contact.getPhone());
                email.setText(contact.getEmail());
                // SMS and call both depend on the phone number. Contact defaults phone and email
                // to empty strings, so absent JSON fields hide the buttons.
                setActionVisibility(smsButton, contact.getPhone());
                setActionVisibility(callButton, contact.getPhone());
                setActionVisibility(emailButton, contact.getEmail());
                // With DiskCacheStrategy.ALL, Glide keeps both the original and the resized image
                // on disk. The placeholder shows until the photo loads.
                Glide.with(getContext()).load(contact.getImageURL()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.contact_photo_placeholder).into(photo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void setActionVisibility(View view, String data) {
        // Null and empty both hide the action; for example, phone "" hides both SMS and call.
        view.setVisibility(data == null || data.equals("") ? View.GONE : View.VISIBLE);
    }

    private class ActionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.contact_call:
                    // ACTION_CALL needs CALL_PHONE, which the dashboard asks for
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), R.string.no_permissions, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.getPhone()));
                    break;
                case R.id.contact_email_button:
                    // fromParts encodes the address itself, so its characters are not read as URI
                    // syntax.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contact.getEmail(), null));
                    break;
                // Any other id, here only the SMS button, opens the messaging app on an sms: URI.
                default:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contact.getPhone()));
                    break;
            }
            startActivity(intent);
        }
    }
}
