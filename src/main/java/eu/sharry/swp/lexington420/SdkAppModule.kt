package eu.sharry.swp.lexington420

import app.pass.CreatePassHandler
import org.koin.android.ext.koin.androidContext
import wallet.provisioning.WalletProvisioner
import org.koin.dsl.module

/** The SDK's app-side helpers that work on the app's context: SSO pass creation and wallet provisioning. */
val sdkAppModule = module {
    factory { CreatePassHandler(androidContext()) }
    factory { WalletProvisioner(androidContext()) }
}
