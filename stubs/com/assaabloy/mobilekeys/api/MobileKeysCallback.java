// Stand-in for the mobile-keys SDK's transaction callback of its public API (outside code the first commit lacks; no members are called here).
package com.assaabloy.mobilekeys.api;

public interface MobileKeysCallback {
}
