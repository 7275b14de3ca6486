/*
 * Builds the backend stack for Koin. One Moshi instance feeds the single Retrofit, whose base URL
 * comes from backendBaseUrl, with the system property taking precedence over the string resource.
 * Each API interface is created from that Retrofit, and repositories take those APIs by type. Most
 * repositories are singles, refreshed once when first resolved. The access message repository also
 * registers a broadcast receiver. Use cases and the per-id booking repositories are factories,
 * built anew on every request.
 */
package eu.sharry.swp.lexington420

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.nfc.NfcAdapter
import android.os.Handler
import android.os.Looper
import access.CardListRepository
import access.ParkingRepository
import api.AccessApi
import api.DashboardApi
import api.ParkingApi
import api.UserApi
import app.access.flow.CardAccessUseCase
import app.access.flow.LicensePlateUseCase
import app.booking.AssetInstanceListRepository
import app.booking.BookingAssetListRepository
import app.booking.BookingAssetRepository
import app.booking.BookingListRepository
import app.booking.BookingRepository
import app.booking.OccupancyRangeRepository
import auth.AuthApi
import bookingapi.BookingApi
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitanix.baseapp.data.json.entity.DateTimeJsonAdapter
import com.mitanix.baseapp.data.json.entity.WidgetItemJsonAdapterFactory
import com.mitanix.component_access.data.repository.AccessMessageRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import repository.AcsUserPhotoRepository
import repository.AppStateRepository
import repository.CardFormatRepository
import repository.DashboardRepository
import repository.SignInUserRepository
import repository.SiteSettingsRepository
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import settings.SettingsRepository
import transport.api.TransportApi

/** The app's backend: the `app.backend.url` property if set, else the `backend_base_url` setting. */
fun backendBaseUrl(context: Context): String =
    System.getProperty("app.backend.url") ?: context.getString(R.string.backend_base_url)

/** App logic: the backend's APIs, the repositories and use cases over them. */
val appLogicModule = module {
    // Moshi tries adapters in the order added, so the widget item and DateTime adapters win over
    // the reflective KotlinJsonAdapterFactory, which stays last as the fallback.
    single { Moshi.Builder().add(WidgetItemJsonAdapterFactory).add(DateTimeJsonAdapter).add(KotlinJsonAdapterFactory()).build() }
    single {
        // answers are handed over on the main thread, as Retrofit does on a device
        val main = Handler(Looper.getMainLooper())
        // The base URL is read once, when this single is first built; a later change to the
        // property does not reach Retrofit.
        Retrofit.Builder().baseUrl(backendBaseUrl(androidContext())).callbackExecutor { main.post(it) }
            .addConverterFactory(MoshiConverterFactory.create(get())).build()
    }
    // Each API proxy comes from the one Retrofit, so all share its base URL, converter and
    // main-thread callbacks.
    single { get<Retrofit>().create(UserApi::class.java) }
    single { get<Retrofit>().create(AccessApi::class.java) }
    single { get<Retrofit>().create(ParkingApi::class.java) }
    single { get<Retrofit>().create(BookingApi::class.java) }
    single { get<Retrofit>().create(AuthApi::class.java) }
    single { get<Retrofit>().create(TransportApi::class.java) }
    single { get<Retrofit>().create(DashboardApi::class.java) }

    single { AppStateRepository(androidContext()) }
    // Koin singles are created lazily, so refresh runs on the first get of each repository, not at
    // app start.
    single { SignInUserRepository(get(), get()).apply { refresh() } }
    single { SettingsRepository(get()).apply { refresh() } }
    single { SiteSettingsRepository(get()).apply { refresh() } }
    single { AcsUserPhotoRepository(get()).apply { refresh() } }
    single { CardFormatRepository(get()).apply { refresh() } }
    single { ParkingRepository(get()).apply { refresh() } }
    single { CardListRepository(get()).apply { refresh() } }
    single { DashboardRepository(get()).apply { refresh() } }
    single {
        // The seven constructor arguments are resolved by type from this graph.
        AccessMessageRepository(get(), get(), get(), get(), get(), get(), get()).also {
            // The receiver hears Bluetooth and NFC adapter state changes and connectivity and
            // Wi-Fi network changes.
            val filter = IntentFilter().apply {
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                @Suppress("DEPRECATION") addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            }
            // ContextCompat.registerReceiver passes the export flag that newer Android versions
            // demand for a receiver registered at run time.
            ContextCompat.registerReceiver(androidContext(), it.accessReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
        }
    }
    // Factories give a fresh use case on each injection, unlike the shared repositories above.
    factory { CardAccessUseCase(get(), get(), get()) }
    factory { LicensePlateUseCase(get(), FirebaseAnalytics.getInstance(androidContext())) }

    factory { BookingAssetListRepository(get()) }
    factory { BookingListRepository(get(), get(), get(), get()) }
    // The caller must pass the id, for example get<AssetInstanceListRepository> {
    // parametersOf(assetId) }; each call builds a new repository for that id.
    factory { (assetId: String) -> AssetInstanceListRepository(assetId, get()) }
    factory { (assetId: String) -> BookingAssetRepository(assetId, get(), get()) }
    factory { (bookingId: String) -> BookingRepository(bookingId, get(), get()) }
    factory { (assetId: String) -> OccupancyRangeRepository(assetId, get()) }
}
