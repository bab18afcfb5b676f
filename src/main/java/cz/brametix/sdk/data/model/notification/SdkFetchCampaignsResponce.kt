/*
 * Builds the JSON body for a GraphQL sdkFetchCampaigns query and models its reply as a list of
 * SdkFetchPullNotification records. The requested fields mirror that class's properties, including
 * the nested blocks and their attributes.
 */
package cz.brametix.sdk.data.model.notification

import cz.brametix.sdk.utils.constant.Constant
import okhttp3.MediaType
import okhttp3.RequestBody

data class SdkFetchCampaignsResponce(
    val sdkFetchCampaigns: List<SdkFetchPullNotification>
){

    companion object {
        /**
         * The query sits inside a JSON string, so %s lands between the brackets as raw text; any
         * quotes around ids must already be escaped, for example [\"a\",\"b\"].
         */
        private const val REQUEST = "" +
                "{\"query\":\"" +
                "query { " +
                "sdkFetchCampaigns(ids: [%s]) { " +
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
         * Inserts idsArray verbatim with String.format, adding no quoting or escaping, and uses
         * the content type from Constant.Headers.
         */
        fun requestBody(idsArray: String): RequestBody{
            return RequestBody.create(MediaType.parse(Constant.Headers.CONTENT_TYPE_VALUE), String.format(REQUEST, idsArray))
        }
    }
}
