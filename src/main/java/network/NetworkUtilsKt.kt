package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import za.AppContextHolder

/**
 * Network Utils
 * */
fun isNetworkAvailable(context: Context = AppContextHolder.getContext()): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    try {
        // Having no active network, or no capabilities for it, counts as offline.
        val networkCapabilities = connectivityManager.getNetworkCapabilities(
            connectivityManager.activeNetwork
        ) ?: return false

        // Only Wi-Fi, cellular and Ethernet count. A network with none of these transports reports
        // false.
        return when {
            // Indicates this network uses a Wi-Fi transport.
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            // Indicates this network uses a Cellular transport.
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            // Indicates this network uses an Ethernet transport.
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // the network is assumed available when its state can't be read
    return true
}
