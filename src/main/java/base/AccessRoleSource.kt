package base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitanix.component_access.domain.entity.CardMessage

/**
 * A source of access messages: [notifyChanged] rebuilds them on the main thread (after the caller
 * returns, so a source may call it while it is still being built).
 */
abstract class AccessRoleSource {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val messages = MutableLiveData<List<CardMessage>>(emptyList())

    abstract fun getMessages(): List<CardMessage>

    fun messages(): LiveData<List<CardMessage>> = messages

    fun notifyChanged() {
        mainHandler.post { messages.value = getMessages() }
    }

    fun hasMessages(): Boolean = messages.value?.isNotEmpty() == true
}
