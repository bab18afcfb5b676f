/*
 * Handles taps on campaign notifications by turning a click intent that carries a campaign id into
 * an analytics event and a fresh start of the host app's start activity with that id.
 * NotificationService builds the PendingIntent that delivers the NOTIFICATION_CLICKED action here.
 */
package cz.brametix.sdk.utils.service.notification

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cz.brametix.sdk.BrametixSDK
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent
import cz.brametix.sdk.utils.constant.Constant
import javax.inject.Inject

class NotificationActionService : IntentService(NotificationActionService::class.java.simpleName) {

    @Inject
    lateinit var proxmimitisEvent: ProxmimitisEvent

    override fun onHandleIntent(intent: Intent) {
        // Injection runs first on every intent because openDetail uses the injected event logger.
        BrametixSDK.applicationComponent.inject(this)

        // Any action other than NOTIFICATION_CLICKED is ignored.
        when (intent.action) {
            Constant.Notification.NOTIFICATION_CLICKED -> {
                // A click intent without extras or without the detail campaign id throws here.
                val detailCampaignId = intent.extras!!.getString(Constant.Intent.DETAIL_CAMPAIGN_ID)!!
                openDetail(applicationContext, Constant.Notification.Screen.DETAIL, detailCampaignId)
            }
        }
    }

    private fun openDetail(context: Context, screen: Constant.Notification.Screen, id: String) {

        if (screen == Constant.Notification.Screen.DETAIL)
            proxmimitisEvent.log(Constant.EventType.CAMPAIGN_DETAIL_FROM_PULL_NOTIFICATION, id)

        val activityClass = BrametixSDK.getInstance().getStartActivityClass()
        val addIntent = Intent(context, activityClass)
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity, and CLEAR_TASK clears that task so the start activity becomes its
        // root.
        addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK))
        // The started activity reads the campaign under the CAMPAIGN_ID extra.
        addIntent.putExtra(Constant.Intent.CAMPAIGN_ID, id)

        val bundle = Bundle()
        bundle.putString(Constant.Intent.CAMPAIGN_ID, id)

        // The bundle goes in as the startActivity options argument, not as intent extras.
        context.startActivity(addIntent, bundle)
    }
}
