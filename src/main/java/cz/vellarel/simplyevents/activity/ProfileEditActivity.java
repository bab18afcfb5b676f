/*
 * Lets the user edit their profile fields, visibility switches and photo, sends them to the server
 * and tells other screens about the result. Callers build the launch intent with newIntent, and
 * onCreate fills the fields and switches from its extras, loads the stored photo from private
 * storage and attaches the validators. The photo picker result and the remove button set
 * cachedImageBytes and imgChanged. The confirm menu item passes these to DataUpdateTask together
 * with a snapshot of every field. That task posts the profile, and the photo if it changed; on
 * success it updates local copies, sends two local broadcasts and finishes the activity.
 */
package cz.vellarel.simplyevents.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.comunicator.Response;
import cz.vellarel.simplyevents.fragment.ProfileFragment;
import cz.vellarel.simplyevents.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity extends AppCompatActivity {

    /**
     * Request code for the gallery pick; onActivityResult handles results only when they carry
     * this code.
     */
    private static final int PICK_IMAGE = 0;

    /**
     * One validation rule is shared by the live text watchers and by sendData's final check, so
     * the same rule both shows a field's error and blocks sending.
     */
    private interface IInputChecker {
        boolean checkInput(String text);
    }

    private ImageView profileImageView;
    private EditText nameEdit;
    private EditText surnameEdit;
    private EditText phoneEdit;
    private EditText companyEdit;
    private EditText jobTitleEdit;
    private EditText introEdit;
    private EditText webEdit;
    private Switch attendeeListSwitch;
    private Switch phoneSwitch;
    private Switch emailSwitch;
    private Switch webSwitch;
    private TextView phoneSwitchLabel;
    private TextView emailSwitchLabel;
    private TextView webSwitchLabel;
    private View phoneSwitchDivider;
    private View emailSwitchDivider;
    private View webSwitchDivider;
    private ProgressBar dataUpdateProgressBar;

    /**
     * Holds the JPEG bytes of a newly picked photo. It is null both before any pick and after the
     * remove button, and imgChanged tells those two cases apart.
     */
    private byte[] cachedImageBytes = null;
    /**
     * Set by a pick or a removal; DataUpdateTask sends the photo request only when this is true.
     */
    private boolean imgChanged = false;
    /**
     * Read from the launch intent in onCreate and sent with both server requests.
     */
    private String token;

    /**
     * Used for both name and surname: any non-empty text passes, so even a single space counts as
     * valid.
     */
    private IInputChecker nameChecker = new IInputChecker() {
        @Override
        public boolean checkInput(String content) {
            return content.length() != 0;
        }
    };

    /**
     * Empty is allowed; otherwise the text must match Android's phone pattern and start with '+',
     * so "+420123456789" passes while "420123456789" fails.
     */
    private IInputChecker phoneChecker = new IInputChecker() {
        @Override
        public boolean checkInput(String content) {
            return content.length() == 0
                    || (Patterns.PHONE.matcher(content).matches() && content.startsWith("+"));
        }
    };

    /**
     * Empty is allowed; anything else must fully match Android's WEB_URL pattern.
     */
    private IInputChecker webChecker = new IInputChecker() {
        @Override
        public boolean checkInput(String content) {
            return content.length() == 0 || Patterns.WEB_URL.matcher(content).matches();
        }
    };

    /**
     * These keys serve both the launch intent and the USER_DATA_UPDATE_ACTION broadcast built in
     * success, so senders and receivers share the same names.
     */
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_SURNAME = "surname";
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_COMPANY = "company";
    public static final String EXTRA_JOB = "job_title";
    public static final String EXTRA_INTRO = "introduction";
    public static final String EXTRA_WEB = "web";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ATTEND_LIST_VISIBILITY = "attendees_visibility";
    public static final String EXTRA_PHONE_VISIBILITY = "phone_vis";
    public static final String EXTRA_EMAIL_VISIBILITY = "email_vis";
    public static final String EXTRA_WEB_VISIBILITY = "web_vis";

    /**
     * EXTRA_IMG_REMOVED is used only in the broadcast. PROFILE_IMG is both the private file name
     * of the stored photo and the broadcast flag saying whether the photo changed.
     */
    public static final String EXTRA_IMG_REMOVED = "image_removed";
    public static final String PROFILE_IMG = "profile_img";

    /**
     * Packs every value into extras that onCreate reads back with the same keys; a missing boolean
     * extra reads as false there.
     */
    public static Intent newIntent(Context packageContext, String token, String name, String surname, String phone, String company,
                                   String web, String jobTitle, String intro, boolean attListVisibility, boolean phoneVis, boolean emailVis, boolean webVis) {
        Intent intent = new Intent(packageContext, ProfileEditActivity.class);

        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_SURNAME, surname);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_COMPANY, company);
        intent.putExtra(EXTRA_JOB, jobTitle);
        intent.putExtra(EXTRA_INTRO, intro);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_WEB, web);
        intent.putExtra(EXTRA_ATTEND_LIST_VISIBILITY, attListVisibility);
        intent.putExtra(EXTRA_PHONE_VISIBILITY, phoneVis);
        intent.putExtra(EXTRA_EMAIL_VISIBILITY, emailVis);
        intent.putExtra(EXTRA_WEB_VISIBILITY, webVis);

        return intent;
    }

    /**
     * Runs the save off the main thread. The constructor copies every field value on the main
     * thread, so edits made during a save don't affect it. The activity is held only weakly so a
     * closed screen can be freed, and any UI step that needs the activity is skipped once it is
     * gone.
     */
    private static class DataUpdateTask extends AsyncTask<Void, Void, Response> {

        private final WeakReference<ProfileEditActivity> weakActivity;
        /**
         * Application context, used for strings, storage, toasts and broadcasts so that these
         * still work after the activity has finished.
         */
        private final Context appContext;
        /**
         * Hidden while the request runs so the user can't start a second save, then shown again in
         * onPostExecute.
         */
        private final MenuItem confirmItem;

        private final String token;
        private final String name;
        private final String surname;
        private final String phone;
        private final String company;
        private final String jobTitle;
        private final String intro;
        private final String web;
        private final boolean attendeeListVis;
        private final boolean phoneVis;
        private final boolean emailVis;
        private final boolean webVis;
        private final boolean imgChanged;
        /**
         * Null with imgChanged set means the photo was removed.
         */
        private byte[] imageBytes = null;

        /**
         * Called from sendData on the main thread, because it reads the views directly.
         */
        private DataUpdateTask(ProfileEditActivity activity, byte[] imgBytes, MenuItem item) {
            this.weakActivity = new WeakReference<>(activity);
            this.token = activity.token;
            this.imageBytes = imgBytes;

            this.name = activity.nameEdit.getText().toString();
            this.surname = activity.surnameEdit.getText().toString();
            this.company = activity.companyEdit.getText().toString();
            this.jobTitle = activity.jobTitleEdit.getText().toString();
            this.intro = activity.introEdit.getText().toString();
            this.phone = activity.phoneEdit.getText().toString();
            this.web = activity.webEdit.getText().toString();
            this.attendeeListVis = activity.attendeeListSwitch.isChecked();
            this.phoneVis = activity.phoneSwitch.isChecked();
            this.emailVis = activity.emailSwitch.isChecked();
            this.webVis = activity.webSwitch.isChecked();
            this.appContext = activity.getApplicationContext();
            this.confirmItem = item;
            this.imgChanged = activity.imgChanged;
        }

        @Override
        protected void onPreExecute() {
            final ProfileEditActivity activity = weakActivity.get();
            if (activity != null) {
                confirmItem.setVisible(false);
                activity.dataUpdateProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Response doInBackground(Void... params) {
            String url = appContext.getString(R.string.jsonUrl);
            String path = url + "/user/saveOwnProfile";
            JSONSendAndReceive serverConnection = new JSONSendAndReceive();
            Response response = serverConnection.send(path, token, prepareJSON(), "POST", appContext);
            if (response.responseCode == HttpURLConnection.HTTP_OK) {
                saveData();
            }
            if (imgChanged) {
                try {
                    Response imgResponse = sendImage(url);
                    // The higher status code wins. A 200 profile plus a 500 photo returns 500 and
                    // the save counts as failed, while a 400 profile plus a 200 photo keeps 400.
                    if (imgResponse.responseCode > response.responseCode) {
                        response = new Response(imgResponse.responseCode, "");
                    }
                } catch (JSONException e) {
                    Log.e(ProfileEditActivity.class.getCanonicalName(), e.getMessage());
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            if (response != null) {
                ProfileEditActivity activity = weakActivity.get();
                if (response.responseCode == HttpURLConnection.HTTP_OK) {
                    success(activity);
                } else {
                    failure(response.responseCode);
                }
                if (activity != null) {
                    activity.dataUpdateProgressBar.setVisibility(View.INVISIBLE);
                    confirmItem.setVisible(true);
                }
            }
        }

        private void failure(int responseCode) {
            Log.e(ProfileEditActivity.class.getSimpleName(), String.valueOf(responseCode));
            Toast.makeText(appContext, R.string.profile_edit_data_not_sent, Toast.LENGTH_SHORT).show();
        }

        /**
         * The server's keys differ from the intent extra keys (job, www, about_me, show_profile).
         * If a put fails, the error is logged and whatever object was built so far is sent.
         */
        private String prepareJSON() {
            JSONObject reqContent = new JSONObject();

            try {
                reqContent.put("name", this.name);
                reqContent.put("surname", this.surname);
                reqContent.put("phone", this.phone);
                reqContent.put("company", this.company);
                reqContent.put("job", this.jobTitle);
                reqContent.put("www", this.web);
                reqContent.put("about_me", this.intro);
                reqContent.put("show_profile", this.attendeeListVis);
                reqContent.put("show_phone", this.phoneVis);
                reqContent.put("show_email", this.emailVis);
                reqContent.put("show_www", this.webVis);
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }

            return reqContent.toString();
        }

        /**
         * Stores only name and surname in the user preferences file. commit writes synchronously,
         * which blocks only the background thread this runs on.
         */
        private void saveData() {
            SharedPreferences sharedPreferences =
                    appContext.getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("name", name);
            editor.putString("surname", surname);
            editor.commit();
        }

        /**
         * Overwrites the private file that loadProfileImage reads on the next launch; a failure
         * here is only logged, even though the server already accepted the photo.
         */
        private void saveImage() {
            try {
                FileOutputStream fos = appContext.openFileOutput(PROFILE_IMG, Context.MODE_PRIVATE);
                fos.write(imageBytes);
                fos.close();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }

        /**
         * A removal is sent as an empty photo string, and NO_WRAP keeps the Base64 text free of
         * line breaks. The local file changes only after the server answers 200: new bytes are
         * written, or the file is deleted for a removal.
         */
        private Response sendImage(String url) throws JSONException {
            String path = String.format("%s/user/saveOwnProfilePhoto", url);
            String img = "";
            if (imageBytes != null) {
                img = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            }
            JSONObject reqContent = new JSONObject();
            reqContent.put("photo", img);

            JSONSendAndReceive serverConnection = new JSONSendAndReceive();
            Response response = serverConnection.send(path, token, reqContent.toString(), "POST", appContext);
            if (response.responseCode == HttpURLConnection.HTTP_OK) {
                if (imageBytes != null) {
                    saveImage();
                } else {
                    appContext.deleteFile(PROFILE_IMG);
                }
            }

            return response;
        }

        /**
         * Broadcasts USER_DATA_UPDATE_ACTION with every edited value and a flag saying whether the
         * photo changed. EXTRA_IMG_REMOVED is added only when it did, and a second NAME_CHANGED
         * broadcast carries just the name pair. Both go through LocalBroadcastManager, so only
         * receivers inside this app process get them.
         */
        private void success(ProfileEditActivity activity) {
            Intent intent = new Intent(ProfileFragment.USER_DATA_UPDATE_ACTION);
            intent.putExtra(EXTRA_NAME, name);
            intent.putExtra(EXTRA_SURNAME, surname);
            intent.putExtra(EXTRA_COMPANY, company);
            intent.putExtra(EXTRA_JOB, jobTitle);
            intent.putExtra(EXTRA_INTRO, intro);
            intent.putExtra(EXTRA_PHONE, phone);
            intent.putExtra(EXTRA_WEB, web);
            intent.putExtra(EXTRA_ATTEND_LIST_VISIBILITY, attendeeListVis);
            intent.putExtra(EXTRA_PHONE_VISIBILITY, phoneVis);
            intent.putExtra(EXTRA_EMAIL_VISIBILITY, emailVis);
            intent.putExtra(EXTRA_WEB_VISIBILITY, webVis);
            intent.putExtra(PROFILE_IMG, imgChanged);
            if (imgChanged) {
                intent.putExtra(EXTRA_IMG_REMOVED, imageBytes == null);
            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            Intent nameChangedIntent = new Intent("cz.vellarel.simplyevents.activity.NAME_CHANGED");
            nameChangedIntent.putExtra(EXTRA_NAME, name);
            nameChangedIntent.putExtra(EXTRA_SURNAME, surname);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(nameChangedIntent);

            if (activity != null) {
                activity.finish();
            }
            Toast.makeText(appContext, R.string.data_edited, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_editing);
        findViews();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primaryDarkColor));
        }
        Utils.setProgressBarColor(this, dataUpdateProgressBar, R.color.titleText);

        loadProfileImage();

        Intent intent = getIntent();
        initEditTexts(intent);
        initSwitches(intent);
        initListeners(toolbar);

        token = intent.getStringExtra(EXTRA_TOKEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_confirm) {
            sendData(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE) {

                try {
                    InputStream imagePickResult = getContentResolver().openInputStream(data.getData());
                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    bfo.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(imagePickResult, null, bfo);
                    imagePickResult.close();

                    imagePickResult = getContentResolver().openInputStream(data.getData());
                    bfo.inSampleSize = calculateInSampleSize(bfo);
                    bfo.inJustDecodeBounds = false;
                    Bitmap image = BitmapFactory.decodeStream(imagePickResult, null, bfo);
                    imagePickResult.close();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    cachedImageBytes = stream.toByteArray();
                    stream.close();

                    // A transparent filter clears the primaryColor tint that the placeholder
                    // avatar carries.
                    profileImageView.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
                    profileImageView.setImageBitmap(image);
                    imgChanged = true;
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                }
            }
        }
    }

    /**
     * Rechecks the field on every change and sets or clears its error; the message string is
     * resolved only once, up front.
     */
    private void addTextWatcher(EditText editText, @StringRes int errorMessageResId, IInputChecker inputChecker) {
        final String text = getString(errorMessageResId);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputChecker.checkInput(s.toString())) {
                    editText.setError(null);
                } else {
                    editText.setError(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Doubles the factor while both halved sides divided by it stay at least 400. For 3000x2000
     * the halves are 1500x1000: factor 1 passes, 2 gives 750x500 and passes, 4 gives 375x250 and
     * fails. The result is 4, so the decode is 750x500. If either side starts at 400 or below, the
     * factor stays 1 when the loop never runs.
     */
    public int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        final int requiredSize = 400;

        if (height > requiredSize || width > requiredSize) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= requiredSize && (halfWidth / inSampleSize) >= requiredSize) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private void findViews() {
        dataUpdateProgressBar = findViewById(R.id.data_update_progress);
        profileImageView = findViewById(R.id.profile_image);
        nameEdit = findViewById(R.id.name_edit);
        surnameEdit = findViewById(R.id.surname_edit);
        phoneEdit = findViewById(R.id.phone_number_edit);
        companyEdit = findViewById(R.id.company_name_edit);
        jobTitleEdit = findViewById(R.id.role_edit);
        introEdit = findViewById(R.id.introduction_edit);
        webEdit = findViewById(R.id.web_edit);
        attendeeListSwitch = findViewById(R.id.attendee_list_visibility_switch);
        phoneSwitch = findViewById(R.id.phone_num_visibility_switch);
        emailSwitch = findViewById(R.id.email_visibility_switch);
        webSwitch = findViewById(R.id.web_visibility_switch);
        phoneSwitchLabel = findViewById(R.id.phone_num_visibility_text);
        emailSwitchLabel = findViewById(R.id.email_visibility_text);
        webSwitchLabel = findViewById(R.id.web_visibility_text);
        phoneSwitchDivider = findViewById(R.id.phone_visibility_divider);
        emailSwitchDivider = findViewById(R.id.email_visibility_divider);
        webSwitchDivider = findViewById(R.id.web_visibility_divider);
    }

    /**
     * Watchers are added after the text is set, so the incoming values are checked only once the
     * user edits them.
     */
    private void initEditTexts(Intent intent) {
        nameEdit.setText(intent.getStringExtra(EXTRA_NAME));
        surnameEdit.setText(intent.getStringExtra(EXTRA_SURNAME));
        companyEdit.setText(intent.getStringExtra(EXTRA_COMPANY));
        jobTitleEdit.setText(intent.getStringExtra(EXTRA_JOB));
        introEdit.setText(intent.getStringExtra(EXTRA_INTRO));
        phoneEdit.setText(intent.getStringExtra(EXTRA_PHONE));
        webEdit.setText(intent.getStringExtra(EXTRA_WEB));

        addTextWatcher(nameEdit, R.string.name_cant_be_empty, nameChecker);
        addTextWatcher(surnameEdit, R.string.surname_cant_be_empty, nameChecker);
        addTextWatcher(phoneEdit, R.string.phone_format_error_msg, phoneChecker);
        addTextWatcher(webEdit, R.string.web_format_error_msg, webChecker);
    }

    private void initListeners(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from the toolbar discards all edits and sends no request.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.edit_image_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, PICK_IMAGE);
            }
        });

        findViewById(R.id.remove_image_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the photo as changed with no bytes. DataUpdateTask then sends an empty
                // photo and, on success, deletes the local file.
                imgChanged = true;
                cachedImageBytes = null;
                profileImageView.setImageResource(R.drawable.account_avatar);
                profileImageView.setColorFilter(ContextCompat.getColor(ProfileEditActivity.this, R.color.primaryColor));
            }
        });

        final ScrollView parentScrollV = findViewById(R.id.scroll_view);
        final int maxLineCount = getResources().getInteger(R.integer.profile_edit_intro_max_line_count);
        // Lets the intro field scroll on its own once it exceeds the line limit
        introEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (introEdit.getLineCount() > maxLineCount) {
                    parentScrollV.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });
    }

    /**
     * The attendee listener is attached before the other three switches are set, but it fires only
     * for the attendee switch, so loading their values doesn't reset them. When the attendee list
     * is hidden, the three switches are hidden and stay unchecked whatever their extras say.
     */
    private void initSwitches(Intent intent) {
        boolean attendeeListVisibility = intent.getBooleanExtra(EXTRA_ATTEND_LIST_VISIBILITY, false);
        attendeeListSwitch.setChecked(attendeeListVisibility);

        attendeeListSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling resets the phone, email and web switches to unchecked both when showing
                // and when hiding them, so earlier choices are lost.
                changeSwitchesVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        if (attendeeListVisibility) {
            phoneSwitch.setChecked(intent.getBooleanExtra(EXTRA_PHONE_VISIBILITY, false));
            webSwitch.setChecked(intent.getBooleanExtra(EXTRA_WEB_VISIBILITY, false));
            emailSwitch.setChecked(intent.getBooleanExtra(EXTRA_EMAIL_VISIBILITY, false));
        } else {
            changeSwitchesVisibility(View.GONE);
        }
    }

    /**
     * Clears each sub-switch as well as changing its visibility, so a hidden switch never sends a
     * true value.
     */
    private void changeSwitchesVisibility(int visibility) {
        phoneSwitchDivider.setVisibility(visibility);
        phoneSwitchLabel.setVisibility(visibility);
        phoneSwitch.setVisibility(visibility);
        phoneSwitch.setChecked(false);
        emailSwitchDivider.setVisibility(visibility);
        emailSwitchLabel.setVisibility(visibility);
        emailSwitch.setVisibility(visibility);
        emailSwitch.setChecked(false);
        webSwitchDivider.setVisibility(visibility);
        webSwitchLabel.setVisibility(visibility);
        webSwitch.setVisibility(visibility);
        webSwitch.setChecked(false);
    }

    /**
     * Reads the photo that saveImage stored. If there is no file, the placeholder gets a
     * primaryColor tint, which a later pick clears.
     */
    private void loadProfileImage() {
        try {
            FileInputStream fis = openFileInput(PROFILE_IMG);
            Bitmap bmp = BitmapFactory.decodeStream(fis);
            profileImageView.setImageBitmap(bmp);
            fis.close();
        } catch (IOException e) {
            profileImageView.setColorFilter(ContextCompat.getColor(this, R.color.primaryColor));
        }
    }

    /**
     * Checks connectivity first, then reruns the live validators on name, surname, phone and web;
     * company, job title and intro aren't checked. A task starts only when every check passes, and
     * it takes the current cached image.
     */
    private void sendData(MenuItem item) {
        if (Utils.isInternetAvailable(this)) {
            String name = nameEdit.getText().toString();
            String surname = surnameEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String web = webEdit.getText().toString();

            if (nameChecker.checkInput(name)
                    && nameChecker.checkInput(surname)
                    && phoneChecker.checkInput(phone)
                    && webChecker.checkInput(web)) {
                new DataUpdateTask(this, cachedImageBytes, item).execute();
            } else {
                Toast.makeText(this, R.string.some_fields_invalid, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.cannot_send_data_msg, Toast.LENGTH_SHORT).show();
        }
    }
}
