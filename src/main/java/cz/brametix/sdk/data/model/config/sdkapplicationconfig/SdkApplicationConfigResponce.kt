package cz.brametix.sdk.data.model.config.sdkapplicationconfig

import cz.brametix.sdk.utils.constant.Constant
import okhttp3.MediaType
import okhttp3.RequestBody

data class SdkApplicationConfigResponce(val sdkApplicationConfig: SdkApplicationConfig) {
    companion object {
        /**
         * GraphQL query wrapped as a JSON object with one query key and escaped inner quotes; the
         * theme fields are separated by spaces, which GraphQL treats like commas.
         */
        private const val REQUEST =
            "{\"query\":\"query { sdkApplicationConfig { id, name, key, useAppBadges, beaconExpiration, " +
                    "campaignExpiration, requiredSdkVersionExpiration, scaningIntervalOnForeground, androidScaningIntervalOnBackground, " +
                    "dailyNotificationLimit, namespaces{name, eddystoneUid},  theme { primaryColor backgroundColor textColor " +
                    "fontSize lineHeight spacing titleColor titleFontSize headingColor headingFontSize buttonTextColor buttonBackground }}}\"}"

        /**
         * Creates a new body on each call, using the content type from Constant.Headers, for
         * getSdkApplicationConfig.
         */
        fun requestBody(): RequestBody {
            return RequestBody.create(MediaType.parse(Constant.Headers.CONTENT_TYPE_VALUE), REQUEST)
        }
    }
}
