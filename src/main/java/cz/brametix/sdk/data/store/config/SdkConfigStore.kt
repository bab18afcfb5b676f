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
        // have run first. It is copied out, because the Realm is closed after the read.
        return Realm.getDefaultInstance().use {
            it.copyFromRealm(it.where(SdkConfig::class.java)
                .findFirst()!!)
        }
    }

    /**
     * Saving the SdkConfig.
     *
     * @param sdkConfig Config to cache.
     */
    fun setSdkConfig(sdkConfig: SdkConfig) {
        // delete() runs in the insert's transaction, so readers see the old or the new config, and
        // if the insert fails the old one remains.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                delete(it)
                // Insert the new config after the old one was removed
                it.insert(sdkConfig)
            }
        }
    }

    /**
     * Removes every SdkConfig row, which keeps at most one stored. Runs in the caller's
     * transaction.
     */
    private fun delete(realm: Realm) {
        // Delete all stored configs
        realm.delete(SdkConfig::class.java)
    }
}
