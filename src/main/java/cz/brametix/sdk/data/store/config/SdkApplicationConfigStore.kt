package cz.brametix.sdk.data.store.config

import cz.brametix.sdk.data.model.config.sdkapplicationconfig.SdkApplicationConfig
import io.realm.Realm
import javax.inject.Inject

/**
 * Get/Set the SdkApplicationConfig in the disk storage.
 *
 */
class SdkApplicationConfigStore @Inject constructor() {

    /**
     * Returns the cached config.
     *
     * @return Cached config.
     */
    fun getSdkApplicationConfig(): SdkApplicationConfig? {
        // Returns null when no config is stored, otherwise the first stored row as a managed Realm
        // object.
        return Realm.getDefaultInstance()
            .where(SdkApplicationConfig::class.java)
            .findFirst()
    }

    /**
     * Saving the SdkApplicationConfig.
     *
     * @param sdkApplicationConfig config to cache.
     */
    fun setSdkApplicationConfig(sdkApplicationConfig: SdkApplicationConfig) {
        // copyToRealmOrUpdate needs a primary key on SdkApplicationConfig; a row with the same key
        // is replaced, otherwise one is added.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.copyToRealmOrUpdate(sdkApplicationConfig)
            }
        }
    }
}
