package offline

import android.view.View
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import eu.sharry.swp.lexington420.R
import network.ConnectionMonitorImpl

/** A screen that tells the user when the phone is offline (checked each time the screen resumes). */
interface OfflineScreenHandler {
    val rootViewLazy: View?

    fun LifecycleOwner.observeConnectivity(enabled: Boolean) {
        if (!enabled) return
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                val root = rootViewLazy ?: return
                if (!ConnectionMonitorImpl(root.context).isOnline()) {
                    Toast.makeText(root.context, R.string.offline_message, Toast.LENGTH_LONG).show()
                }
            }
        })
    }
}
