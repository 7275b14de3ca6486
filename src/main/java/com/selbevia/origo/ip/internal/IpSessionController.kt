package com.selbevia.origo.ip.internal

import android.os.Handler
import android.os.Looper

/**
 * Times the positioning session: at the session's expiry the revoke task stops it and tells the
 * [RevokeListener]; the cleanup task drops a pending revoke.
 */
class IpSessionController(
    private val session: OrigoLocationSession,
    private val listener: RevokeListener?,
) {
    private val handler = Handler(Looper.getMainLooper())
    private val revokeTask = ControllerRevokeRunnable(this)
    private val cleanupTask = ControllerCleanupRunnable(this)

    /** Schedules the revoke for the session's expiry time. */
    fun schedule() {
        handler.removeCallbacks(revokeTask)
        handler.postDelayed(revokeTask, maxOf(0L, session.expiryTime - System.currentTimeMillis()))
    }

    fun cancel() {
        handler.post(cleanupTask)
    }

    object ActionLambda {
        @JvmStatic
        fun clearScheduled(controller: IpSessionController) {
            controller.handler.removeCallbacks(controller.revokeTask)
        }
    }

    object TaskLambda {
        @JvmStatic
        fun revokeSession(controller: IpSessionController) {
            controller.session.stopSession()
            controller.listener?.onRevokeOrDegistered()
        }
    }
}
