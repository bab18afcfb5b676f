/*
 * Shows one attendee's profile with buttons for SMS, call, email and web, plus a button to
 * schedule a meeting. Callers build the launch intent with newIntent, passing the attendee,
 * whether the avatar is a placeholder, and the other attendees. onCreate reads those extras, binds
 * the views, then fills them. The avatar bitmap comes from an app-private file named by
 * AttendeesFragment.ATTENDEE_IMG, not from the intent. The schedule button forwards the name, the
 * shown company and role, the remaining attendees and the ids to ScheduleMeetingActivity.
 */
package cz.vellarel.simplyevents.activity.event.module.secondlevel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.event.module.ScheduleMeetingActivity;
import cz.vellarel.simplyevents.fragment.module.firstlevel.AttendeesFragment;
import cz.vellarel.simplyevents.pojo.User;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DetailAttendeeActivity extends ASecondLevelModuleActivity {

    private ImageView profileImgV;
    private TextView fullNameV;
    private TextView companyV;
    private TextView roleV;
    private TextView introV;
    private FloatingActionButton smsFab;
    private FloatingActionButton callFab;
    private FloatingActionButton emailFab;
    private FloatingActionButton webFab;
    private TextView smsLabel;
    private TextView callLabel;
    private TextView emailLabel;
    private TextView webLabel;
    private Button scheduleB;
    /**
     * Set in initImage and later forwarded to the scheduling screen.
     */
    private boolean isAvatarPlaceholder;

    private static final String EXTRA_IS_PLACEHOLDER = "extra_is_placeholder";
    private static final String EXTRA_ATTENDEE = "extra_attendee";
    private static final String EXTRA_OTHER_ATTENDEES = "OTHER_ATTENDEES";

    /**
     * These three fields are filled in initViews and read by the schedule button's click handler.
     */
    private String attendeeID;
    private String name;
    private String surname;
    /**
     * Replaced in onCreate by the list carried in the intent.
     */
    private List<User> otherAttendees = new ArrayList<>();

    public static Intent newIntent(Context context, Intent intent, User attendee, boolean isAvatarPlaceholder, List<User> otherAttendees) {
        // Reuses the passed intent so its existing extras are kept
        intent.setClass(context, DetailAttendeeActivity.class);
        intent.putExtra(EXTRA_ATTENDEE, attendee);
        intent.putExtra(EXTRA_IS_PLACEHOLDER, isAvatarPlaceholder);
        // The cast requires callers to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        intent.putExtra(EXTRA_OTHER_ATTENDEES, (ArrayList<User>) otherAttendees);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_attendees_detail);
        // Must be read before initViews, which removes the shown attendee from this list.
        otherAttendees = (ArrayList<User>) getIntent().getSerializableExtra(EXTRA_OTHER_ATTENDEES);
        // Views are looked up first because initViews and its helpers write to these fields.
        findViews();
        initViews();
    }

    private void findViews() {
        profileImgV = findViewById(R.id.profile_img);
        fullNameV = findViewById(R.id.full_name);
        companyV = findViewById(R.id.company_name);
        roleV = findViewById(R.id.job_title);
        introV = findViewById(R.id.about_user_info);
        smsFab = findViewById(R.id.sms_fab);
        callFab = findViewById(R.id.call_fab);
        emailFab = findViewById(R.id.email_fab);
        webFab = findViewById(R.id.web_fab);
        scheduleB = findViewById(R.id.schedule_but);
        smsLabel = findViewById(R.id.sms_label);
        callLabel = findViewById(R.id.call_label);
        emailLabel = findViewById(R.id.email_label);
        webLabel = findViewById(R.id.web_label);
    }

    /**
     * A placeholder avatar is tinted with the primary color. Otherwise the stored image is
     * decoded. An IOException, including FileNotFoundException from openFileInput when the file is
     * missing, falls back to the same tint.
     */
    private void initImage() {
        isAvatarPlaceholder = getIntent().getBooleanExtra(EXTRA_IS_PLACEHOLDER, false);
        if (isAvatarPlaceholder) {
            profileImgV.setColorFilter(ContextCompat.getColor(this, R.color.primaryColor));
        } else {
            FileInputStream fis = null;
            try {
                fis = openFileInput(AttendeesFragment.ATTENDEE_IMG);
                Bitmap avatar = BitmapFactory.decodeStream(fis);
                fis.close();
                profileImgV.setImageBitmap(avatar);
            } catch (IOException e) {
                profileImgV.setColorFilter(ContextCompat.getColor(this, R.color.primaryColor));
            }
        }
    }

    /**
     * The SMS and call buttons share the phone number and its visibility flag. ACTION_CALL places
     * the call directly, which Android allows only with the CALL_PHONE permission.
     */
    private void initButtons(final User attendee) {
        initButton(smsFab, attendee.isShowPhone(), Intent.ACTION_VIEW, "sms:", attendee.getPhone(), smsLabel);
        initButton(callFab, attendee.isShowPhone(), Intent.ACTION_CALL, "tel:", attendee.getPhone(), callLabel);
        initButton(emailFab, attendee.isShowEmail(), Intent.ACTION_SENDTO, "mailto:", attendee.getEmail(), emailLabel);

        String webPage = attendee.getWeb();
        if (webPage != null && webPage.length() > 0) {
            if (!webPage.startsWith("http://") && !webPage.startsWith("https://"))
                attendee.setWeb("http://" + webPage);
        }

        initButton(webFab, attendee.isShowWeb(), Intent.ACTION_VIEW, "", attendee.getWeb(), webLabel);

        // getMeetingLink must not be null. An empty link hides the button, although the listener
        // below is still attached.
        if (attendee.getMeetingLink().equals("")) {
            scheduleB.setVisibility(View.GONE);
            scheduleB.setClickable(false);
        }

        scheduleB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Company and role are taken from the text views, which initViews filled from the
                // attendee.
                Intent intent = ScheduleMeetingActivity.newIntent(DetailAttendeeActivity.this, name, surname,
                        companyV.getText().toString(), roleV.getText().toString(), otherAttendees, attendeeID,
                        isAvatarPlaceholder, eventId, token);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a button only when the field is visible and its value is non-empty; otherwise the
     * button and its label, if one is given, are hidden. On click, the URI is the scheme plus the
     * value, for example "tel:" and "123" give "tel:123".
     */
    private void initButton(View button, boolean isVisible, final String action, final String uriSchema,
                            final String uriContent, TextView label) {
        if (isVisible && uriContent != null && !uriContent.equals("")) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(action, Uri.parse(uriSchema + uriContent));
                    startActivity(intent);
                }
            });
        } else {
            button.setVisibility(View.GONE);
            if (label != null)
                label.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        initImage();
        final User attendee = (User) getIntent().getSerializableExtra(EXTRA_ATTENDEE);

        // With no attendee in the intent, the text views stay empty and no button gets a listener.
        if (attendee != null) {
            // Removal uses User.equals. When it matches, the shown attendee is left out of the
            // list later passed to ScheduleMeetingActivity.
            otherAttendees.remove(attendee);

            attendeeID = attendee.getId();
            name = attendee.getName();
            surname = attendee.getSurname();
            String fullName = name + " " + surname;
            fullNameV.setText(fullName);
            setTitle(fullName);
            companyV.setText(attendee.getCompany());
            roleV.setText(attendee.getJob());
            introV.setText(attendee.getAboutMe());

            initButtons(attendee);
        }
    }
}
