/*
 * Runs the start-up sequence: fetch and store the application config, then hand off to
 * SdkConfigInteractor for the SDK config. The two calls run strictly in order, and the caller's
 * callbacks are kept in fields shared by both steps.
 */
package cz.brametix.sdk.domain

import cz.brametix.sdk.data.api.BrametixService
import cz.brametix.sdk.data.model.config.sdkapplicationconfig.SdkApplicationConfigResponce
import cz.brametix.sdk.data.store.config.SdkApplicationConfigStore
import cz.brametix.sdk.utils.extensions.unfoldResult
import javax.inject.Inject

class InitInteractor @Inject constructor(
    private val brametixService: BrametixService,
    private val sdkConfigInteractor: SdkConfigInteractor,
    private val sdkApplicationConfigStore: SdkApplicationConfigStore
) {

    /**
     * Lateinit, so init must set these before any network callback reads them; a second init call
     * replaces the callbacks of one still running.
     */
    lateinit var success: () -> Unit
    lateinit var fail: (Throwable) -> Unit

    fun init(success: () -> Unit, fail: (Throwable) -> Unit) {
        this.success = success
        this.fail = fail
        loadSdkApplicationConfig()
    }

    private fun loadSdkApplicationConfig() {
        brametixService.getSdkApplicationConfig(SdkApplicationConfigResponce.requestBody()).unfoldResult().subscribe(
            {
                sdkApplicationConfigStore.setSdkApplicationConfig(it.sdkApplicationConfig)
                // The SDK config is requested only after the application config is stored; a
                // failure in either step goes to fail and stops the chain.
                loadSdkConfig()
            }, {
                fail(it)
            })
    }

    private fun loadSdkConfig() {
        sdkConfigInteractor.init({
            success()
        }, {
            fail(it)
        })
    }
}
