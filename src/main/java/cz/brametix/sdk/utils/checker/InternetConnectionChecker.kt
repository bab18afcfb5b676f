/*
 * Reports whether the device has a connected active network, using ConnectivityManager on the
 * application context; one instance is shared as a singleton.
 */
package cz.brametix.sdk.utils.checker

import android.content.Context
import android.net.ConnectivityManager
import cz.brametix.sdk.injection.qualifier.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InternetConnectionChecker @Inject constructor(
    @ApplicationContext val context: Context
) {

    fun isOnline(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // False when the manager is unavailable or there is no active network.
        return connectivityManager?.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected
    }
}
