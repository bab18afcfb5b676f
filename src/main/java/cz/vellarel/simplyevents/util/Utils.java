package cz.vellarel.simplyevents.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.comunicator.ExecutorPost;
import cz.vellarel.simplyevents.pojo.User;
import cz.vellarel.simplyevents.pojo.dashboard.ACustomModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Various methods used in whole application
 */
public class Utils {
    /**
     * Method to get only user's token from user shared preferences
     * @param context - context used for preferences access
     * @return user's token or null if it does not exist
     */
    public static String getUserToken(Context context) {
        String xauthToken = null;

        // fetch user's credentials from preferences
        SharedPreferences pref = context.getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE);
        // Null when no user is logged in.
        xauthToken = pref.getString("xauth_token", null);

        return xauthToken;
    }

    /**
     * Method filter data by query. It will try to filter attendees with name and surname too.
     * @param data - original data
     * @param queryString - query in filtered list
     * @return filtered list
     */
    public static List<User> filterAttendees(List<User> data, String queryString) {
        List<User> filteredModelList = null;
        // Lower-casing here and on names makes matching case-insensitive. A null query throws, and
        // every user needs a non-null name and surname.
        queryString = queryString.toLowerCase();
        // if user want to search by surname and query ends with whitespace, remove whitespace
        if (queryString.endsWith(" ")) {
            // Only one trailing space is removed. "nov " becomes the single prefix "nov" matched
            // against name or surname.
            filteredModelList = filterByNameOrSurname(data, queryString.substring(0, queryString.length() - 1));
        } else if (queryString.contains(" ")) { // if user want to search by both surname and name
            filteredModelList = new ArrayList<>();
            String whitespacePattern = " ";
            // split query string to search by name and surname
            String[] splitedQuery = queryString.split(whitespacePattern, 2);
            // fill search list
            for (User user : data) {
                String name = user.getName().toLowerCase();
                String surname = user.getSurname().toLowerCase();
                // check name and surname
                if ((name.startsWith(splitedQuery[0])) && (surname.startsWith(splitedQuery[1]))
                        || (name.startsWith(splitedQuery[1])) && (surname.startsWith(splitedQuery[0]))) {

                    filteredModelList.add(user);
                }
            }
        } else {
            // if there is no whitespace in query we just filter data
            filteredModelList = filterByNameOrSurname(data, queryString);
        }

        return filteredModelList;
    }

    /**
     * Keeps users whose name or surname starts with the query.
     * @param data - users to filter
     * @param query - lower-case prefix to match
     * @return filtered list
     */
    private static List<User> filterByNameOrSurname(List<User> data, String query) {
        final List<User> filteredModelList = new ArrayList<>();

        for (User user : data) {
            final String name = user.getName().toLowerCase();
            final String surname = user.getSurname().toLowerCase();

            if (name.startsWith(query) || surname.startsWith(query)) {
                filteredModelList.add(user);
            }
        }
        return filteredModelList;
    }

    /**
     * Returns true whenever a non-empty link is set, even if it fails the WEB_URL check and no
     * browser is opened.
     */
    public static boolean openWebPage(Context context, ACustomModule customModule){
        boolean linkExist = false;
        if(customModule.getLink() != null && customModule.getLink().length() > 0){
            linkExist = true;
        }
        if(linkExist){
            Uri uri = Uri.parse(customModule.getLink());
            // A link without a scheme, such as "www.example.com", parses without a host: it opens
            // as http.
            if (uri.getHost() == null) {
                uri = Uri.parse("http://" + customModule.getLink());
            }
            if(Patterns.WEB_URL.matcher(customModule.getLink()).matches()) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
        return linkExist;
    }

    /**
     * False when there is no active network or it is not yet connected.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }

    /**
     * Method sends push token to the server
     * @param context - context of activity
     * @param pushToken - token to send to server
     * @param xauthToken - user's authorization token
     */
    public static void sendPushToken(Context context, String pushToken, String xauthToken) {
        // json containing push token
        JSONObject json = new JSONObject();
        // set up POST request executor
        ExecutorPost executorPost = new ExecutorPost(context);

        // Throwable covers JSONException from put as well as any failure from the executor. Errors
        // are only logged, and the token is not resent.
        try {
            // create json object from push token
            json.put("push_token", pushToken);
            // construct server url
            String url = context.getResources().getString(R.string.jsonUrl) + "/registerPushToken";
            // post given json
            executorPost.execute(url, xauthToken, json.toString());
        } catch (Throwable t) {
            Log.e(context.getClass().getName(), "Exception during sending push token to the server.");
        }
    }


    /**
     * Method hide software keyboard at current activity context
     *
     * @param activity - current activity
     */
    public static void hideKeyboard(@Nullable Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            // Check if no view has focus:
            View focusedView = activity.getCurrentFocus();
            // With no focused view there is no window token to hide the keyboard from.
            if (focusedView != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Method set colours to the SwipeRefreshLayout indicators
     *
     * @param swipeRefreshLayout - layout to set colours
     */
    public static void setRefreshColors(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(
                R.color.primaryColor,
                R.color.accentColor
        );
    }


    /**
     * Sets accent color to the {@link ProgressBar}, only below API 21.
     *
     * @param context     - context for ContextCompat
     * @param progressBar - progress bar to set color
     */
    public static void setProgressBarColor(@NonNull Context context, @NonNull ProgressBar progressBar) {
        setProgressBarColor(context, progressBar, R.color.accentColor);
    }

    /**
     * Sets given color to the {@link ProgressBar}, only below API 21.
     *
     * @param context       - context for ContextCompat
     * @param progressBar   - progress bar to set color
     * @param colorResource - resource id of color to set
     */
    public static void setProgressBarColor(@NonNull Context context, @NonNull ProgressBar progressBar, @ColorRes int colorResource) {
        // A drawable without indeterminate mode is left alone. SRC_IN keeps the drawable's shape
        // and replaces its colour.
        if (Build.VERSION.SDK_INT < 21 && progressBar.getIndeterminateDrawable() != null) {
            int accentColor = ContextCompat.getColor(context, colorResource);

            progressBar.getIndeterminateDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void setItemStatesColors(@NonNull TextView textView, @NonNull View background,
                                           @ColorInt int colorNormal, @ColorInt int colorPressed) {

        // StateListDrawable uses the first state set that matches, so the pressed entry must come
        // before the not-pressed one.
        StateListDrawable statedDrawable = new StateListDrawable();

        ColorDrawable colorDrawablePressed = new ColorDrawable(colorPressed);
        statedDrawable.addState(new int[] { android.R.attr.state_pressed }, colorDrawablePressed);
        statedDrawable.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(colorNormal));

        background.setBackground(statedDrawable);

        // The i-th state set takes colors[i], and the first matching set wins.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] {-android.R.attr.state_pressed},
        };

        int[] colors = new int[]{colorNormal, colorPressed};

        ColorStateList stateList = new ColorStateList(states, colors);
        textView.setTextColor(stateList);
    }

}
