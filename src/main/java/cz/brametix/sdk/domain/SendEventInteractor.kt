package cz.brametix.sdk.domain

import cz.brametix.sdk.data.api.BrametixService
import cz.brametix.sdk.data.model.local.event.SdkCreateLog
import cz.brametix.sdk.data.store.local.EventStore
import cz.brametix.sdk.utils.extensions.unfoldResult
import javax.inject.Inject

class SendEventInteractor @Inject constructor(
    private val brametixService: BrametixService,
    private val eventStore: EventStore
) {
    /**
     * At most 100 events go out per request.
     */
    private val queueCount: Long = 100

    fun init(success: () -> Unit, fail: (Throwable) -> Unit) {

        val events = eventStore.getEvents(queueCount)

        if (events.isNotEmpty()) {
            brametixService.logEvents(SdkCreateLog.requestBody(events)).unfoldResult().subscribe(
                {
                    eventStore.deleteFirst(events.size.toLong())
                    // The sent batch is deleted (events stored meanwhile stay) and the next one sent
                    // until the store is empty. A failed batch stops the loop and stays stored.
                    init(success, fail) },
                { fail(it) }
            )
        }else{
            success()
        }
    }
}
