package eu.sharry.swp.lexington420

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import com.mitanix.component_access.ui.viewmodel.WalletCardDialogViewModel
import pc.AccessRoleRepository
import wallet.WalletCardViewModel

/** The wallet card area and its dialog: their view models and the access roles they check cards against. */
val walletModule = module {
    single { AccessRoleRepository(get()).apply { refresh() } }
    viewModel { WalletCardViewModel(get(), get(), get()) }
    viewModel { params -> WalletCardDialogViewModel(params.get(), get(), get(), get(), get(), get(), get()) }
}
