package eu.sharry.swp.lexington420

import android.net.ConnectivityManager
import com.selbevia.origo.connectivity.ConnectivityState
import com.selbevia.origo.connectivity.SessionHelper
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** SDK connectivity, provisioning, statistics, SSO and wallet parts. */
val origoMiscModule = module {
    single { ConnectivityState() }
    // SessionHelper reads its listener from the store path of accessListener (keys not summing to 1).
    single(createdAtStart = true) {
        SessionHelper.accessListener(arrayOf(get<ConnectivityState>()), 0, 0, 0)
        SessionHelper().also {
            androidContext().getSystemService(ConnectivityManager::class.java)!!.registerDefaultNetworkCallback(it)
        }
    }
}
