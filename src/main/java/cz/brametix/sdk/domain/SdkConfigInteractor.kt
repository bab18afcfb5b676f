/*
 * Fetches the SDK config, stores it, then lets SharedPreferences decide whether this SDK may run.
 * The config is stored even when that check fails.
 */
package cz.brametix.sdk.domain

import cz.brametix.sdk.data.api.BrametixService
import cz.brametix.sdk.data.model.config.sdkconfig.SdkConfigResponce
import cz.brametix.sdk.data.store.config.SdkConfigStore
import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdk.utils.extensions.unfoldResult
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences
import javax.inject.Inject

class SdkConfigInteractor @Inject constructor(
    private val brametixService: BrametixService,
    private val sharedPreferences: SharedPreferences,
    private val sdkConfigStore: SdkConfigStore
) {

    fun init(success: () -> Unit, fail: (Throwable) -> Unit) {
        brametixService.getSdkConfig(SdkConfigResponce.requestBody()).unfoldResult().subscribe(
            {
                sdkConfigStore.setSdkConfig(it.sdkConfig)
                if (sharedPreferences.isSDKSupport()){
                    success()
                }else{
                    // The caller sees a Throwable whose message is Constant.Log.UPDATE_SDK, not a
                    // network error, so it can tell the two apart.
                    fail(Throwable(Constant.Log.UPDATE_SDK))
                }
            }, {
                fail(it)
            }
        )
    }
}
