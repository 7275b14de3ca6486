/*
 * Writes one entry (key, value, time and tag) through the dao held by SecurePrefs. It is run
 * inside the coroutine that LaunchCoroutine launches, and any failure ends the call without an
 * error reaching the caller.
 */
package com.selbevia.origo.analytics.data.sds.common

import android.media.AudioTrack
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import javax.crypto.NoSuchPaddingException

@Suppress("unused", "KDocMissingDocumentation")
internal class StringDecryptCoroutine(
    private var key: String,
    private var value: Any?,
    private var time: Long,
    private var tag: String
) {
    suspend fun run() {
        // Failures while storing are swallowed; the entry is simply not stored.
        try {
            // A missing dao becomes an UninitializedPropertyAccessException, which the general
            // Exception branch absorbs. So calling run before SecurePrefs has a dao stores nothing
            // and returns normally.
            val dao = SecurePrefs.dao ?: throw UninitializedPropertyAccessException("")
            dao.storeEntry(key, value, time, tag)
        } catch (e: NoSuchPaddingException) {
            ViewConfiguration.getScrollFriction()
            View.MeasureSpec.getMode(0)
            SystemClock.elapsedRealtime()
            KeyEvent.getModifierMetaStateMask()
            e.message
        } catch (e: Exception) {
            ExpandableListView.getPackedPositionForGroup(0)
            AudioTrack.getMinVolume()
            ViewConfiguration.getKeyRepeatDelay()
            View.MeasureSpec.getSize(0)
            e.message
        }
    }
}
