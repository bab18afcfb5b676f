package cz.vellarel.simplyevents.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.activity.ProfileEditActivity;
import cz.vellarel.simplyevents.comunicator.JSONSendAndReceive;
import cz.vellarel.simplyevents.comunicator.Response;
import cz.vellarel.simplyevents.customview.MultiSwipeRefreshLayout;
import cz.vellarel.simplyevents.pojo.User;
import cz.vellarel.simplyevents.util.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * A {@link Fragment} which represents profile of the current user. Profile consists from particular fields of {@link User} Plain Old Java Object.
 * Fill of this data is asynchronous and all fields have to be filled to visible state by calling particular methods.
 *
 * Profile of the user might be changed any time from {@link ProfileEditActivity}, so to ensure data consistency we have to listen changes there by {@link LocalBroadcastManager}.
 */
public class ProfileFragment extends ARootFragment{
//Constants
                //Actions
    public static final String USER_DATA_UPDATE_ACTION = "cz.vellarel.simplyevents.user_data_update_action";
//Fields
    private static class LoadDataTask extends AsyncTask<Void, Void, User>{
        /** Reference to detatchable fragment to avoid crashes */
        private final WeakReference<ProfileFragment> weakFragment;

        /**
         * The fragment is held weakly so a finished or pending task does not keep a destroyed
         * fragment alive. Each callback re-reads the reference and checks that the fragment is
         * still attached before touching it.
         */
        private LoadDataTask(ProfileFragment fragment) {
            this.weakFragment = new WeakReference<>(fragment);
        }

        @Override
        protected User doInBackground(Void... voids) {
            // This runs on a background thread, so the fragment is checked again in case it was
            // detached between execute() and now.
            ProfileFragment profileFragment = weakFragment.get();
            if(profileFragment != null && profileFragment.isAdded()){
                try {
                    final String url = profileFragment.getString(R.string.jsonUrl) +
                            "/user/getOwnProfile";
                    final Response response = new JSONSendAndReceive()
                            .send(url, profileFragment.token,
                                    null, "GET", profileFragment.getContext());
                    // Only HTTP 200 is parsed into a User. Any other code, or an IOException,
                    // falls through to null, and the views keep their current contents.
                    if(response.responseCode == HttpURLConnection.HTTP_OK){
                        final ObjectMapper mapper = new ObjectMapper();
                        return mapper.readValue(response.responseJSON, User.class);
                    }
                } catch (IOException e) {
                    Log.e(this.getClass().getSimpleName(), e.getMessage());
                }
            }
            // A null result tells onPostExecute that loading failed.
            return null;
        }

