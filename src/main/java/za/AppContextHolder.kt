package za

import android.content.Context
import org.koin.core.context.GlobalContext

/** The application context, as the app's start hands it to Koin (`androidContext`). */
object AppContextHolder {
    @JvmStatic
    fun getContext(): Context = GlobalContext.get().get()

    fun instance(): Context = getContext()

    object AppContextInstance {
        fun appContext(): Context = getContext()
    }
}
