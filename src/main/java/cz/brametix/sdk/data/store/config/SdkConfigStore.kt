package cz.brametix.sdk.data.store.config

import cz.brametix.sdk.data.model.config.sdkconfig.SdkConfig
import io.realm.Realm
import javax.inject.Inject

/**
 * Get/Set the SdkConfig in the disk storage.
 *
 */
class SdkConfigStore @Inject constructor() {

    /**
     * Returns the cached config.
     *
     * @return Cached Config.
     */
    fun getSdkConfig(): SdkConfig {
        // The !! throws NullPointerException when no SdkConfig is stored, so setSdkConfig must
        // have run first.
        return Realm.getDefaultInstance()
            .where(SdkConfig::class.java)
            .findFirst()!!
    }

    /**
     * Saving the SdkConfig.
     *
     * @param sdkConfig Config to cache.
     */
    fun setSdkConfig(sdkConfig: SdkConfig) {
        // delete() commits in its own transaction before the insert, so if the insert fails no
        // SdkConfig remains.
        Realm.getDefaultInstance().use { realm ->
            delete()
            realm.executeTransaction {
                // Insert the new config after the old one was removed
                it.insert(sdkConfig)
            }
        }
    }

    /**
     * Removes every SdkConfig row, which keeps at most one stored.
     */
    private fun delete() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Delete all stored configs
                it.delete(SdkConfig::class.java)
            }
        }
    }
}