        @Override
        protected void onPostExecute(User user) {
            ProfileFragment profileFragment = weakFragment.get();
            if(profileFragment != null && profileFragment.isAdded()){
                if(user != null){
                    profileFragment.displayProfileInfo(user);
                }
                // onCreateView disables the refresh layout for the first load, so it is enabled
                // again here whether or not the load succeeded.
                profileFragment.refreshLayout.setEnabled(true);  //in case of some error
                profileFragment.refreshLayout.setRefreshing(false);
                profileFragment.loadProgress.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * An inner class, so it writes straight into the fragment's views and fields. It is registered
     * from onCreate until onDestroy.
     */
    private class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFields(intent);
            updateImage(intent);
        }

        private void updateImage(Intent intent) {
            // The image is changed only when the "profile_img" extra is true. Otherwise the
            // current image is kept as it is.
            if(intent.getBooleanExtra(ProfileEditActivity.PROFILE_IMG, false)){
                if(intent.getBooleanExtra(ProfileEditActivity.EXTRA_IMG_REMOVED, false)){
                    // A removed image falls back to the default avatar, tinted with the primary
                    // color as in onCreateView.
                    profileImageView.setImageResource(R.drawable.account_avatar);
                    profileImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColor));
                } else{
                    // The transparent filter clears the default tint so the real photo is shown
                    // untinted.
                    profileImageView.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.transparent));
                    try {
                        // Reads the same internal file that saveProfileImage writes after a Glide
                        // load.
                        final FileInputStream is = getActivity().openFileInput(ProfileEditActivity.PROFILE_IMG);
                        profileImageView.setImageBitmap(BitmapFactory.decodeStream(is));
                        is.close();
                    } catch (IOException e) {
                        Log.e(this.getClass().getSimpleName(), e.getMessage());
                    }
                }
            }
        }

        private void updateFields(Intent intent) {
            // Name and surname are kept in fields because the edit intent passes them back
            // separately, while usernameTV holds only the joined text.
            name = intent.getStringExtra(ProfileEditActivity.EXTRA_NAME);
            surname = intent.getStringExtra(ProfileEditActivity.EXTRA_SURNAME);
            displayName(name, surname);
            initSingleItem(companyTV, intent.getStringExtra(ProfileEditActivity.EXTRA_COMPANY));
            initSingleItem(jobTitleTV, intent.getStringExtra(ProfileEditActivity.EXTRA_JOB));
            initSingleItem(aboutUserTV, intent.getStringExtra(ProfileEditActivity.EXTRA_INTRO));
            initItemWithHeader(phoneTV, phoneHeadingTV, phoneDivider, intent.getStringExtra(ProfileEditActivity.EXTRA_PHONE));
            initItemWithHeader(webTV, webHeadingTV, webDivider, intent.getStringExtra(ProfileEditActivity.EXTRA_WEB));
            // A missing visibility extra defaults to false, which is shown as "off".
            attendeeListVisibility = intent.getBooleanExtra(ProfileEditActivity.EXTRA_ATTEND_LIST_VISIBILITY, false);
            phoneVisibility = intent.getBooleanExtra(ProfileEditActivity.EXTRA_PHONE_VISIBILITY, false);
            emailVisibility = intent.getBooleanExtra(ProfileEditActivity.EXTRA_EMAIL_VISIBILITY, false);
            webVisibility = intent.getBooleanExtra(ProfileEditActivity.EXTRA_WEB_VISIBILITY, false);
            initVisibilityItem(attendeeListVisibilityTV, attendeeListVisibility);
            initVisibilityItem(phoneVisibilityTV, phoneVisibility);
            initVisibilityItem(emailVisibilityTV, emailVisibility);
            initVisibilityItem(webVisibilityTV, webVisibility);
        }
    }

    /** Reference to the update receiver */
    private DataUpdateReceiver dataUpdateReceiver;
    /** Root view of inflated layout */
    private ViewGroup root;
    /** Progress bar shown when fragment is attempting to refresh data from server */
    private ProgressBar loadProgress;
    /** Swipe refresh layout */
    private MultiSwipeRefreshLayout refreshLayout;
    /** ScrollView containings profile data inside */
    private ScrollView scrollView;
    /** ImageView, where the profile image is located*/
    private ImageView profileImageView;
    /** TextView containing full name of the user*/
    private TextView usernameTV;
    /** TextView containing company name of the user*/
    private TextView companyTV;
    /** TextView containing job name of the user*/
    private TextView jobTitleTV;
    /** TextView containing information about the user and his interests */
    private TextView aboutUserTV;
    /** TextView containing phone number of the user*/
    private TextView phoneTV;
    /** TextView containing header of phone number of the user*/
    private TextView phoneHeadingTV;
    /** Divider between phone heading and profile number value */
    private View phoneDivider;
    /** TextView containing url of user's web site*/
    private TextView webTV;
    /** TextView containing header of web site url of the user*/
    private TextView webHeadingTV;
    /** Divider between web site heading and web site value */
    private View webDivider;
    /** TextView containing value if the user should be visible in attendee list */
    private TextView attendeeListVisibilityTV;
    /** TextView containing information about phone number visibility of the user */
    private TextView phoneVisibilityTV;
    /** TextView containing information about email visibility of the user */
    private TextView emailVisibilityTV;
    /** TextView containing information about website visibility of the user */
    private TextView webVisibilityTV;
    /** Name of the user */
    private String name;
    /** Surname of the user */
    private String surname;
    /** State of participant list visibility */
    private boolean attendeeListVisibility;
    /** State of phone visibility */
    private boolean phoneVisibility;
    /** State of e-mail visibility */
    private boolean emailVisibility;
    /** State of web address visibility */
    private boolean webVisibility;
//Lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so the receiver lives across
        // recreations of the view.
        dataUpdateReceiver = new DataUpdateReceiver();
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(dataUpdateReceiver,
                        new IntentFilter(USER_DATA_UPDATE_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dataUpdateReceiver);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout before findViews()
        root = (ViewGroup) inflater.inflate(R.layout.profile, container, false);

        // Must run after root is inflated and before any view field is used below.
        findViews();

        //default image is tinted with the primary color
        profileImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColor));

        Utils.setProgressBarColor(getContext(), loadProgress);
        Utils.setRefreshColors(refreshLayout);
        initListeners();
        refreshLayout.setChild(scrollView);

        //email and name are loaded from shared preferences
        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE);
        // The email is taken only from preferences. Neither displayProfileInfo nor the receiver
        // ever changes it.
        final String email = sharedPreferences.getString("user_name", "");
        ((TextView)root.findViewById(R.id.email)).setText(email);
        // Seeds the name fields so the edit screen has values even if the server load fails. The
        // username view itself is filled only after a load or an update broadcast.
        name = sharedPreferences.getString("name", "");
        surname = sharedPreferences.getString("surname", "");
        //---------------------

        //refresh is triggered via AsyncTask explicitly, not via setRefreshing()
        refreshLayout.setEnabled(false);
        // Starts the initial load. The refresh layout stays disabled until onPostExecute enables
        // it.
        new LoadDataTask(this).execute();

        setHasOptionsMenu(true);

        //Update the ActionBar title
        getActivity().setTitle(getString(R.string.profile_act_title));
        //------------------------------

        return root;
    }

