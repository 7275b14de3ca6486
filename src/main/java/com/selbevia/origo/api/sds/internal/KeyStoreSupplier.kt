/*
 * Exposes a KeyStore source as a Kotlin function object. invoke routes through dispatch, which
 * evaluates an integer expression over its three int arguments. When that expression equals 1,
 * dispatch calls loadKeyStore; otherwise it checks the first argument and dispatches again with
 * new arguments. loadKeyStore reads a static field through ClassLookup.findClass before returning
 * KeyStoreAccess.getKeyStore(). checkCounter and checkIndex are shared counters kept in 0..127.
 */
package com.selbevia.origo.api.sds.internal

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.selbevia.origo.analytics.device.ClassLookup
import java.security.KeyStore

object KeyStoreSupplier : () -> KeyStore? {

    private var checkCounter = 0

    private var checkIndex = 1

    init {
        // Runs once when the object is initialized: with checkCounter 0, checkIndex becomes 0x37,
        // which is 55.
        checkIndex = (checkCounter + 0x37) % 128
    }

    /**
     * Ignores its arguments, so dispatch may call it with an empty array.
     */
    private fun loadKeyStore(@Suppress("UNUSED_PARAMETER") args: Array<out Any?>): KeyStore {
        val step = checkCounter + 15
        checkIndex = step % 128
        if (step % 2 == 0) {
            val maxVolume = AudioTrack.getMaxVolume()
            // reflective field read done before the key store is handed out
            (ClassLookup.findClass(
                (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 36,
                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                66 - KeyEvent.getDeadChar(0, 0)
            ) as Class<*>).getField("").get(null)
            KeyStoreAccess.getKeyStore()
            throw NullPointerException()
        }
        val threadMillis = SystemClock.currentThreadTimeMillis()
        // Non-negative thread time compares above -1, giving class index 37; a positive scroll
        // friction below makes the third argument 66.
        val classIndex = 38 - threadMillis.compareTo(-1L)
        val marker = TextUtils.getOffsetAfter("", 0).toChar()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        (ClassLookup.findClass(
            classIndex,
            marker,
            67 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)
        ) as Class<*>).getField("").get(null)
        val store = KeyStoreAccess.getKeyStore()
        val next = checkIndex + 0x5f
        checkCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return store
    }

    override fun invoke(): KeyStore? =
        dispatch(arrayOf(this), _kind0 = -753813259, _kind1 = 753813259, _flags = System.identityHashCode(this)) as KeyStore?

    @JvmStatic
    fun dispatch(_args: Array<out Any?>, _kind0: Int, _kind1: Int, _flags: Int): Any? {
        val notKind1 = _kind1.inv()
        val mixed = notKind1 or _flags.inv()
        val either = _kind1 or _kind0
        val neither = (_flags or either).inv()
        // The branch depends only on the three ints, never on the contents of _args.
        if (_kind0 * 253 + _kind1 * 253 + ((_kind0.inv() or notKind1).inv() or mixed.inv() or neither) * -252 + either * -252 + ((_kind0 or mixed).inv() or neither) * 252 == 1) {
            return loadKeyStore(_args)
        } else {
            // A first element that is not KeyStoreSupplier fails here with ClassCastException
            // before any further dispatch.
            _args[0] as KeyStoreSupplier
            checkCounter = (checkIndex + 0x25) % 128
            // The nested call passes an empty array, so it must take the loadKeyStore branch; this
            // branch would fail reading _args[0].
            val store = dispatch(
                arrayOfNulls<Any>(0),
                -421927035,
                421927036,
                System.currentTimeMillis().toInt()
            ) as KeyStore?
            checkCounter = (checkIndex + 0x79) % 128
            return store
        }
    }
}
