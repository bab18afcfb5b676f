/*
 * Declares the singleton Dagger graph that joins ApplicationModule and NetworkModule and fills the
 * @Inject fields of the SDK entry object, its three fragments and its three services. Dagger
 * chooses each inject overload by the argument's static type, so a caller must pass the concrete
 * class it wants filled. The graph lives as long as the component instance it is built into.
 */
package cz.brametix.sdk.injection.component

import android.app.Application

import cz.brametix.sdk.BrametixSDK
import cz.brametix.sdk.injection.module.ApplicationModule
import cz.brametix.sdk.injection.module.NetworkModule
import cz.brametix.sdk.ui.campaigns.CampaignsFragment
import cz.brametix.sdk.ui.detail.DetailFragment
import cz.brametix.sdk.ui.main.MainFragment
import cz.brametix.sdk.utils.service.beacon.BeaconService
import cz.brametix.sdk.utils.service.notification.NotificationActionService
import cz.brametix.sdk.utils.service.notification.NotificationService

import dagger.Component
import dagger.android.AndroidInjectionModule

import javax.inject.Singleton

/**
 * A component whose lifetime is the life of the application.
 */
@Singleton
@Component(modules = [AndroidInjectionModule::class, ApplicationModule::class, NetworkModule::class])
interface ApplicationComponent {

    fun inject(app: Application)

    fun inject(sdk: BrametixSDK)

    fun inject(fragment: MainFragment)

    fun inject(fragment: DetailFragment)

    fun inject(fragment: CampaignsFragment)

    //Services
    fun inject(service: NotificationService)
    fun inject(service: NotificationActionService)
    fun inject(service: BeaconService)

}
