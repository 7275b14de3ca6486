/*
 * Bridges an activity result to BrowserAuthActivity.logAndPostCheck by casting the untyped result
 * to Integer; a result of any other type throws ClassCastException, while null passes through.
 */
package com.selbevia.origo.sso.browser;

import androidx.activity.result.ActivityResultCallback;

final class SsoResultCallback implements ActivityResultCallback {
    private final BrowserAuthActivity owner;

    public SsoResultCallback(BrowserAuthActivity browserAuthActivity) {
        this.owner = browserAuthActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        BrowserAuthActivity.logAndPostCheck(owner, (Integer) obj);
    }
}
