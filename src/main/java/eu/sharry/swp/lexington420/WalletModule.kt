package eu.sharry.swp.lexington420

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pc.AccessRoleRepository
import wallet.WalletCardViewModel

/** The wallet card screen: its view model and the access roles it checks cards against. */
val walletModule = module {
    single { AccessRoleRepository() }
    viewModel { WalletCardViewModel(get(), get(), get()) }
}
