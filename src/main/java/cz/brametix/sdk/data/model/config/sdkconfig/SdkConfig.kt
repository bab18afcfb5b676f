/*
 * Realm-persisted holder for requiredAndroidSdkVersion, filled from the GraphQL sdkConfig query;
 * it defaults to 0.
 */
package cz.brametix.sdk.data.model.config.sdkconfig

import io.realm.RealmObject

open class SdkConfig constructor(requiredAndroidSdkVersion: Int = 0) : RealmObject() {
    var requiredAndroidSdkVersion: Int = requiredAndroidSdkVersion
}
