/*
 * Supplies application-wide objects from the Application passed to its constructor: the same
 * instance bound as both Application and @ApplicationContext Context, one Gson that parses
 * LocalDateTime through a custom adapter, the app's BeaconManager and a Realm. Because the module
 * takes a constructor argument, Dagger cannot create it itself, so it must be handed to the
 * component builder.
 */
package cz.brametix.sdk.injection.module

import android.app.Application
import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import cz.brametix.sdk.injection.qualifier.ApplicationContext
import cz.brametix.sdk.injection.qualifier.DefaultRealm
import cz.brametix.sdk.utils.typeadaper.LocalDateTimeTypeAdapter

import dagger.Module
import dagger.Provides

import io.realm.Realm

import javax.inject.Singleton

import org.altbeacon.beacon.BeaconManager
import org.threeten.bp.LocalDateTime

@Module
class ApplicationModule(private val application: Application) {

    @Provides
    @Singleton
    fun application(): Application {
        return application
    }

    @Provides
    @ApplicationContext
    @Singleton
    fun context(): Context {
        return application
    }

    @Provides
    @Singleton
    fun gson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeTypeAdapter())
            .create()
    }

    @Provides
    @Singleton
    fun beacon(): BeaconManager {
        return BeaconManager.getInstanceForApplication(application)
    }

    /**
     * Unscoped, so every injection point calls Realm.getDefaultInstance() again rather than
     * sharing one instance.
     */
    @Provides
    @DefaultRealm
    internal fun defaultRealm(): Realm {
        return Realm.getDefaultInstance()
    }

}
