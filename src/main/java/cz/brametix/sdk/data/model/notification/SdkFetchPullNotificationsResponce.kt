/*
 * Builds the JSON body for a GraphQL sdkFetchPullNotifications query filtered by beacon namespace
 * and instance. It models the reply as a list of SdkFetchPullNotification records, requesting the
 * same field set as the campaigns query.
 */
package cz.brametix.sdk.data.model.notification

import cz.brametix.sdk.utils.constant.Constant
import okhttp3.MediaType
import okhttp3.RequestBody

data class SdkFetchPullNotificationsResponce(
    val sdkFetchPullNotifications: List<SdkFetchPullNotification>
    ){

    companion object {
        /**
         * Each %s sits between \\\" in source, which is \" in the JSON and a plain quote once
         * parsed, so each beacon value becomes a GraphQL string literal.
         */
        private const val REQUEST = "" +
                "{\"query\":\"" +
                "query { " +
                "sdkFetchPullNotifications(beaconNamespace: \\\"%s\\\", beaconInstance:\\\"%s\\\") { " +
                "id, type, cooldown, maximumNotificationsPerUser, " +
                "notificationTitle, " +
                "notificationText, " +
                "notificationImage, " +
                "listImage, " +
                "listTitle, " +
                "listText, " +
                "inAppEvent, " +
                "blocks{id, type, attributes {id, key, value}}," +
                "detailUrl, " +
                "isActive " +
                "}}  " +
                "\"}"

        /**
         * Arguments fill the two %s slots in order, namespace first, and are inserted unescaped.
         */
        fun requestBody(beaconNamespace: String, beaconInstance: String): RequestBody{
            return RequestBody.create(MediaType.parse(Constant.Headers.CONTENT_TYPE_VALUE), String.format(REQUEST, beaconNamespace, beaconInstance))
        }
    }
}
