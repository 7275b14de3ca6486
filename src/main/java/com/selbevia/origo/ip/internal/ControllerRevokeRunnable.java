/*
 * Runnable that, each time it runs, hands the controller captured at construction to
 * IpSessionController.TaskLambda.revokeSession.
 */
package com.selbevia.origo.ip.internal;

final class ControllerRevokeRunnable implements Runnable {
    private final IpSessionController owner;

    public ControllerRevokeRunnable(IpSessionController ipSessionController) {
        this.owner = ipSessionController;
    }

    @Override
    public final void run() {
        IpSessionController.TaskLambda.revokeSession(owner);
    }
}
