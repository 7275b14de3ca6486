package com.selbevia.origo.connectivity

/** The SDK's view of the network: SessionHelper tells it when a network comes and goes. */
class ConnectivityState : SessionHelper.StateListener {
    @Volatile
    var isConnected: Boolean = false
        private set

    override fun setConnected(connected: Boolean) {
        isConnected = connected
    }
}
