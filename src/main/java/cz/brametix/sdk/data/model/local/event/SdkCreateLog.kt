/*
 * Builds the HTTP body for the sdkCreateLog GraphQL mutation, writing each event as an inline
 * object literal and wrapping the whole query in a JSON object.
 */
package cz.brametix.sdk.data.model.local.event

import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdk.utils.extensions.toZonedStringDate

import okhttp3.MediaType
import okhttp3.RequestBody

class SdkCreateLog {
    companion object {
        /**
         * The events are inlined into the GraphQL query text inside a JSON string. For that
         * reason, string values are wrapped in escaped quotes; a missing one is sent as null.
         */
        fun requestBody(events: List<Event>): RequestBody {

            // Accumulates the object literals; it stays empty for an empty list, which gives
            // events: [].
            var eventsData = ""

            // eventType is inserted without quotes, and a null optional field prints as the bare
            // word null; a namespace abc appears in the body as \"abc\".
            events.map { event ->
                val eventData = "{ " +
                        "eventType: ${event.eventType}, " +
                        "timestamp: \\\"${event.timestamp.toZonedStringDate()}\\\", " +
                        "beaconNamespace: ${event.beaconNamespace?.let { "\\\"$it\\\"" }}, " +
                        "beaconInstance: ${event.beaconInstance?.let { "\\\"$it\\\"" }}, " +
                        "campaignId: ${event.campaignId?.let { "\\\"$it\\\"" }}, " +
                        "hasBluetoothTurnedOn: ${event.hasBluetoothTurnedOn}, " +
                        "hasInternetConnection: ${event.hasInternetConnection}, " +
                        "hasLocationPermission: ${event.hasLocationPermission}, " +
                        "hasNotificationPermission: ${event.hasNotificationPermission} " +
                        "}, "
                // Each literal ends with a comma and gets a leading space, so two events give "
                // {...},  {...}, " with a trailing comma before the closing bracket.
                eventsData = "$eventsData $eventData"
            }

            return RequestBody.create(
                MediaType.parse(Constant.Headers.CONTENT_TYPE_VALUE),
                REQUEST.format(
                    eventsData
                )
            )
        }

        /**
         * %s receives the accumulated literals inside the mutation's events list.
         */
        private const val REQUEST = "{\"query\":\"mutation{sdkCreateLog(events: [%s])}\"}"
    }
}
