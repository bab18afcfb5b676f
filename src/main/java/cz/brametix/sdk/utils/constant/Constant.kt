/*
 * Groups shared constants by use: the log tag and messages, preference keys, the SDK version code,
 * HTTP header names, content block and campaign type names, notification ids and screens, intent
 * extra keys and analytics event types. The nested objects only act as namespaces; the interface
 * itself declares no members.
 */
package cz.brametix.sdk.utils.constant

interface Constant {
    object Log {
        const val TAG = "Brametix SDK"
        const val START_SUCCESS = "Promimits start success"
        const val UPDATE_SDK = "This version of SDK is no supported"
    }

    object SharedPreferences {
        const val DEVICE_UUID = "device_uuid"
    }

    object SDK {
        const val VERSION_CODE = 1
    }

    /**
     * These are header names, used as keys; CONTENT_TYPE_VALUE is a header value, not a name.
     */
    object Headers {
        const val PLATFORM = "platform"
        const val APPLICATION_KEY = "application-key"
        const val DEVICE_ID = "device-id"
        const val DEVICE_OS = "device-os"
        const val DEVICE_VENDOR = "device-vendor"
        const val DEVICE_MODEL = "device-model"
        const val SDK_VERSION = "sdk-version"
        const val HAS_NOTIFICATION_PERMISSION = "has-notification-permission"
        const val HAS_INTERNET_CONNECTION = "has-internet-connection"
        const val HAS_LOCATION_PERMISSION = "has-location-permission"
        const val HAS_BLUETOOTH_TURNED_ON = "has-bluetooth-turned-on"

        const val CONTENT_TYPE_VALUE = "application/json"
    }

    /**
     * Each value equals its own name; BlockType.WEB_PAGE and CampaignType.WEB_PAGE are the same
     * string, so the two groups cannot be told apart by value alone.
     */
    object BlockType {
        const val TITLE = "TITLE"
        const val HEADING = "HEADING"
        const val PARAGRAPH = "PARAGRAPH"
        const val BUTTON = "BUTTON"
        const val UNORDERED_LIST = "UNORDERED_LIST"
        const val ORDERED_LIST = "ORDERED_LIST"
        const val IMAGE = "IMAGE"
        const val WEB_PAGE = "WEB_PAGE"
    }

    object CampaignType {
        const val WEB_PAGE = "WEB_PAGE"
        const val PAGE = "PAGE"
        const val IN_APP_EVENT = "IN_APP_EVENT"
        const val CUSTOM_ENDPOINT = "CUSTOM_ENDPOINT"
    }

    object Notification {
        const val SUMMARY_ID = 1001
        const val GROUP_KEY_CAMPAING_NOTIFICATION = "cz.brametix.sdk"
        const val NOTIFICATION_CLICKED = "click"

        enum class Screen {
            ARCHIVE,
            DETAIL
        }
    }
    /**
     * Extra keys for intents; DETAIL_CAMPAIGN_ID is a different key from CAMPAIGN_ID, so reading
     * one never returns a value stored under the other.
     */
    object Intent {
        const val CAMPAIGN_ID = "campaign_id"
        const val BEACON_NAMESPACE = "beacon_namespace"
        const val BEACON_INSTANCE = "beacon_instance"
        const val DETAIL_CAMPAIGN_ID = "detail_campaign_id"
    }

    /**
     * These strings have the form taken by the type argument of ProxmimitisEvent.log, and each
     * value equals its constant's name.
     */
    object EventType {
        const val APP_STARTED = "APP_STARTED"
        const val APP_CLOSED = "APP_CLOSED"
        const val NEW_INSTALLATION = "NEW_INSTALLATION"
        const val PULL_NOTIFICATION = "PULL_NOTIFICATION"
        const val CAMPAIGNS_LIST = "CAMPAIGNS_LIST"
        const val CAMPAIGN_DETAIL_FROM_PULL_NOTIFICATION = "CAMPAIGN_DETAIL_FROM_PULL_NOTIFICATION"
        const val CAMPAIGN_DETAIL_FROM_CAMPAIGNS_LIST = "CAMPAIGN_DETAIL_FROM_CAMPAIGNS_LIST"
    }
}
