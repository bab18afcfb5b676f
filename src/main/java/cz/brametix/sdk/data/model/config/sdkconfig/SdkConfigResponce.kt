package cz.brametix.sdk.data.model.config.sdkconfig

import cz.brametix.sdk.utils.constant.Constant
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Request and response for server
 * request body and request processing are tailored to GraphQL
 */
data class SdkConfigResponce(val sdkConfig: SdkConfig) {
    companion object {
        /**
         * The GraphQL query is wrapped in JSON under "query", and only requiredAndroidSdkVersion
         * is requested.
         */
        private const val REQUEST = """{"query":"query { sdkConfig { requiredAndroidSdkVersion }}"}"""
        fun requestBody(): RequestBody = RequestBody.create(MediaType.parse(Constant.Headers.CONTENT_TYPE_VALUE), REQUEST)
    }
}
