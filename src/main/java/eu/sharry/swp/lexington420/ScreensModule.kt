package eu.sharry.swp.lexington420

import access.ParkingReleaseRepository
import com.mitanix.component_access.ui.viewmodel.ParkingCustomReleaseViewModel
import com.mitanix.feature_booking.ui.viewmodel.BookingAssetListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The screens of issue 13: booking, access card, wallet card, parking release, access dialogs. */
val screensModule = module {
    factory { ParkingReleaseRepository(get()) }
    viewModel { BookingAssetListViewModel(get()) }
    viewModel { ParkingCustomReleaseViewModel(get()) }
}
