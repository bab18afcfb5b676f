/*
 * Keeps a per-installation device UUID in the app's default shared preferences, creating it on
 * first request, and compares the SDK's version code with the minimum that the stored SDK config
 * asks for.
 */
package cz.brametix.sdk.utils.sharedpreferences

import android.content.Context
import android.preference.PreferenceManager
import cz.brametix.sdk.data.store.config.SdkConfigStore
import cz.brametix.sdk.injection.qualifier.ApplicationContext
import cz.brametix.sdk.utils.Utils
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent
import cz.brametix.sdk.utils.constant.Constant
import javax.inject.Inject

class SharedPreferences @Inject constructor(@ApplicationContext context: Context,
                     private val sdkConfigStore: SdkConfigStore,
                     private val proxmimitisEvent: ProxmimitisEvent) {
    private val sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun getDeviceUUID(): String {
        // The UUID is made only when the key is absent, so later calls return the saved value and
        // the new-installation event is logged only that first time.
        return if (sharedPreferences.contains(Constant.SharedPreferences.DEVICE_UUID)) {
            sharedPreferences.getString(Constant.SharedPreferences.DEVICE_UUID, "")!!
        } else {
            val uuid = Utils.createUuid()
            // apply() writes in the background, so the UUID is returned before the write is known
            // to reach disk.
            sharedPreferences.edit().putString(Constant.SharedPreferences.DEVICE_UUID, uuid).apply()
            proxmimitisEvent.log(Constant.EventType.NEW_INSTALLATION)
            uuid
        }
    }

    fun isSDKSupport(): Boolean {
        // Supported only when the config requires this version or a lower one.
        return Constant.SDK.VERSION_CODE >= sdkConfigStore.getSdkConfig().requiredAndroidSdkVersion
    }
}
