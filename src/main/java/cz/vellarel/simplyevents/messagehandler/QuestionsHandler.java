/*
 * Handles a questions push by relaying the payload's event id to the questions screen as a local
 * broadcast. It makes no network request and shows no notification.
 */
package cz.vellarel.simplyevents.messagehandler;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cz.vellarel.simplyevents.fragment.module.firstlevel.QuestionsFragment;

import java.util.Map;

public class QuestionsHandler extends AMessageHandler {

    public QuestionsHandler() {
        super(PushMessageType.QUESTIONS);
    }

    @Override
    public void processMessage(Map<String, String> data, Context context) {
        Intent intent = new Intent(QuestionsFragment.ACTION_QUESTIONS_UPDATE);
        // The payload key "eventID" is renamed to "event_id", and a missing key sends a null
        // extra.
        intent.putExtra("event_id", data.get("eventID"));

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
