/*
 * Decides whether the pull notifications fetched for a detected beacon are shown, and shows them.
 * onReceive hands the beacon namespace and instance to FetchPullNotificationInteractor, and each
 * returned campaign passes three gates in order: the app-wide daily limit, the campaign cooldown,
 * then the per-user maximum for that campaign. The gates read and write shared records in
 * DailyLimitStore and CampaignStore, so their order matters: the cooldown check stores an unseen
 * campaign before the per-user check looks it up. A static counter gives every shown notification
 * its own id.
 */
package cz.brametix.sdk.utils.service.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cz.brametix.sdk.BrametixSDK
import cz.brametix.sdk.data.model.config.sdkapplicationconfig.SdkApplicationConfig
import cz.brametix.sdk.data.model.local.Campaign
import cz.brametix.sdk.data.model.local.DailyLimit
import cz.brametix.sdk.data.model.notification.SdkFetchPullNotification
import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore
import cz.brametix.sdk.data.store.local.CampaignStore
import cz.brametix.sdk.data.store.local.DailyLimitStore
import cz.brametix.sdk.domain.FetchPullNotificationInteractor
import cz.brametix.sdk.utils.Utils
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent
import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdk.utils.extensions.BitmapUrl
import cz.brametix.sdkSample.R
import java.util.Calendar
import javax.inject.Inject

class NotificationService : BroadcastReceiver() {

    @Inject
    lateinit var proxmimitisEvent: ProxmimitisEvent
    @Inject
    lateinit var sdkApplicationConfigStore: SdkApplicationConfigStore
    @Inject
    lateinit var campaignStore: CampaignStore
    @Inject
    lateinit var dailyLimitStore: DailyLimitStore
    @Inject
    lateinit var fetchPullNotification: FetchPullNotificationInteractor

    companion object {
        /**
         * Added to SUMMARY_ID so each notification shown in this process gets its own notification id
         * and PendingIntent request code.
         */
        private var numberOfBundled: Int = 0
    }

    override fun onReceive(context: Context, intent: Intent) {
        BrametixSDK.applicationComponent.inject(this)

        // BeaconService always puts both extras.
        val beaconNamespace = intent.getStringExtra(Constant.Intent.BEACON_NAMESPACE)!!
        val beaconInstance = intent.getStringExtra(Constant.Intent.BEACON_INSTANCE)!!

        // Each result is logged as a PULL_NOTIFICATION event with the beacon ids whether or not it
        // was processed, and processing is skipped when no application config is stored.
        fetchPullNotification.init(beaconNamespace, beaconInstance) { result ->
            result.forEach {
                val sdkApplicationConfig = sdkApplicationConfigStore.getSdkApplicationConfig()
                if (sdkApplicationConfig != null) {
                    processCampaign(it, sdkApplicationConfig, beaconNamespace, beaconInstance, context)
                }
                proxmimitisEvent.log(Constant.EventType.PULL_NOTIFICATION, it.id, beaconNamespace, beaconInstance)
            }
        }
    }

    private fun processCampaign(
        sdkFetchPullNotification: SdkFetchPullNotification, sdkApplicationConfig: SdkApplicationConfig,
        beaconNamespace: String, beaconInstance: String, context: Context
    ) {
        // check daily limit  of notification
        if (!isDailyLimitReached(sdkApplicationConfig)) {
            // check cooldown of campaign
            if (canUserGetThisCampaign(
                    sdkFetchPullNotification.id, sdkFetchPullNotification.cooldown,
                    beaconNamespace, beaconInstance
                )
            ) {
                // check if exist maximum notification per user of campaign
                if (!isBelowMaximumNotificationsPerUser(
                        sdkFetchPullNotification.id,
                        sdkFetchPullNotification.maximumNotificationsPerUser
                    ) && sdkFetchPullNotification.maximumNotificationsPerUser != 0
                ) {
                    // Reached only when the per-user check fails and the limit is nonzero; with a
                    // limit of 0 the check counts nothing and returns false, but the != 0 test
                    // still sends the campaign to showCampaign.
                    Log.wtf(Constant.Log.TAG, "Exceeded the notification limit for this campaign")
                } else {
                    showCampaign(sdkFetchPullNotification, sdkApplicationConfig, context)
                }
            } else {
                Log.wtf(Constant.Log.TAG, "The cooldown of campaign not expired")
            }
        } else {
            Log.wtf(Constant.Log.TAG, "The daily limit of notification has been exceeded")
        }
    }

    /**
     * Returns true when today's count has reached a nonzero dailyNotificationLimit; otherwise it
     * counts this campaign against the day before the later gates run. Example: limit 5 and stored
     * count 4 gives count 5 and false, and the next call finds 5 >= 5 and returns true. A limit of
     * 0 never blocks.
     */
    private fun isDailyLimitReached(sdkApplicationConfig: SdkApplicationConfig): Boolean {
        val midnights = Utils.getMidnights()
        var dailyLimit = dailyLimitStore.getDailyLimit(midnights.first, midnights.second)
        var isReach = false

        if (dailyLimit != null) {
            if (dailyLimit.countOfSendNotification >= sdkApplicationConfig.dailyNotificationLimit && sdkApplicationConfig.dailyNotificationLimit != 0) {
                isReach = true
            } else {
                dailyLimit.countOfSendNotification++
            }
        } else {
            // With no record in the range, a new one starts at count 1, which already includes
            // this notification.
            dailyLimit = DailyLimit(Utils.createUuid(), Calendar.getInstance().timeInMillis, 1)
        }

        // Saved in every branch, including the blocked one where the record is unchanged.
        dailyLimitStore.setDailyLimit(dailyLimit)

        return isReach
    }

