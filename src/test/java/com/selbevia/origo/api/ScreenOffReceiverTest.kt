/*
 * Checks that ScreenOffReceiver registers itself with the application and which intent action
 * reaches its listener. The listener lambda, passed as the first argument, is called from
 * onReceive, and register adds the receiver to the registered receivers that the Robolectric
 * shadow lists.
 */
package com.selbevia.origo.api

import android.content.Intent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenOffReceiverTest {
    @Test
    fun registersThroughItsInlineDecoder() {
        val app = RuntimeEnvironment.getApplication()
        val receiver = ScreenOffReceiver({}, app)
        receiver.register()
        // Compared by identity, so it must be this exact instance that was registered.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver })
    }

    @Test
    fun screenOffReachesTheListenerOnlyUnderItsHiddenActionName() {
        val app = RuntimeEnvironment.getApplication()
        var told = false
        val receiver = ScreenOffReceiver({ told = true }, app)
        // The platform's screen-off action does not call the listener; the action the receiver
        // matches is the one used in the second call.
        receiver.onReceive(app, Intent(Intent.ACTION_SCREEN_OFF))
        assertFalse(told)
        receiver.onReceive(app, Intent(""))
        assertTrue(told)
    }
}
