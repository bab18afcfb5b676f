package cz.vellarel.simplyevents.service;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import cz.vellarel.simplyevents.messagehandler.AMessageHandler;
import cz.vellarel.simplyevents.messagehandler.AdminMessageHandler;
import cz.vellarel.simplyevents.messagehandler.MeetingHandler;
import cz.vellarel.simplyevents.messagehandler.MeetingMessageHandler;
import cz.vellarel.simplyevents.messagehandler.PushMessageType;
import cz.vellarel.simplyevents.messagehandler.QuestionsHandler;

import java.util.Map;

/**
 * Service handling received Firebase Cloud Messaging push messages.
 * Each message is passed to a handler selected by its type. FCM hands every event to this one
 * service, so new tokens reach the inherited onNewToken.
 */
public class MyFirebaseMessagingService extends MyInstanceIDListenerService {

    /** key of the extra that marks an intent built from a push message */
    public static final String EXTRA_PUSH_MSG = "push_msg";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            AMessageHandler handler;
            Map<String, String> data = remoteMessage.getData();
            // The handler is chosen by the "type" value in the data payload.
            PushMessageType type = PushMessageType.getType(data.get("type"));

            // the type is used for selection of the correct handler according to the push message type
            switch (type) {
                case EVENT_MESSAGE:         handler = new AdminMessageHandler();    break;
                case MEETING:               handler = new MeetingHandler();         break;
                case MEETING_MESSAGE:       handler = new MeetingMessageHandler();  break;
                case QUESTIONS:             handler = new QuestionsHandler();       break;
                // Any other type, or a handler failing with IllegalArgumentException, ends in the
                // catch below. The message is logged and dropped.
                default:
                    throw new IllegalArgumentException("Unknown push message type.");
            }

            handler.processMessage(data, this);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught. Other exceptions from a handler propagate
            // out of the service.
            Log.e(MyFirebaseMessagingService.class.getCanonicalName(), e.getMessage());
        }
    }
}
