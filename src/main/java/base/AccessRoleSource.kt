package base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitanix.component_access.domain.entity.CardMessage

/**
 * A source of access messages: [notifyChanged] rebuilds them on the main thread, after the caller
 * returns (so a source may call it while it is still being built). Changes that the rebuild itself
 * makes (the states that getMessages publishes) don't start another one.
 */
abstract class AccessRoleSource {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val messages = MutableLiveData<List<CardMessage>>(emptyList())

    abstract fun getMessages(): List<CardMessage>

    fun messages(): LiveData<List<CardMessage>> = messages

    private var scheduled = false
    private var rebuilding = false

    fun notifyChanged() {
        if (scheduled || rebuilding) return
        scheduled = true
        mainHandler.post {
            scheduled = false
            rebuilding = true
            try {
                messages.value = getMessages()
            } finally {
                rebuilding = false
            }
        }
    }

    fun hasMessages(): Boolean = messages.value?.isNotEmpty() == true
}
