/*
 * Runnable that, each time it runs, passes its captured activity to
 * BrowserAuthActivity.notifyCancelled.
 */
package com.selbevia.origo.sso.browser;

final class SsoCleanupRunnable implements Runnable {
    private final BrowserAuthActivity owner;

    public SsoCleanupRunnable(BrowserAuthActivity browserAuthActivity) {
        this.owner = browserAuthActivity;
    }

    @Override
    public final void run() {
        BrowserAuthActivity.notifyCancelled(owner);
    }
}
