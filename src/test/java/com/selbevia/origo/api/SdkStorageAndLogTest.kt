/*
 * Covers the SDK logger factory, the file-log switch with its persisted state, and the setup of
 * secured storage. The factory keeps one logger per name. The file-log test builds a log
 * configuration, passes it through the dispatch entry points to set up LogRouter and SecurePrefs,
 * then shows that logging a line reads the enabled flag back from storage. The last test records
 * which storage entry points fail and with which exceptions.
 */
package com.selbevia.origo.api

import com.selbevia.origo.api.logger.AnalyticsSyncHost
import com.selbevia.origo.api.logger.LogConfigHolder
import com.selbevia.origo.api.logger.LogRouter
import com.selbevia.origo.api.logger.LogSink
import com.selbevia.origo.api.sds.MasterKeyProvider
import com.selbevia.origo.api.sds.internal.KeyStoreAccess
import com.selbevia.origo.api.sds.internal.OrigoSdsDatabase
import com.selbevia.origo.api.sds.internal.SecurePrefs
import com.selbevia.origo.logger.OrigoLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkStorageAndLogTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun loggerFactoryGivesOneLoggerPerName() {
        val factory = OrigoLogger.getLoggerFactory()
        val logger = factory.getLogger("Sds")
        // The loggers the factory returns are also AnalyticsSyncHost instances.
        assertTrue(logger is AnalyticsSyncHost)
        // The same name returns the same instance and another name returns a different one, so
        // loggers are kept per name.
        assertSame(logger, factory.getLogger("Sds"))
        assertTrue(logger !== factory.getLogger("Other"))
    }

    @Test
    fun fileLogGetsItsStoreAndKeyAndFollowsThePersistedSwitch() {
        val config = LogConfigHolder.LogConfig(app).withDefaultMode().enableDebug()
            .withDefaultFileSize().withDefaultMaxSize().withDefaultPolicy()
        // The built configuration is handed on through dispatch with the values exactly as given,
        // and the result is passed to LogRouter in the same form.
        val holder = LogConfigHolder.LogConfig.dispatch(arrayOf(config), 529304843, -529304843, 0)
        LogRouter.dispatch(arrayOf(holder), 1983986905, -1983986902, 0)
        // Restoring from the app's storage gives disabled, since nothing has stored the switch as
        // on.
        LogRouter.restoreEnabled(app)
        assertFalse(LogRouter.isEnabled())

        // Sets SecurePrefs up with the application through the same dispatch form; after this it
        // returns a stored 32-byte value, checked below.
        SecurePrefs.dispatch(arrayOf(app), -1625093403, 1625093403, 0)
        LogRouter.setEnabled(true)
        assertTrue(LogRouter.isEnabled())
        assertEquals(32, SecurePrefs.Helper.readBytes(SecurePrefs.helper, "")!!.size)

        // Nothing stored the switch as on, so the next line re-reads it and turns the file log off.
        LogRouter.logInfof(LogSink("Test"), "line %d", 1)
        assertFalse(LogRouter.isEnabled())
    }

    @Test
    fun securedStorageStopsAtItsHiddenNames() {
        // Each storage entry point fails during setup: the database with IllegalArgumentException
        // and key store access with the SDK's own OrigoMobileKeysException.
        assertThrows(IllegalArgumentException::class.java) { OrigoSdsDatabase.getInstance(app) }
        assertThrows(OrigoMobileKeysException::class.java) { KeyStoreAccess.getKeyStore() }
        // The key alias is hidden: androidx.security rejects the empty alias.
        assertThrows(IllegalArgumentException::class.java) { MasterKeyProvider(app) }
    }
}
