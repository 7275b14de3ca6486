/*
 * Callback with a single argument-free method, onRevokeOrDegistered.
 */
package com.selbevia.origo.ip.internal;

public interface RevokeListener {
    void onRevokeOrDegistered();
}
