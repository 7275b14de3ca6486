package com.mitanix.swp.ui.viewmodel

import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The developer-mode switches (sound, debug mode, logging); a switch or its label changes each. */
class DeveloperModeViewModel : ViewModel() {
    val soundEnabled = MutableLiveData(false)
    val loggingEnabled = MutableLiveData(false)
    val debugModeEnabled = MutableLiveData(false)

    fun onDebugModeClick(view: View) {
        debugModeEnabled.value = (view as CompoundButton).isChecked
    }

    fun onDebugModeLabelClick() = debugModeEnabled.toggle()

    fun onLoggingLabelClick() = loggingEnabled.toggle()

    fun onSoundLabelClick() = soundEnabled.toggle()

    fun onSoundEnabledChanged(enabled: Boolean) {
        soundEnabled.value = enabled
    }

    fun onLoggingEnabledChanged(enabled: Boolean) {
        loggingEnabled.value = enabled
    }

    private fun MutableLiveData<Boolean>.toggle() {
        value = value != true
    }
}
