/*
 * Registers the app's notification channels when the Application is created, so notifications
 * posted to the message or event channel ids have a channel on Android 8.0 and newer.
 */
package cz.vellarel.simplyevents;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import cz.vellarel.simplyevents.util.NotificationConfig;

public class App extends Application {
    
    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannels();

    }
    
    private void createNotificationChannels () {
        
        // Notification channels exist only from API 26; on older devices this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            createNotificationChannel(NotificationConfig.MESSAGES_NOT_CHANNEL_ID);
            createNotificationChannel(NotificationConfig.EVENTS_NOT_CHANNEL_ID);

        }
    }

    private void createNotificationChannel(String channelId) {

        String name = getString(R.string.notification_channel_messages);

        NotificationChannel notChannel = new NotificationChannel(
                channelId,
                name,
                NotificationManager.IMPORTANCE_HIGH);

        notChannel.setLightColor(ContextCompat.getColor(this, R.color.primaryColor));
        notChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationManager notManager = getSystemService(NotificationManager.class);
        // Calling this again for an existing id does not throw; the platform keeps the user's
        // chosen settings and updates only fields such as the name.
        notManager.createNotificationChannel(notChannel);

    }
    
}
