package eu.sharry.swp.lexington420

import com.selbevia.origo.analytics.presentation.EventTracker
import com.selbevia.origo.analytics.presentation.EventTrackerBuilder
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The SDK's event tracker: one per app, built and validated by [EventTrackerBuilder] from the ids the SDK passes
 * (app id, analytics API key, invitation code: `get<EventTracker> { parametersOf(appId, apiKey, invitationCode) }`).
 */
val analyticsModule = module {
    single<EventTracker> { (appId: String, apiKey: String, invitationCode: String) ->
        EventTrackerBuilder(androidContext(), appId, apiKey, invitationCode).build()
    }
}
