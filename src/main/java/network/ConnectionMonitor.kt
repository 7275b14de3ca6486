package network

import android.content.Context
import android.net.ConnectivityManager

/** Tells whether the device is online. */
interface ConnectionMonitor {
    fun isOnline(): Boolean
}

/** Online when the active network has internet capability. */
class ConnectionMonitorImpl(private val context: Context) : ConnectionMonitor {
    override fun isOnline(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.getNetworkCapabilities(manager.activeNetwork)
            ?.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
