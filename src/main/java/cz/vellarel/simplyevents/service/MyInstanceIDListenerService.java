package cz.vellarel.simplyevents.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;

import cz.vellarel.simplyevents.util.Utils;

public class MyInstanceIDListenerService extends FirebaseMessagingService {

    /**
     * The new token is sent only when a user is logged in and online. Otherwise it is neither kept
     * nor retried here.
     */
    @Override
    public void onNewToken(String token) {
        // get shared preferences
        SharedPreferences prefs = getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE);
        // get xauth token
        String xauthToken = prefs.getString("xauth_token", null);
        // if user is logged in and have working internet connection
        if (xauthToken != null && Utils.isInternetAvailable(this)) {
            // send push token to server
            Utils.sendPushToken(this, token, xauthToken);
        }
    }
}
