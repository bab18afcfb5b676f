package cz.brametix.sdk.utils.sharedpreferences

import android.content.Context
import android.preference.PreferenceManager
import cz.brametix.sdk.data.store.config.SdkConfigStore
import cz.brametix.sdk.injection.qualifier.ApplicationContext
import cz.brametix.sdk.utils.Utils
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent
import javax.inject.Inject

class SharedPreferences @Inject constructor(@ApplicationContext context: Context,
                     private val sdkConfigStore: SdkConfigStore,
                     private val proxmimitisEvent: ProxmimitisEvent) {
    private val sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The id is created and stored only when none exists, so NEW_INSTALLATION is logged once per
     * stored id, and again after app data is cleared.
     */
    fun getDeviceUUID(): String {
        return if (sharedPreferences.contains("device_uuid")) {
            sharedPreferences.getString("device_uuid", "")!!
        } else {
            val uuid = Utils.createUuid()
            sharedPreferences.edit().putString("device_uuid", uuid).apply()
            proxmimitisEvent.log("NEW_INSTALLATION")
            uuid
        }
    }

    fun isSDKSupport(): Boolean {
        // Supported only when the config requires version 1 or lower.
        return 1 >= sdkConfigStore.getSdkConfig().requiredAndroidSdkVersion
    }
}
