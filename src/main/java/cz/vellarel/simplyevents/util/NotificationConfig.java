/*
 * Constants shared by notification code: two channel ids, the default notification sound and
 * public lock-screen visibility; the private constructor stops anyone from creating an instance.
 */
package cz.vellarel.simplyevents.util;

import android.app.Notification;
import android.media.RingtoneManager;
import android.net.Uri;

public class NotificationConfig {

    public static final String MESSAGES_NOT_CHANNEL_ID = "MESSAGES_NOT_CHANNEL_ID";
    public static final String EVENTS_NOT_CHANNEL_ID = "EVENTS_NOT_CHANNEL_ID";

    public static final Uri SOUND_URI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    public static final int LOCK_SCREEN_VISIBILITY = Notification.VISIBILITY_PUBLIC;

    private NotificationConfig(){
        // hidden constructor
    }
}
