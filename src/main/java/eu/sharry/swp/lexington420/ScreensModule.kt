/*
 * Registers the screens' helpers with Koin. The parking release repository is a factory, and view
 * models are bound to their screen's lifecycle through Koin's viewModel. WorkManager is one shared
 * instance, initialised here only when nothing has done so yet. The two access dialog view models
 * each take one value from the parameters their screen passes.
 */
package eu.sharry.swp.lexington420

import access.ParkingReleaseRepository
import com.mitanix.component_access.ui.viewmodel.ParkingCustomReleaseViewModel
import com.mitanix.feature_booking.ui.viewmodel.BookingAssetListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import androidx.work.Configuration
import androidx.work.WorkManager
import com.mitanix.component_access.ui.viewmodel.AccessCameraDialogViewModel
import com.mitanix.component_access.ui.viewmodel.AccessCardViewModel
import com.mitanix.component_access.ui.viewmodel.AccessPinDialogViewModel
import org.koin.android.ext.koin.androidContext

/** The screens: booking, access card, wallet card, parking release, access dialogs. */
val screensModule = module {
    // A new repository on each request, so each ParkingCustomReleaseViewModel holds its own.
    factory { ParkingReleaseRepository(get()) }
    viewModel { BookingAssetListViewModel(get()) }
    viewModel { ParkingCustomReleaseViewModel(get()) }
    single {
        // WorkManager.initialize throws when called after it is initialised, so the check guards
        // against a start-up initializer having run first.
        if (!WorkManager.isInitialized()) WorkManager.initialize(androidContext(), Configuration.Builder().build())
        WorkManager.getInstance(androidContext())
    }
    viewModel { AccessCardViewModel(get(), get()) }
    // params.get() takes the value the dialog passes; the other arguments come from the graph.
    viewModel { params -> AccessPinDialogViewModel(get(), get(), get(), params.get()) }
    viewModel { params -> AccessCameraDialogViewModel(get(), get(), get(), get(), get(), params.get(), get()) }
}
