package eu.sharry.swp.lexington420

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionHelper
import com.assaabloy.mobilekeys.api.internal.keystore.CredentialStore
import com.assaabloy.mobilekeys.api.internal.keystore.sync.Synchronizer
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import syretia.AppletRuntime
import syretia.RuntimeApi

/** The mobile-keys SDK's key store and card runtime. */
val keysModule = module {
    // The keys classes (CredentialStore, GattServerCallback, ApduReaderSession) find the SDK's logger
    // factory through the reflection cache under the id that their calls use.
    ReflectionHelper.methodCache[-1993214679] = Log4KeysLogger::class.java.getMethod("getLogger", Class::class.java)

    single<Synchronizer> { CredentialStore(androidContext()) }
    factory<RuntimeApi> { AppletRuntime() }
}