//Helper methods

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.edit_icon){
            // The edit screen starts from the texts currently in the views. Hidden items still
            // hold their text, which is the empty string.
            final Intent editIntent = ProfileEditActivity.newIntent(getActivity(),
                    token, name, surname, phoneTV.getText().toString(),
                    companyTV.getText().toString(), webTV.getText().toString(),
                    jobTitleTV.getText().toString(), aboutUserTV.getText().toString(),
                    attendeeListVisibility, phoneVisibility, emailVisibility, webVisibility);
            startActivity(editIntent);
        }
        // Falls through to the superclass result even when the edit item was handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Display profile information in particular view fields
     * @param user {@link User} instance representing profile data
     */
    private void displayProfileInfo(User user) {
        // Kept in the fields as well, so the edit screen starts from the loaded name.
        name = user.getName();
        surname = user.getSurname();
        displayName(name, surname);
        final String company = user.getCompany();
        final String jobTitle = user.getJob();
        final String about = user.getAboutMe();
        final String phone = user.getPhone();
        final String web = user.getWeb();
        // The flags are stored so the edit intent can pass them on.
        attendeeListVisibility = user.isShowProfile();
        phoneVisibility = user.isShowPhone();
        emailVisibility = user.isShowEmail();
        webVisibility = user.isShowWeb();
        initSingleItem(companyTV, company);
        initSingleItem(jobTitleTV, jobTitle);
        initSingleItem(aboutUserTV, about);
        initItemWithHeader(phoneTV, phoneHeadingTV, phoneDivider, phone);
        initItemWithHeader(webTV, webHeadingTV, webDivider, web);
        initVisibilityItem(attendeeListVisibilityTV, attendeeListVisibility);
        initVisibilityItem(phoneVisibilityTV, phoneVisibility);
        initVisibilityItem(emailVisibilityTV, emailVisibility);
        initVisibilityItem(webVisibilityTV, webVisibility);
        final String imgUrl = user.getPhotoURL();
        // Glide is used only for a real photo URL. A missing URL or the placeholder image name
        // leaves the tinted default avatar in place.
        if (imgUrl != null &&
                !imgUrl.contains(
                            getString(R.string.profile_img_placeholder_name))) {
            //load image via Glide and store it into internal storage
            Glide.with(getActivity())
                    .load(imgUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    GlideAnimation<? super Bitmap>
                                                            glideAnimation) {
                            //we have to reset the color filter caused by default image
                            profileImageView.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.transparent));
                            profileImageView.setImageBitmap(resource);
                            // Saved to internal storage so the update receiver can reload it later
                            // without a network request.
                            saveProfileImage(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {}
                    });
        }
        // The content becomes visible only after the first successful load, because a failed load
        // never reaches here.
        scrollView.setVisibility(View.VISIBLE);
    }

    private void displayName(String name, String surname) {
        if(name == null)
            name = "";
        if(surname == null)
            surname = "";
        // A null part becomes empty. For example, name "Ann" with a null surname gives "Ann " with
        // a trailing space, and two nulls give a single space.
        final String fullName = name + " " + surname;
        usernameTV.setText(fullName);
    }

    //initialization of allItem, where value has header. If item has no data, it is removed from window
    private void initItemWithHeader(TextView item, TextView heading, View divider, String value) {
        item.setText(value);
        // An empty value hides the item together with its heading and divider. The text is still
        // set, so the edit intent reads "" from it.
        if(value.equals("")){
            item.setVisibility(View.GONE);
            heading.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else{
            item.setVisibility(View.VISIBLE);
            heading.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    //initialization of item, where value is single. If view has no data, it is removed from window
    private void initSingleItem(TextView item, String value) {
        item.setText(value);
        // An empty value hides the item, while its text is still set to "".
        if(value.equals("")){
            item.setVisibility(View.GONE);
        } else {
            item.setVisibility(View.VISIBLE);
        }
    }

    private void initVisibilityItem(TextView item, boolean visibility) {
        if(visibility){
            item.setText(getString(R.string.on));
        } else{
            item.setText(getString(R.string.off));
        }
    }

    private void findViews() {
        refreshLayout = root.findViewById(R.id.refresher);
        scrollView = root.findViewById(R.id.content_container);
        loadProgress = root.findViewById(R.id.data_load_progress);
        profileImageView = root.findViewById(R.id.profile_img);
        usernameTV = root.findViewById(R.id.username);
        companyTV = root.findViewById(R.id.company_name);
        jobTitleTV = root.findViewById(R.id.job_title);
        aboutUserTV = root.findViewById(R.id.about_user_info);
        phoneTV = root.findViewById(R.id.phone_number);
        phoneHeadingTV = root.findViewById(R.id.phone_number_heading);
        webTV = root.findViewById(R.id.web);
        webHeadingTV = root.findViewById(R.id.web_heading);
        phoneDivider = root.findViewById(R.id.phone_divider);
        webDivider = root.findViewById(R.id.web_divider);
        attendeeListVisibilityTV = root.findViewById(R.id.attendee_list_visibility);
        phoneVisibilityTV = root.findViewById(R.id.phone_num_visibility);
        emailVisibilityTV = root.findViewById(R.id.email_visibility);
        webVisibilityTV = root.findViewById(R.id.web_visibility);
    }

    //swipe to refresh reloads the profile from server
    private void initListeners(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe starts a new task, and nothing cancels one that is already running.
                new LoadDataTask(ProfileFragment.this).execute();
            }
        });
    }

    private void saveProfileImage(Bitmap image){
        try{
            // MODE_PRIVATE replaces any earlier file, so only the latest photo is kept under
            // "profile_img".
            FileOutputStream os = getActivity().openFileOutput(ProfileEditActivity.PROFILE_IMG, Context.MODE_PRIVATE);   //Save bitmap to internal storage
            // JPEG at quality 90. The file is read back by the update receiver.
            image.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
        } catch (IOException e){
            Log.e(this.getClass().getSimpleName(), e.getMessage());
        }
    }
}
