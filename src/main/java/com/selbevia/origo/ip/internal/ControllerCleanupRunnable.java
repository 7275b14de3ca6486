/*
 * Runnable that, each time it runs, passes the controller captured at construction to
 * IpSessionController.ActionLambda.clearScheduled.
 */
package com.selbevia.origo.ip.internal;

final class ControllerCleanupRunnable implements Runnable {
    private final IpSessionController owner;

    public ControllerCleanupRunnable(IpSessionController ipSessionController) {
        this.owner = ipSessionController;
    }

    @Override
    public final void run() {
        IpSessionController.ActionLambda.clearScheduled(owner);
    }
}
