package com.selbevia.origo.api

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
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver })
    }
}
