/*
 * Drives haptic feedback for wallet events through the default vibrator. showUserMessage cancels
 * any running vibration and plays a short pulse for success or an error pattern otherwise, then
 * publishes the message. vibrateOnOpening reports the opening event, then plays a long, faint
 * pulse train. Every pattern is skipped while the ringer is silent. Each pattern uses an amplitude
 * waveform only when HapticsSupport.supportsVibrationEffect() and hasAmplitudeControl() both hold,
 * and the plain timing pattern otherwise.
 */
package app.wallet

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.mitanix.library_access.SharryAccess
import ok.UserMessage
import platform.HapticsSupport
import za.AppContextHolder
import coroutine.CoroutineRunner

fun getDefaultVibrator(): Vibrator {
    // API 31 and later expose vibrators through VibratorManager; older releases only offer the
    // VIBRATOR_SERVICE lookup below.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val vibratorManager = AppContextHolder.AppContextInstance
            .appContext()
            .getSystemService(Context.VIBRATOR_MANAGER_SERVICE)
                as VibratorManager
        vibratorManager.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        AppContextHolder.AppContextInstance
            .appContext()
            .getSystemService(
                Context.VIBRATOR_SERVICE
            )
                as Vibrator
    }
}

private fun isSilentMode(): Boolean {
    val audioManager: AudioManager =
        AppContextHolder.AppContextInstance.appContext().getSystemService(Context.AUDIO_SERVICE)
                as AudioManager
    // Only silent mode counts; vibrate-only ringer mode still lets the patterns run.
    return audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT
}

fun showUserMessage(userMessage: UserMessage) {
    val vibrator = getDefaultVibrator()

    CoroutineRunner.launchOnMain {
        // Cancelling first keeps a running pattern, such as the opening pulse train, from
        // overlapping the new one.
        vibrator.cancelVibration()
        if (userMessage == UserMessage.SuccessUserMessage)
            vibrator.vibrateShort()
        else
            vibrator.vibrateError()
        SharryAccess.userMessage.setValue(userMessage)
    }

}

fun Vibrator.cancelVibration() {
    cancel()
}

fun Vibrator.vibrateError() {
    if (isSilentMode()) return
    // Timings pair with amplitudes index by index: three 100 ms pulses at full strength 255,
    // separated by 100 ms gaps, then 100 ms at 0. The -1 below means play once with no repeat.
    val pattern = longArrayOf(0, 100, 100, 100, 100, 100, 100)
    val amplitudes = intArrayOf(0, 255, 0, 255, 0, 255, 0)

    if (HapticsSupport.supportsVibrationEffect() && hasAmplitudeControl()) {
        vibrate(VibrationEffect.createWaveform(pattern, amplitudes, -1))
    } else {
        vibrate(pattern, -1)
    }
}

fun Vibrator.vibrateShort() {
    if (isSilentMode()) return

    val pattern = longArrayOf(0, 400)
    val amplitudes = intArrayOf(0, 255)
    if (HapticsSupport.supportsVibrationEffect() && hasAmplitudeControl()) {
        vibrate(VibrationEffect.createWaveform(pattern, amplitudes, -1))
    } else {
        vibrate(pattern, -1)
    }

}

fun Vibrator.vibrateOnOpening() {
    // The opening event is reported before the silent check, so it is sent even when no vibration
    // plays.
    SharryAccess.onOpeningEventReceived(SharryAccess.OpeningEvent.Opened)

    if (isSilentMode()) return

    // The same short pulse repeated 20 times
    val basePattern = ArrayList<Long>()
    repeat(20) {
        basePattern.addAll(listOf(0L, 200L, 400L))
    }
    val pattern = basePattern.toLongArray()

    val baseAmplitudes = ArrayList<Int>()
    repeat(20) {
        baseAmplitudes.addAll(listOf(0, 10, 0))
    }
    // On the waveform path each of the 20 cycles is 200 ms at amplitude 10 then 400 ms at 0, which
    // gives 60 entries and 12 seconds in total.
    val amplitudes = baseAmplitudes.toIntArray()

    if (HapticsSupport.supportsVibrationEffect() && hasAmplitudeControl()) {
        val effect = VibrationEffect.createWaveform(pattern, amplitudes, -1)
        vibrate(effect)
    } else {
        vibrate(pattern, -1)
    }
}
