package eu.sharry.swp.lexington420

import android.app.Application
import devicekeystore.SoftwareAndroidKeyStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The app's start: creates the Koin graph of the project's classes. */
class SwpApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        SoftwareAndroidKeyStore.install() // no-op where the device has its key store
        startKoin {
            androidContext(this@SwpApplication)
            modules(appModules)
        }
    }

    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
