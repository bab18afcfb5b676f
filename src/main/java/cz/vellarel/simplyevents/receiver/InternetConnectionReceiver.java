/*
 * Reacts to a broadcast only when a network is connected. It then posts a logout for a leftover
 * token stored in the user preferences, deletes that token and turns its own component off, so it
 * handles one connected broadcast at most.
 */
package cz.vellarel.simplyevents.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import cz.vellarel.simplyevents.R;
import cz.vellarel.simplyevents.comunicator.ExecutorPost;
import cz.vellarel.simplyevents.util.Utils;

/**
 * Broadcast receiver listening to internet connection changes. Once connected, it tries to log out the previous user
 * (if an old token is still stored) and then disables itself.
 */
public class InternetConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no connection nothing changes, so the receiver stays enabled and checks again on
        // the next broadcast.
        if (Utils.isInternetAvailable(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("cz.vellarel.simplyevents.user", Context.MODE_PRIVATE);
            // serverLogoutUrl is assigned only inside the branch below; oldToken is null when no
            // earlier session left a token.
            String serverLogoutUrl, oldToken  = sharedPreferences.getString("old_xauth_token", null);

            if (oldToken != null) {
                serverLogoutUrl = context.getString(R.string.jsonUrl) + "/logout";
                ExecutorPost executorPost = new ExecutorPost(context);
                // The old token is passed as the auth argument and the request body is null.
                executorPost.execute(serverLogoutUrl, oldToken, null);
                // The token is removed as soon as the request is started, whatever its outcome.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("old_xauth_token");
                editor.apply();
            }

            // This runs whether or not a token was found; DONT_KILL_APP keeps the app process
            // running while the component state changes.
            ComponentName receiver = new ComponentName(context, InternetConnectionReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
