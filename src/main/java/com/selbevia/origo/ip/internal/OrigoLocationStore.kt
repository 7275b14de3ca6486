/*
 * Holds the positioning session's state in memory and implements OrigoLocationSession over it.
 * Changes that matter to observers (a new report, an error, a reader connecting or leaving, a
 * refresh, synchronisation) call notifyUpdate, which runs the single optional listener on the
 * calling thread. clearState drops reports, geofence sites and the error, and reset also clears
 * the synchronised flag; sites, token, device and keys stay.
 */
package com.selbevia.origo.ip.internal

import com.selbevia.origo.network.crypto.Location2
import com.selbevia.origo.provisioning.data.response.OrigoPositioningResponse
import com.selbevia.origo.time.OrigoLocationErrorCodes

/**
 * The positioning session's state: the sites provisioned for the device, the reporting mode and interval,
 * the session token/keys, the reports waiting for upload and the last error. The positioning handle
 * ([OrigoLocationSession2]) and the reader cleanup ([OrigoReaderLocationHandle]) update it.
 */
class OrigoLocationStore : OrigoLocationSession {
    private val sites = LinkedHashSet<String>()
    /**
     * Insertion-ordered, so siteName can pick the latest entry.
     */
    private val geofenceSites = LinkedHashSet<String>()
    private var token: String? = null
    private var device: String? = null
    /**
     * Never null, because setKeys maps null to an empty list.
     */
    private var keys: List<*> = emptyList<Any>()
    private var mode = ""
    private var interval = 0L
    private var started = 0L
    private var synchronized = false
    private var error: OrigoLocationErrorCodes? = null
    private var listener: (() -> Unit)? = null

    /** The reports sent since the last reset, oldest first. */
    val locations = ArrayList<Location2>()

    /** When the session ends (the [IpSessionController] revokes it then). */
    var expiresAt = 0L

    val isSynchronized: Boolean get() = synchronized

    val lastErrorCode: OrigoLocationErrorCodes? get() = error

    /** Takes the sites and the device's tracking id from a positioning provisioning. */
    fun provision(response: OrigoPositioningResponse, reportingMode: String, reportInterval: Long) {
        // Replaces the previous sites rather than merging with them.
        sites.clear()
        sites.addAll(response.siteIds)
        device = response.deviceTrackingId
        mode = reportingMode
        interval = reportInterval
    }

    fun setUpdateListener(listener: (() -> Unit)?) {
        this.listener = listener
    }

    override fun startSession() {
        started = currentTimestamp()
    }

    override fun setSessionToken(sessionToken: String?) {
        token = sessionToken
    }

    /**
     * Only the token is dropped; the start time and reports stay.
     */
    override fun stopSession() {
        token = null
    }

    override fun setLocationResult(locationResult: Location2) = sendLocation(locationResult)

    override fun clearState() {
        locations.clear()
        geofenceSites.clear()
        error = null
    }

    override fun reportError(errorCode: OrigoLocationErrorCodes) {
        error = errorCode
        notifyUpdate()
    }

    override fun setDeviceId(deviceId: String?) {
        device = deviceId
    }

    override fun onReaderConnected() = notifyUpdate()

    override fun onReaderDisconnected() = notifyUpdate()

    override fun refresh() = notifyUpdate()

    override fun setKeys(keys: MutableList<Any?>?) {
        this.keys = keys ?: emptyList<Any>()
    }

    override fun getSessionToken(): String? = token

    /**
     * Copied into a set, so duplicate keys collapse while their order is kept.
     */
    override fun getCredentials(): MutableSet<Any?> = LinkedHashSet(keys)

    override fun getStartTime(): Long = started

    override fun getExpiryTime(): Long = expiresAt

    override fun getDeviceId(): String? = device

    /**
     * A copy, so callers can't change the stored keys.
     */
    override fun getKeys(): MutableList<Any?> = ArrayList(keys)

    override fun notifyUpdate() {
        listener?.invoke()
    }

    /**
     * An empty string when no error is recorded.
     */
    override fun getLastError(): String = error?.name ?: ""

    override fun currentTimestamp(): Long = System.currentTimeMillis()

    override fun onSiteEntered() {
        // Starts the session only while started is 0; nothing in this class sets it back to 0, so
        // later site entries keep the first start time.
        if (started == 0L) startSession()
    }

    /**
     * Returns the live set, so changes made by the caller alter the store.
     */
    override fun siteIds(): MutableSet<String> = sites

    override fun sendLocation(location: Location2) {
        locations.add(location)
        notifyUpdate()
    }

    override fun onGeofenceEntered(siteId: String) {
        geofenceSites.add(siteId)
    }

    override fun onGeofenceExited(siteId: String) {
        geofenceSites.remove(siteId)
    }

    /**
     * Re-entering a site already present doesn't move it: entering A, then B, then A again gives
     * B, and exiting B then gives A.
     */
    override fun siteName(): String = geofenceSites.lastOrNull() ?: ""

    override fun reportingMode(): String = mode

    override fun reportInterval(): Long = interval

    override fun reset() {
        synchronized = false
        clearState()
    }

    override fun onStopped() {
        stopSession()
    }

    override fun onSynchronized() {
        synchronized = true
        notifyUpdate()
    }
}
