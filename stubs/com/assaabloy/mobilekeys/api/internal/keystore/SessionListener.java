// Stand-in for the mobile-keys SDK's secure-element session listener (outside code the first commit lacks; no members are called).
package com.assaabloy.mobilekeys.api.internal.keystore;

public interface SessionListener {
}
