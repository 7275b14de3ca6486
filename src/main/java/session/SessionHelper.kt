package session

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/** Keeps the screen the signed-in session is showing (the one a session end returns from). */
interface SessionHelper {
    fun attachFragment(fragment: Fragment) {
        current = WeakReference(fragment)
    }

    companion object {
        var current: WeakReference<Fragment>? = null
            private set
    }
}
