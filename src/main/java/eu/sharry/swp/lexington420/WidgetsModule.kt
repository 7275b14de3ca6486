package eu.sharry.swp.lexington420

import com.mitanix.component_transport.ui.viewmodel.PublicTransportViewModel
import org.koin.dsl.module

/** The dashboard widgets' shared parts: the transport card's departures, one for the app. */
val widgetsModule = module {
    single { PublicTransportViewModel(get()).apply { refresh() } }
}
