package eu.sharry.swp.lexington420

import app.menu.MenuViewModel
import com.mitanix.feature_auth.ui.viewmodel.SignInViewModel
import com.mitanix.feature_dashboard.ui.viewmodel.DashboardViewModel
import com.mitanix.swp.ui.viewmodel.DeveloperModeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The app shell's view models: the shell (menu), the dashboard, developer mode, sign-in. */
val shellModule = module {
    viewModel { MenuViewModel() }
    viewModel { DashboardViewModel(get(), get(), get()) }
    viewModel { DeveloperModeViewModel() }
    viewModel { SignInViewModel() }
}
