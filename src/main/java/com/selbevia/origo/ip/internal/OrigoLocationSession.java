/*
 * Declares the operations of a location session: starting and stopping it, holding a session
 * token, device id, keys and credentials, taking location results, reacting to reader, site and
 * geofence events, and reporting errors. setKeys, getKeys and getCredentials use raw List and Set
 * types, so the element type is not checked at compile time and callers must agree on what these
 * collections hold. Only siteIds states its element type, String.
 */
package com.selbevia.origo.ip.internal;

import com.selbevia.origo.time.OrigoLocationErrorCodes;
import com.selbevia.origo.network.crypto.Location2;

import java.util.List;
import java.util.Set;

public interface OrigoLocationSession {
    void startSession();

    void setSessionToken(String sessionToken);

    void stopSession();

    void setLocationResult(Location2 locationResult);

    void clearState();

    void reportError(OrigoLocationErrorCodes errorCode);

    void setDeviceId(String deviceId);

    void onReaderConnected();

    void onReaderDisconnected();

    void refresh();

    void setKeys(List keys);

    String getSessionToken();

    Set getCredentials();

    long getStartTime();

    long getExpiryTime();

    String getDeviceId();

    List getKeys();

    void notifyUpdate();

    String getLastError();

    long currentTimestamp();

    void onSiteEntered();

    Set<String> siteIds();

    void sendLocation(Location2 location);

    void onGeofenceEntered(String siteId);

    void onGeofenceExited(String siteId);

    String siteName();

    String reportingMode();

    long reportInterval();

    void reset();

    void onStopped();

    void onSynchronized();
}
