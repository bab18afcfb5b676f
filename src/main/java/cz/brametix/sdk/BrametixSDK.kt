/*
 * Bootstraps the SDK: a Dagger component is built from the Application, a single instance is
 * injected with its interactors and services, and then storage, image loading, date-time support
 * and the startup work are set up. Callers must run init before any other member, because every
 * property here is lateinit and reading one earlier throws. Beacon scanning and event sending
 * start only after the init interactor succeeds, and campaign refresh is started separately.
 */
package cz.brametix.sdk

import android.app.Application
import android.util.Log

import com.facebook.drawee.backends.pipeline.Fresco
import com.jakewharton.threetenabp.AndroidThreeTen

import cz.brametix.sdk.domain.InitInteractor
import cz.brametix.sdk.domain.RefreshCampaignInteractor
import cz.brametix.sdk.domain.SendEventInteractor
import cz.brametix.sdk.injection.component.ApplicationComponent
import cz.brametix.sdk.injection.component.DaggerApplicationComponent
import cz.brametix.sdk.injection.module.ApplicationModule
import cz.brametix.sdk.utils.analytics.ProxmimitisEvent
import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdk.utils.service.beacon.BeaconService
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences

import io.realm.Realm
import io.realm.RealmConfiguration

import javax.inject.Inject

class BrametixSDK {
    companion object {
        private lateinit var brametixSDK: BrametixSDK
        internal lateinit var applicationComponent: ApplicationComponent

        /**
         * Calling this again builds a new component and replaces the instance that getInstance
         * returns.
         */
        fun init(app: Application, sdkDevelopmentKey: String, startActivityClass: Class<*>) {
            applicationComponent = DaggerApplicationComponent.builder()
                    .applicationModule(ApplicationModule(app))
                    .build()
            brametixSDK = BrametixSDK()
            // Injection has to happen before prepare, because prepare and start use the injected
            // fields.
            applicationComponent.inject(brametixSDK)
            brametixSDK.startActivityClass = startActivityClass
            brametixSDK.prepare(app, sdkDevelopmentKey)
        }

        fun getInstance(): BrametixSDK {
            return brametixSDK
        }
    }

    internal lateinit var app: Application
    internal lateinit var sdkDevelopmentKey: String
    internal lateinit var startActivityClass: Class<*>

    @Inject
    internal lateinit var initInteractor: InitInteractor

    @Inject
    internal lateinit var refreshCampaignInteractor: RefreshCampaignInteractor

    @Inject
    internal lateinit var beaconService: BeaconService

    @Inject
    internal lateinit var sendEventInteractor: SendEventInteractor

    @Inject
    internal lateinit var proxmimitisEvent: ProxmimitisEvent

    @Inject
    internal lateinit var sharedPreferences: SharedPreferences

    fun deviceUUID(): String {
        return sharedPreferences.getDeviceUUID()
    }

    private fun prepare(app: Application, sdkDevelopmentKey: String) {
        this.app = app
        this.sdkDevelopmentKey = sdkDevelopmentKey

        Realm.init(app)
        // A schema that differs from version 1 deletes the local database instead of migrating it.
        val config = RealmConfiguration.Builder()
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build()
        // This is set before start() so that any default Realm opened afterwards gets this
        // configuration.
        Realm.setDefaultConfiguration(config)

        Fresco.initialize(app)

        AndroidThreeTen.init(app)

        start()

        proxmimitisEvent.log(Constant.EventType.APP_STARTED)
    }

    private fun start() {
        // If init fails, the error is only logged and the beacon service and event sending stay
        // unstarted.
        initInteractor.init({
            Log.wtf(Constant.Log.TAG, Constant.Log.START_SUCCESS)
            beaconService.start()
            sendEventInteractor.init({ }, {throwable -> Log.wtf(Constant.Log.TAG, throwable.localizedMessage)})
        }, { throwable -> Log.wtf(Constant.Log.TAG, throwable.localizedMessage) })
        // This is called from start() itself, not from init's success callback, so campaign
        // refresh does not depend on init succeeding.
        refreshCampaignInteractor.init({}, {throwable -> Log.wtf(Constant.Log.TAG, throwable.localizedMessage)})
    }

    fun getStartActivityClass(): Class<*> {
        return startActivityClass
    }
}
