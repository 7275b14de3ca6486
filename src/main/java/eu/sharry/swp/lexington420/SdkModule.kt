package eu.sharry.swp.lexington420

import android.util.Log
import com.selbevia.origo.api.OrigoApiConfiguration
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.api.ble.BleSettings
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The embedded mobile-keys SDK, initialised at the app's start with the app's package as its application id; a failed set-up is logged. */
val sdkModule = module {
    single(createdAtStart = true) {
        val context = androidContext()
        val appId = context.packageName
        OrigoApiCore.getInstance().apply {
            runCatching {
                initialize(
                    context,
                    OrigoApiConfiguration.OrigoApiConfigurationBuilder()
                        .withApplicationId(appId)
                        .withApplicationDescription(context.applicationInfo.loadLabel(context.packageManager).toString())
                        .build(),
                    BleSettings(),
                    appId,
                )
            }.onFailure { Log.e("SdkModule", "SDK set-up failed", it) }
        }
    }
}
