package repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.mitanix.baseapp.domain.entity.AuthState
import com.mitanix.baseapp.domain.entity.PreferenceKey
import kotlinx.coroutines.flow.MutableStateFlow

/** App-wide state: the sign-in state and the user's stored choices (dismissed warnings, BLE access). */
class AppStateRepository(context: Context) {
    private val preferences = context.getSharedPreferences("app_state", Context.MODE_PRIVATE)
    private val authState = MutableStateFlow(AuthState.SIGNED_OUT)

    fun authState(): MutableStateFlow<AuthState> = authState

    private val permissionState = MutableLiveData<Pair<String, Boolean>>()

    /** The last permission answer: its name and whether it was granted. */
    fun permissionState(): MutableLiveData<Pair<String, Boolean>> = permissionState

    fun isPreferenceSet(key: PreferenceKey): Boolean = preferences.getBoolean(key.name, false)

    fun setPreference(key: PreferenceKey, value: Boolean) {
        preferences.edit().putBoolean(key.name, value).apply()
    }
}
