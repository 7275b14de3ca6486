/*
 * Turns device, permission, account and parking state into at most two status cards, and logs
 * Bluetooth and NFC state changes. Each private indicator function reads current values from the
 * injected repositories or Android system services and returns an IndicatorState. getMessages asks
 * these functions in a fixed priority order and shows the card for the first one that reports OFF.
 * Cards are built lazily, once, and their buttons either open a system settings screen or fire one
 * of the public event senders. Repository changes, the broadcast receiver, dismissals and the
 * Bluetooth and NFC LiveData all lead to notifyChanged, and LiveData observeForever and setValue
 * must run on the main thread.
 */
package com.mitanix.component_access.data.repository

import repository.AcsUserPhotoRepository
import access.CardListRepository
import access.ParkingRepository
import repository.SiteSettingsRepository
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.nfc.NfcAdapter
import android.provider.Settings
import android.view.Gravity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import cardstatus.CardStatus
import za.AppContextHolder
import app.res.PhotoType
import app.res.StringIds
import base.AccessRoleSource
import base.AnalyticsEventSender
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.domain.entity.AuthState
import com.mitanix.baseapp.domain.entity.PreferenceKey
import com.mitanix.component_access.domain.entity.ActionItem
import com.mitanix.component_access.domain.entity.CardMessage
import com.mitanix.component_access.domain.entity.MessageType
import com.mitanix.library_access.domain.entity.CardProvider
import com.mitanix.library_access.domain.entity.CardStatusType
import com.mitanix.library_access.domain.entity.CardType
import com.mitanix.library_logger.SharryLogger
import com.mitanix.library_logger.entity.KibanaMessageType
import com.mitanix.library_logger.entity.LogComponent
import com.mitanix.library_logger.entity.LogLevel
import network.isNetworkAvailable
import permissions.hasPermission
import platform.HapticsSupport
import repository.AppStateRepository
import repository.SignInUserRepository
import settings.SettingsRepository

/**
 * Constructing this class registers permanent observers on four repository LiveData sources and
 * starts a site settings refresh; no observer is removed anywhere in this class.
 */