    /**
     * Returns false while the stored campaign's cooldown since its last update has not passed.
     * Example: update 1000 and Utils.toMillis(cooldown) 5000 lets a call at 7000 pass and move
     * update to 7000, while a call at 6000 fails and leaves the record unchanged. Passing also
     * records the current beacon namespace and instance.
     */
    private fun canUserGetThisCampaign(
        campaignId: String, cooldown: Int,
        beaconNamespace: String, beaconInstance: String
    ): Boolean {
        var campaign = campaignStore.getCampaign(campaignId)
        val timestamp = Calendar.getInstance().timeInMillis
        var isOk = true

        if (campaign != null) {
            if (timestamp > campaign.update + Utils.toMillis(cooldown)) {
                campaign.update = timestamp
                campaign.beaconNamespace = beaconNamespace
                campaign.beaconInstance = beaconInstance
            } else {
                isOk = false
            }
        } else {
            // An unseen campaign always passes and is stored with count 0 and the current time.
            campaign = Campaign(campaignId, beaconNamespace, beaconInstance, 0, timestamp)
        }

        // Written in both outcomes, so the campaign exists when isBelowMaximumNotificationsPerUser
        // reads it right after.
        campaignStore.setCampaign(campaign)

        return isOk
    }

    /**
     * Counts one more notification and saves the campaign only when its count is below the
     * maximum. Example: maximum 3 and count 2 gives count 3 and true, and the next call finds 3
     * not below 3 and returns false. A missing campaign also gives false.
     */
    private fun isBelowMaximumNotificationsPerUser(campaignId: String, maximumNotificationsPerUser: Int): Boolean {
        val campaign = campaignStore.getCampaign(campaignId)
        var isAllow = false

        if (campaign != null) {
            if (campaign.countOfSendNotification < maximumNotificationsPerUser) {
                campaign.countOfSendNotification++
                isAllow = true
            }
        }

        if (isAllow && campaign != null) {
            campaignStore.setCampaign(campaign)
        }

        return isAllow
    }

    private fun showCampaign(sdkFetchPullNotification: SdkFetchPullNotification, sdkApplicationConfig: SdkApplicationConfig, context: Context) {
        val channelId = context.getString(R.string.sdk_app_name)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        // Notification channels exist only from Android O; the channel id is the sdk_app_name
        // string and its badge setting follows useAppBadges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.notification_chanel)
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.setShowBadge(sdkApplicationConfig.useAppBadges)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationManagerCompat: NotificationManagerCompat = NotificationManagerCompat.from(context)
        val notificationId = Constant.Notification.SUMMARY_ID

        // Incremented before use, so the first notification in a process gets SUMMARY_ID + 1 for
        // both notify and the request code. Distinct request codes keep FLAG_UPDATE_CURRENT from
        // replacing the extras of an earlier notification's PendingIntent.
        ++numberOfBundled
        val addIntent =
            Intent(context, NotificationActionService::class.java).setAction(Constant.Notification.NOTIFICATION_CLICKED)
        addIntent.putExtra(Constant.Intent.DETAIL_CAMPAIGN_ID, sdkFetchPullNotification.id)
        addIntent.putExtra("bundle_key", Bundle())
        val actionIntent = PendingIntent.getService(
            context, numberOfBundled + notificationId,
            addIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        val builder = NotificationCompat.Builder(context, channelId)
        if (!sdkFetchPullNotification.notificationTitle.isNullOrEmpty()) {
            builder.setContentTitle(sdkFetchPullNotification.notificationTitle)
        }
        builder.setChannelId(channelId)
            .setContentText(sdkFetchPullNotification.notificationText)
            .setAutoCancel(true)
            .setTicker(sdkFetchPullNotification.notificationTitle)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(android.R.drawable.ic_notification_clear_all)
            .setContentIntent(actionIntent)
            .setGroup(Constant.Notification.GROUP_KEY_CAMPAING_NOTIFICATION)

        if (!sdkFetchPullNotification.notificationImage.isNullOrEmpty()) {
            // The large icon is the bitmap that BitmapUrl returns for the image URL, obtained
            // before the notification is posted.
            builder.setLargeIcon(BitmapUrl(sdkFetchPullNotification.notificationImage!!).execute().get())
        }

        notificationManagerCompat.notify(numberOfBundled + notificationId, builder.build())

        // Logged once per shown notification, without campaign or beacon ids, on top of the
        // per-result event in onReceive.
        proxmimitisEvent.log(Constant.EventType.PULL_NOTIFICATION)
    }
}
