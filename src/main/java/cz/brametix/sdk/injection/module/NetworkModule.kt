/*
 * Builds the HTTP stack used to reach the SDK server: an interceptor that stamps device and
 * permission headers onto each request, a logging interceptor, an OkHttpClient that chains them,
 * and a Retrofit BrametixService on top. Both interceptors share the Interceptor type, so the
 * @Named qualifiers tell Dagger which one goes to which parameter of okHttpClient. Gson comes from
 * ApplicationModule, so dates in responses pass through its LocalDateTime adapter.
 */
package cz.brametix.sdk.injection.module

import android.content.Context

import com.google.gson.Gson

import cz.brametix.sdk.BrametixSDK
import cz.brametix.sdk.data.api.BrametixService
import cz.brametix.sdk.injection.qualifier.ApplicationContext
import cz.brametix.sdk.utils.Utils
import cz.brametix.sdk.utils.constant.Constant
import cz.brametix.sdk.utils.sharedpreferences.SharedPreferences
import cz.brametix.sdkSample.R
import cz.vellarel.simplyevents.BuildConfig

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    /**
     * Context and SharedPreferences are captured once, but the values they yield are read again on
     * each request. addHeader appends, so a request that already carries one of these names ends
     * up with two values for it.
     */
    @Provides
    @Named("authInterceptor")
    @Singleton
    fun authInterceptor(@ApplicationContext context: Context, sharedPreferences: SharedPreferences): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {

                val request = chain.request()

                // Headers are rebuilt on every request, so Bluetooth and permission states reflect
                // the moment of sending. BrametixSDK must already be initialised here, and
                // has-internet-connection is always "true".
                val newRequest = request.newBuilder()
                    .addHeader(Constant.Headers.APPLICATION_KEY, BrametixSDK.getInstance().sdkDevelopmentKey)
                    .addHeader(Constant.Headers.DEVICE_ID, sharedPreferences.getDeviceUUID())
                    .addHeader(Constant.Headers.SDK_VERSION, Constant.SDK.VERSION_CODE.toString())
                    .addHeader(Constant.Headers.DEVICE_VENDOR, android.os.Build.MANUFACTURER)
                    .addHeader(Constant.Headers.DEVICE_MODEL, android.os.Build.MODEL)
                    .addHeader(Constant.Headers.DEVICE_OS, "${android.os.Build.VERSION.SDK_INT}")
                    .addHeader(Constant.Headers.PLATFORM, "ANDROID")
                    .addHeader(Constant.Headers.HAS_BLUETOOTH_TURNED_ON, Utils.isBluetoothEnabled().toString())
                    .addHeader(Constant.Headers.HAS_INTERNET_CONNECTION, "true")
                    .addHeader(Constant.Headers.HAS_LOCATION_PERMISSION, Utils.isLocationAllowed(context).toString())
                    .addHeader(Constant.Headers.HAS_NOTIFICATION_PERMISSION, Utils.isNotificationsAllowed(context).toString())
                    .build()

                // Hands the rebuilt request to the rest of the chain; the incoming request object
                // itself is left unchanged.
                return chain.proceed(newRequest)
            }
        }

    }

    @Provides
    @Named("loggingInterceptor")
    @Singleton
    fun loggingInterceptor(): Interceptor {
        // BODY logs the headers and full bodies of every call, so only a debug build logs at all.
        return HttpLoggingInterceptor().setLevel(if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
    }

    /**
     * Application interceptors run in the order they are added, so the auth interceptor runs first
     * and the logger sees the request with all SDK headers already attached.
     */
    @Provides
    @Singleton
    fun okHttpClient(@Named("loggingInterceptor") loggingInterceptor: Interceptor, @Named("authInterceptor") interceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * newBuilder().build() yields a client that shares the connection pool and dispatcher of the
     * injected one. The base URL is read from a string resource and, under Retrofit's rule, must
     * end in a slash. The RxJava2 adapter lets service methods return Rx types.
     */
    @Provides
    @Singleton
    fun brametixService(@ApplicationContext context: Context, okHttpClient: OkHttpClient, gson: Gson): BrametixService {
        return Retrofit.Builder()
            .client(okHttpClient.newBuilder().build())
            .baseUrl(context.getString(R.string.sdk_server_url))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(BrametixService::class.java)
    }

}