class AccessMessageRepository(
    private val signedInUserRepository: SignInUserRepository,
    private val appStateRepository: AppStateRepository,
    private val parkingRepository: ParkingRepository,
    private val settingsRepository: SettingsRepository,
    private val cardListRepository: CardListRepository,
    private val acsUserPhotoRepository: AcsUserPhotoRepository,
    private val siteSettingsRepository: SiteSettingsRepository,
) : AccessRoleSource() {
    /**
     * Kept in memory only. It is set by the no-argument dismissWarning and read only by
     * pendingIndicator, so a dismissed pending permission card comes back in a new instance. The
     * other dismissals are stored as preferences.
     */
    private var dismissed = false

    companion object {
        // Value of the first entry whose key is the permission, false if there is none
        fun Map<String, Boolean>.isPermissionGranted(permissionName: String): Boolean {
            return this.entries.firstOrNull { it.key == permissionName }?.value ?: false
        }
    }

    /**
     * Buttons on the cards call setValue(Any()) on these senders. The value carries no data, only
     * the fact that the button was clicked.
     */
    val addLicensePlateEvent = AnalyticsEventSender()
    val activeLicensePlateEvent = AnalyticsEventSender()
    val locationPermissionEvent = AnalyticsEventSender()
    val bluetoothPermissionEvent = AnalyticsEventSender()
    val pendingPermissionEvent = AnalyticsEventSender()
    val photoEvent = AnalyticsEventSender()
    val cardSettingsEvent = AnalyticsEventSender()
    val signInEvent = AnalyticsEventSender()

    /**
     * With no card provider or no access manager this defaults to true, so only an explicit false
     * from supportsNfc marks NFC as unsupported. It must be initialized before nfcState, because
     * nfcState's initial nfcIndicator call reads it.
     */
    val nfcSupported = MutableLiveData(
        cardProvider()?.accessManager?.supportsNfc(AppContextHolder.instance()) ?: true
    )

    /**
     * Read once at construction. nfcIndicator still looks the adapter up again each time to get
     * its enabled state.
     */
    val isNfcPresent = NfcAdapter.getDefaultAdapter(AppContextHolder.instance()) != null

    /**
     * Combines Bluetooth support with the Bluetooth and location permissions. bluetoothState, by
     * contrast, reflects only support and whether the adapter is on. Only getMessages and
     * refreshIndicators update it, and this class does not observe it.
     */
    val bleState = MutableLiveData(bleIndicator())

    /**
     * pendingIndicator reports OFF only while this is true and the in-memory dismissed flag is
     * false.
     */
    val pendingPermission = MutableLiveData(false)

    /**
     * Runs the same permission checks as bleState, minus the Bluetooth runtime permission step.
     */
    val locationState = MutableLiveData(locationIndicator())

    /**
     * Every setValue runs this observer, including one that repeats the current state; the
     * observer logs the state's NFC event and calls notifyChanged. Because the LiveData already
     * holds a value, registering the observer delivers that value at once, so the initial state is
     * logged during construction.
     */
    val nfcState = MutableLiveData(nfcIndicator()).apply {
        observeForever {
            // The observer lambda has no receiver, so this refers to the LiveData from apply, and
            // its current value is what gets logged.
            this.value?.let {
                SharryLogger.logEvent(
                    LogComponent.ACCESS,
                    LogLevel.INFO,
                    it.nfcKibanaMessageType
                )
            }
            notifyChanged()
        }
    }

    /**
     * Mirrors nfcState for Bluetooth. Every value set is logged as its BLE event and followed by
     * notifyChanged, starting with the initial value delivered at registration.
     */
    val bluetoothState = MutableLiveData(bluetoothIndicator()).apply {
        observeForever {
            this.value?.let {
                SharryLogger.logEvent(
                    LogComponent.ACCESS,
                    LogLevel.INFO,
                    it.bleKibanaMessageType
                )
            }
            notifyChanged()
        }
    }

    /**
     * Each card is built on first use, and every later getMessages call returns the same instance.
     * Method references such as ::openBluetoothSettings are bound to this repository. This card is
     * shown when the adapter is off and no permission is missing.
     */
    private val bluetoothSettingsCard by lazy {
        CardMessage(
            type = MessageType.Error,
            text = StringIds.bluetoothOffText,
            null,
            actionList = listOf(
                ActionItem(
                    StringIds.bluetoothSettingsButton,
                    PhotoType.arrowIcon,
                    Gravity.END,
                    ::openBluetoothSettings
                )
            )
        )
    }
    /**
     * Chosen when the adapter is off and bleIndicator is also OFF with no Bluetooth permission
     * missing. That leaves a missing location permission as the cause, so the card offers both
     * fixes.
     */
    private val bluetoothLocationPermissionCard by lazy {
        CardMessage(
            type = MessageType.Error,
            text = StringIds.bluetoothOffLocationPermissionText,
            null,
            actionList = listOf(
                ActionItem(
                    StringIds.bluetoothSettingsButton,
                    PhotoType.arrowIcon,
                    Gravity.END,
                    ::openBluetoothSettings
                ),
                ActionItem(
                    StringIds.locationPermissionButton,
                    PhotoType.arrowIcon,
                    Gravity.END,
                    { locationPermissionEvent.setValue(Any()) }
                )
            )
        )
    }
    /**
     * Shown when nfcIndicator reports OFF, meaning an adapter exists and support was not denied,
     * but the adapter is disabled.
     */
    private val nfcSettingsCard by lazy {
        CardMessage(
            type = MessageType.Error,
            text = StringIds.nfcOffText,
            null,
            actionList = listOf(ActionItem(StringIds.nfcSettingsButton, PhotoType.arrowIcon, Gravity.END, ::openNfcSettings))
        )
    }
    private val nfcPaymentCard by lazy {
        CardMessage(
            type = MessageType.Warning,
            text = StringIds.nfcPaymentText,
            null,
            actionList = listOf(ActionItem(StringIds.nfcPaymentButton, PhotoType.arrowIcon, Gravity.END, ::openNfcPaymentSettings)),
            onDismiss = { dismissWarning(PreferenceKey.CLOSED_NFC_PAYMENT_WARNING) }
        )
    }
    /**
     * Used when bleIndicator is OFF while the adapter is on and no Bluetooth permission is
     * missing, so only a location permission is lacking.
     */
    private val locationPermissionCard by lazy {
        CardMessage(
            type = MessageType.Error,
            text = StringIds.locationPermissionText,
            null,
            actionList = listOf(ActionItem(StringIds.locationPermissionButton, onClick = { locationPermissionEvent.setValue(Any()) }))
        )
    }
    /**
     * This card has no dismiss action, so it returns on every getMessages call while
     * isNetworkAvailable reports no network.
     */
    private val wifiSettingsCard by lazy {
        CardMessage(
            type = MessageType.Info,
            text = StringIds.noNetworkText,
            null,
            actionList = listOf(ActionItem(StringIds.wifiSettingsButton, PhotoType.arrowIcon, Gravity.END, ::openWifiSettings))
        )
    }
    /**
     * Shown while mobile access and the card settings warning are both enabled and at least one
     * card exists. No dismissal is offered or checked.
     */
    private val cardSettingsCard by lazy {
        CardMessage(
            type = MessageType.Warning,
            text = StringIds.cardSettingsText,
            null,
            actionList = listOf(ActionItem(StringIds.cardSettingsButton, PhotoType.arrowIcon, Gravity.END, { cardSettingsEvent.setValue(Any()) }))
        )
    }

    /**
     * Dismissing this card stores CLOSED_USER_NOT_APPROVED_WARNING as a preference.
     * userApprovalIndicator checks that preference, so the card stays hidden across instances.
     */
    private val userNotApprovedCard by lazy {
        CardMessage(
            type = MessageType.Info,
            text = StringIds.userNotApprovedText,
            null,
            null,
            onDismiss = {
                dismissWarning(PreferenceKey.CLOSED_USER_NOT_APPROVED_WARNING)
            }
        )
    }
    /**
     * The highest-priority account card: whenever the auth state is not signed in, it wins and no
     * later card of the first group is considered.
     */
    private val signInCard by lazy {
        CardMessage(
            type = MessageType.Info,
            text = StringIds.signedOutText,
            null,
            actionList = listOf(ActionItem(StringIds.signInButton, PhotoType.signInIcon, Gravity.START, { signInEvent.setValue(Any()) }))
        )
    }

    /**
     * Shown to parking users whose plate list is empty. Its dismissal is stored under
     * CLOSED_LICENSE_PLATE_WARNING and read back by parkingEmptyIndicator.
     */
    private val licensePlateCard by lazy {
        CardMessage(
            type = MessageType.Info,
            text = StringIds.noLicensePlateText,
            null,
            actionList = listOf(
                ActionItem(
                    StringIds.addLicensePlateButton,
                    PhotoType.addIcon,
                    Gravity.START,
                    {
                        addLicensePlateEvent.setValue(Any())
                    }
                )
            ),
            onDismiss = {
                dismissWarning(PreferenceKey.CLOSED_LICENSE_PLATE_WARNING)
            }
        )
    }

    /**
     * Shown to parking users who have no plate marked active. Its dismissal is stored under
     * CLOSED_ACTIVE_LICENSE_PLATE_WARNING and read back by parkingIndicator.
     */
    private val activeLicensePlateCard by lazy {
        CardMessage(
            type = MessageType.Info,
            text = StringIds.noActiveLicensePlateText,
            null,
            actionList = listOf(
                ActionItem(
                    StringIds.activeLicensePlateButton,
                    onClick = {
                        activeLicensePlateEvent.setValue(Any())
                    }
                )
            ),
            onDismiss = {
                dismissWarning(PreferenceKey.CLOSED_ACTIVE_LICENSE_PLATE_WARNING)
            }
        )
    }

    /**
     * Shown when location is required and the GPS provider is disabled, that is, when gpsIndicator
     * reports OFF.
     */
    private val locationSettingsCard by lazy {
        CardMessage(
            type = MessageType.Error,
            text = StringIds.locationServicesOffText,
            null,
            actionList = listOf(
                ActionItem(
                    StringIds.locationSettingsButton,
                    PhotoType.arrowIcon,
                    Gravity.END,
                    ::openLocationSettings
                )
            )
        )
    }

    /**
     * Used when the adapter is on but the Bluetooth scan or connect permission is missing.
     */
    private val bluetoothPermissionCard by lazy {
        CardMessage(
            type = MessageType.Error,
            text = StringIds.bluetoothPermissionText,
            null,
            actionList = listOf(
                ActionItem(
                    StringIds.bluetoothPermissionButton,
                    PhotoType.arrowIcon,
                    Gravity.END,
                    {
                        bluetoothPermissionEvent.setValue(Any())
                    }
                )
            )
        )
    }

    /**
     * Chosen first when the adapter is off and a Bluetooth permission is also missing. The
     * permission button is listed before the settings button.
     */
    private val bluetoothCard by lazy {
        CardMessage(
            type = MessageType.Error,
            text = StringIds.bluetoothOffPermissionText,
            null,
            actionList = listOf(
                ActionItem(
                    StringIds.bluetoothPermissionButton,
                    PhotoType.arrowIcon,
                    Gravity.END,
                    { bluetoothPermissionEvent.setValue(Any()) }
                ),
                ActionItem(
                    StringIds.bluetoothSettingsButton,
                    PhotoType.arrowIcon,
                    Gravity.END,
                    ::openBluetoothSettings
                )
            )
        )
    }

    /**
     * Its dismissal calls the no-argument dismissWarning, which only sets the in-memory flag.
     * Unlike the other dismissible cards, nothing is stored.
     */
    private val pendingPermissionCard by lazy {
        CardMessage(
            type = MessageType.Info,
            text = StringIds.pendingPermissionText,
            null,
            actionList = listOf(
                ActionItem(
                    StringIds.pendingPermissionButton,
                    PhotoType.arrowIcon,
                    Gravity.END,
                    { pendingPermissionEvent.setValue(Any()) }
                )
            ),
            onDismiss = {
                dismissWarning()
            },
        )
    }

    /**
     * Shown when site settings require an access photo, the user has no photo URL, and at least
     * one virtual card exists.
     */
    private val photoCard by lazy {
        CardMessage(
            type = MessageType.Info,
            text = StringIds.photoRequiredText,
            null,
            actionList = listOf(
                ActionItem(
                    StringIds.addPhotoButton,
                    onClick = {
                        photoEvent.setValue(Any())
                    }
                )
            )
        )
    }

    /**
     * getMessages gives these states their meaning: OFF selects a card, ON means there is nothing
     * to show, and NOT_SUPPORTED never equals the OFF subject, so no card appears for it. Each
     * state also carries the event types that the nfcState and bluetoothState observers log.
     */
    enum class IndicatorState(
        val nfcKibanaMessageType: KibanaMessageType,
        val bleKibanaMessageType: KibanaMessageType
    ) {
        ON(
            nfcKibanaMessageType = KibanaMessageType.NfcTurnedOn,
            bleKibanaMessageType = KibanaMessageType.BleTurnedOn
        ),
        OFF(
            nfcKibanaMessageType = KibanaMessageType.NfcTurnedOff,
            bleKibanaMessageType = KibanaMessageType.BleTurnedOff
        ),
        NOT_SUPPORTED(
            nfcKibanaMessageType = KibanaMessageType.NfcIsNotSupported,
            bleKibanaMessageType = KibanaMessageType.BleIsNotAllowed
        )
    }

    /**
     * Every change to parking plates, cards, site settings or the user photo calls notifyChanged,
     * because the parking, card settings and photo indicators read those values. Site settings are
     * refreshed once per instance, after the observers are registered.
     */
    init {
        parkingRepository.list.observeForever { notifyChanged() }
        cardListRepository.list.observeForever { notifyChanged() }
        siteSettingsRepository.siteSettings().observeForever { notifyChanged() }
        acsUserPhotoRepository.photo().observeForever { notifyChanged() }
        siteSettingsRepository.refresh()
    }

    /**
     * Bluetooth and NFC changes go through their LiveData, so the new state is logged before
     * notifyChanged. Network changes have no LiveData and call notifyChanged directly. A null
     * intent has a null action and falls through to else.
     */
    val accessReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    bluetoothState.setValue(bluetoothIndicator())
                }

                NfcAdapter.ACTION_ADAPTER_STATE_CHANGED -> {
                    nfcState.setValue(nfcIndicator())
                }

                ConnectivityManager.CONNECTIVITY_ACTION,
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    notifyChanged()
                }

                else -> Unit
            }
        }
    }

    /**
     * Decides whether BLE access needs location. For the building config and for salto, it does
     * only when HapticsSupport.isBluetoothPermissionRequired() is false. For biostar, brivo, stid
     * and gallagher it always does. Otherwise it does only when the BLE mobile access preference
     * is set and the Bluetooth permission is not required. A null card provider matches none of
     * the lists and reaches else. Example: salto with the Bluetooth permission required gives
     * false.
     */
    fun isLocationRequired() = when {
        BuildingConfig.isBleAccessEnabled() -> {
            !HapticsSupport.isBluetoothPermissionRequired()
        }

        cardProvider() == CardProvider.salto -> {
            !HapticsSupport.isBluetoothPermissionRequired()
        }

        cardProvider() in listOf(
            CardProvider.biostar,
            CardProvider.brivo,
            CardProvider.stid,
            CardProvider.gallagher
        ) -> {
            true
        }

        else -> {
            (appStateRepository.isPreferenceSet(PreferenceKey.BLE_MOBILE_ACCESS_ENABLED) &&
                    !HapticsSupport.isBluetoothPermissionRequired())
        }
    }

    /**
     * OFF only for users with parking enabled and both parking and license plate access, when no
     * plate has active == true and the active plate warning is not dismissed. A null list counts
     * as having no active plate, since firstOrNull on null gives null.
     */
    private fun parkingIndicator(): IndicatorState {
        return if (settingsRepository.settings().value?.isParkingEnabled() == true &&
            (signedInUserRepository.user().value?.permissions
                ?.hasParkingAccess() == true) && (signedInUserRepository.user()
                .value?.permissions?.hasLicensePlateAccess() == true)
        ) {
            if (parkingRepository.list.value?.firstOrNull { it.active == true } == null &&
                !isClosed(PreferenceKey.CLOSED_ACTIVE_LICENSE_PLATE_WARNING)
            ) {
                return IndicatorState.OFF
            } else IndicatorState.ON
        } else {
            IndicatorState.ON
        }
    }

    /**
     * NOT_SUPPORTED when BLE access is unavailable for this user, the device lacks the Bluetooth
     * LE feature, or no adapter can be obtained (a SecurityException included). Otherwise the
     * result reflects only whether the adapter is enabled, not any permission.
     */
    private fun bluetoothIndicator(): IndicatorState =
        when {
            !isBleAccessAvailable() -> IndicatorState.NOT_SUPPORTED
            !hasBluetoothLe() -> IndicatorState.NOT_SUPPORTED
            bluetoothAdapter() == null -> IndicatorState.NOT_SUPPORTED
            bluetoothAdapter()?.isEnabled == true -> IndicatorState.ON
            else -> IndicatorState.OFF
        }

    /**
     * The result is only ever ON or OFF; network status never gives NOT_SUPPORTED.
     */
    private fun networkIndicator(): IndicatorState =
        if (isNetworkAvailable()) IndicatorState.ON else IndicatorState.OFF

    private fun pendingIndicator(): IndicatorState =
        if (pendingPermission.value == true && !dismissed)
            IndicatorState.OFF else IndicatorState.ON

    /**
     * Uses the same gate as parkingIndicator, but returns OFF only when the plate list is known
     * and empty. A null list gives null == 0, which is false, so the result is ON. Example: two
     * inactive plates give ON here but OFF in parkingIndicator.
     */
    private fun parkingEmptyIndicator(): IndicatorState {
        return if (settingsRepository.settings().value?.isParkingEnabled() == true &&
            (signedInUserRepository.user().value?.permissions
                ?.hasParkingAccess() == true) &&
            (signedInUserRepository.user().value?.permissions
                ?.hasLicensePlateAccess() == true)
        ) {
            if (parkingRepository.list.value?.size == 0 &&
                !isClosed(PreferenceKey.CLOSED_LICENSE_PLATE_WARNING)
            ) {
                return IndicatorState.OFF
            } else IndicatorState.ON
        } else {
            IndicatorState.ON
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when the held context is not an Activity.
     * Each settings opener in this class follows the same pattern.
     */
    private fun openLocationSettings() {
        val ctx = AppContextHolder.instance()
        ctx.startActivity(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun openWifiSettings() {
        val ctx = AppContextHolder.instance()
        ctx.startActivity(
            Intent(Settings.ACTION_WIFI_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * From Android 10 on, only fine location counts; on earlier versions, either coarse or fine is
     * enough.
     */
    private fun hasLocationPermission(context: Context): Boolean =
        if (HapticsSupport.isAndroid10OrLater())
            context.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        else
            context.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    context.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun openNfcPaymentSettings() {
        val ctx = AppContextHolder.instance()
        ctx.startActivity(
            Intent(Settings.ACTION_NFC_PAYMENT_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Runs these checks in order: Bluetooth unsupported; a missing Bluetooth runtime permission; a
     * missing foreground location permission, when location is required but background location is
     * not; and a missing ACCESS_BACKGROUND_LOCATION, when background location is required. Any
     * failed permission check gives OFF. Example: gallagher on Android 10 or later without
     * background location gives OFF even when fine location is granted.
     */
    private fun bleIndicator(): IndicatorState {
        val indicatorState = bluetoothIndicator()
        return when {
            indicatorState == IndicatorState.NOT_SUPPORTED -> IndicatorState.NOT_SUPPORTED

            isBluetoothPermissionMissing() ->
                IndicatorState.OFF

            !isBackgroundLocationRequired() && isLocationRequired() && !hasLocationPermission(
                AppContextHolder.instance()
            ) -> IndicatorState.OFF

            isBackgroundLocationRequired() && !AppContextHolder.instance().hasPermission(
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) -> IndicatorState.OFF

            else -> IndicatorState.ON
        }
    }

    /**
     * Example: gallagher on Android 10 or later gives true even when the Bluetooth permission is
     * required, while the building config and preference paths give false in that case. brivo
     * always gives false.
     */
    fun isBackgroundLocationRequired() =
        if (BuildingConfig.isBleAccessEnabled())
            HapticsSupport.isAndroid10OrLater() && !HapticsSupport.isBluetoothPermissionRequired()
        else
        if (cardProvider() == CardProvider.brivo) {
            false
        } else if (cardProvider() in listOf(
                CardProvider.biostar,
                CardProvider.stid,
                CardProvider.gallagher
            )
        ) {
            HapticsSupport.isAndroid10OrLater()
        } else if (appStateRepository.isPreferenceSet(PreferenceKey.BLE_MOBILE_ACCESS_ENABLED)) {
            HapticsSupport.isAndroid10OrLater() && !HapticsSupport.isBluetoothPermissionRequired()
        } else false

    /**
     * A null card provider takes the else branch, so it depends on the preference alone.
     */
    fun isBleAccessAvailable(): Boolean =
        if (BuildingConfig.isBleAccessEnabled()) {
            true
        } else {
            when (cardProvider()) {
                CardProvider.salto,
                CardProvider.biostar,
                CardProvider.brivo,
                CardProvider.stid,
                CardProvider.gallagher,
                    -> true

                else -> appStateRepository.isPreferenceSet(PreferenceKey.BLE_MOBILE_ACCESS_ENABLED)
            }
        }

    /**
     * Location services matter only when Bluetooth is supported and isLocationRequired is true. In
     * that case only the GPS provider is checked, so network-based location alone gives OFF.
     */
    private fun gpsIndicator(): IndicatorState =
        when {
            bluetoothIndicator() == IndicatorState.NOT_SUPPORTED -> IndicatorState.NOT_SUPPORTED
            isLocationRequired() -> {
                val lm = AppContextHolder.instance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    IndicatorState.ON
                else
                    IndicatorState.OFF
            }
            else -> IndicatorState.ON
        }

    /**
     * Without the Bluetooth permission step, locationState can be ON while bleState is OFF.
     */
    private fun locationIndicator(): IndicatorState {
        val indicatorState = bluetoothIndicator()
        return when {
            indicatorState == IndicatorState.NOT_SUPPORTED -> indicatorState
            !isBackgroundLocationRequired() && isLocationRequired()
                    && !hasLocationPermission(AppContextHolder.instance()) ->
                IndicatorState.OFF

            isBackgroundLocationRequired()
                    && !AppContextHolder.instance().hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        -> IndicatorState.OFF

            else -> IndicatorState.ON
        }
    }

    private fun nfcIndicator(): IndicatorState =
        when {
            // An explicit false, or a device without an NFC adapter, means unsupported.
            nfcSupported.value == false || !isNfcPresent -> IndicatorState.NOT_SUPPORTED
            // Looks the adapter up a second time. A null adapter here gives null == true, which is
            // false, so the result is OFF.
            NfcAdapter.getDefaultAdapter(AppContextHolder.instance())?.isEnabled == true -> IndicatorState.ON
            else -> IndicatorState.OFF
        }

    /**
     * The mode is compared with the exact string required; any other mode, or a null one, gives
     * ON. Without a virtual card, a photo is not requested even when the mode is required.
     */
    private fun photoIndicator(): IndicatorState {
        val photo = siteSettingsRepository.siteSettings().value?.accessPhoto?.mode
        if (photo == "required" &&
            acsUserPhotoRepository.photo().value?.url == null
        ) {
            return if (cardListRepository.list.value?.any { it.type == CardType.virtual } == true) {
                IndicatorState.OFF
            } else {
                IndicatorState.ON
            }
        } else {
            return IndicatorState.ON
        }
    }

    /**
     * OFF needs all three values to be non-null, with both settings true and the card list
     * non-empty. A null in any of them reads as ON.
     */
    private fun cardSettingsIndicator(): IndicatorState =
        if (settingsRepository.settings().value
                ?.isMobileAccessEnabled() == true && settingsRepository.settings()
                .value?.isCardSettingsWarningEnabled() == true && cardListRepository.list.value
                ?.isNotEmpty() == true
        ) IndicatorState.OFF
        else
            IndicatorState.ON

    /**
     * OFF only while the auth state is MANUAL_VERIFICATION_WAITING and the warning has not been
     * dismissed.
     */
    private fun userApprovalIndicator(): IndicatorState =
        if (appStateRepository.authState().value == AuthState.MANUAL_VERIFICATION_WAITING
            && !isClosed(PreferenceKey.CLOSED_USER_NOT_APPROVED_WARNING)
        ) {
            IndicatorState.OFF
        } else IndicatorState.ON

    private fun signedInIndicator(): IndicatorState =
        if (appStateRepository.authState().value.isSignedIn) IndicatorState.ON else IndicatorState.OFF

    /**
     * A dismissed warning is a preference that is set. This class only ever sets these preferences
     * to true and never clears them.
     */
    private fun isClosed(key: PreferenceKey) = appStateRepository.isPreferenceSet(key)

    /**
     * The preference is written before notifyChanged, so any isClosed call after the notification
     * sees the dismissal.
     */
    private fun dismissWarning(key: PreferenceKey) {
        appStateRepository.setPreference(key, true)
        notifyChanged()
    }

    /**
     * A SecurityException while getting the adapter is printed and turned into null, which
     * bluetoothIndicator reports as NOT_SUPPORTED.
     */
    private fun bluetoothAdapter(): BluetoothAdapter? = try {
        val bm = AppContextHolder.instance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bm.adapter
    } catch (e: SecurityException) {
        e.printStackTrace()
        null
    }

    /**
     * Read fresh on every call, so the indicators follow any change in the signed-in user's
     * provider.
     */
    private fun cardProvider() = signedInUserRepository.cardProvider()

    /** The user's card is the selected one while the card list holds an active card. */
    fun cardStatus(): LiveData<CardStatus?> =
        cardListRepository.list.map { cards -> CardStatus.Selected.takeIf { cards?.any { it.state == CardStatusType.active } == true } }

    /** The number on the user's card: their access control id. */
    fun cardNumber(): LiveData<String?> = signedInUserRepository.user().map { it?.acsId }

    private fun hasBluetoothLe(): Boolean =
        AppContextHolder.instance().packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    /**
     * False when BLE access is unavailable or the runtime Bluetooth permission does not apply.
     * Otherwise true unless both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are granted, so one missing
     * permission is enough.
     */
    fun isBluetoothPermissionMissing(): Boolean {
        if (!isBleAccessAvailable() || !HapticsSupport.isBluetoothPermissionRequired()) {
            return false
        }

        val context = AppContextHolder.instance()
        return !(context.hasPermission(Manifest.permission.BLUETOOTH_SCAN) &&
                context.hasPermission(Manifest.permission.BLUETOOTH_CONNECT))
    }

    fun openBluetoothSettings() {
        val ctx = AppContextHolder.instance()
        ctx.startActivity(
            Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun openNfcSettings() {
        val ctx = AppContextHolder.instance()
        ctx.startActivity(
            Intent(Settings.ACTION_NFC_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Updates only the two LiveData this class does not observe, so no logging or notifyChanged
     * follows.
     */
    fun refreshIndicators() {
        bleState.setValue(bleIndicator())
        locationState.setValue(locationIndicator())
    }

    /**
     * Unlike the keyed overload, nothing is persisted. notifyChanged follows after the flag is
     * set.
     */
    fun dismissWarning() {
        dismissed = true
        notifyChanged()
    }

    // At most one account/setup card followed by one device or permission card
    override fun getMessages(): List<CardMessage> {
        // Setting bluetoothState and nfcState runs their observers, which log the states and call
        // notifyChanged. bleState and locationState have no observer in this class.
        bluetoothState.setValue(bluetoothIndicator())
        nfcState.setValue(nfcIndicator())
        bleState.setValue(bleIndicator())
        locationState.setValue(locationIndicator())
        val cards = mutableListOf<CardMessage>()
        // A when with a subject compares it by equality to each branch expression in order. Each
        // group therefore picks the card of the first indicator that returns OFF, and later
        // indicators are not evaluated. Example: a signed-in user who is not awaiting
        // verification, has no parking and has a network reaches cardSettingsIndicator next.
        val currentIndicator = IndicatorState.OFF

        // First group: account and setup cards, highest priority first.
        when (currentIndicator) {
            signedInIndicator() -> signInCard
            userApprovalIndicator() -> userNotApprovedCard
            parkingEmptyIndicator() -> licensePlateCard
            parkingIndicator() -> activeLicensePlateCard
            networkIndicator() -> wifiSettingsCard
            cardSettingsIndicator() -> cardSettingsCard
            photoIndicator() -> photoCard
            else -> null
        }?.let { cards += it }

        // Second group: device and permission cards. It is chosen independently of the first
        // group, so a sign-in card and a Bluetooth card can appear together.
        when (currentIndicator) {
            // Adapter off: a missing Bluetooth permission picks the combined card. Otherwise,
            // bleIndicator can be OFF only because of a location permission, which picks the
            // Bluetooth and location card. If neither applies, only the settings card is shown.
            bluetoothIndicator() -> when {
                isBluetoothPermissionMissing() -> bluetoothCard
                bleIndicator() == currentIndicator -> bluetoothLocationPermissionCard
                else -> bluetoothSettingsCard
            }
            nfcIndicator() -> nfcSettingsCard
            gpsIndicator() -> locationSettingsCard
            // Reached with the adapter on or unsupported. When it is unsupported, bleIndicator is
            // NOT_SUPPORTED and this branch never matches.
            bleIndicator() ->
                if (isBluetoothPermissionMissing()) bluetoothPermissionCard else locationPermissionCard
            // Lowest priority: shown only when no Bluetooth, NFC, GPS or permission card applies.
            pendingIndicator() -> pendingPermissionCard
            else -> null
        }?.let { cards += it }
        return cards
    }

}
