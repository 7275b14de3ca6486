/*
 * Shows the user's access card in Compose and the dialog that may open over it. One Compose state,
 * `dialog`, picks which of the PIN, photo or wallet dialogs shows. The card's slide and the
 * navigator callbacks set that state, and dismissing or confirming clears it. The card area picks
 * one of three layouts from the signed-in user's card provider. Outside Compose, two
 * activity-result launchers and the repository's one-shot events connect the message cards to
 * sign-in and the location permission. The access library's errors appear as toasts.
 */
package com.mitanix.component_access.ui.view.fragment

import accesscard.AccessCardNotGranted
import accesscard.ActionCardLayout
import accesscard.GeneratedAccessCard
import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.Fragment
import app.res.PhotoType
import base.AnalyticsEventSender
import cardstatus.CardStatus
import cardtypes.CardType
import cardview.compose.WalletCardViewCompose
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.baseapp.ui.view.view.BaseComposeLayout
import com.mitanix.component_access.data.repository.AccessMessageRepository
import com.mitanix.component_access.ui.viewmodel.AccessCameraDialogViewModel
import com.mitanix.component_access.ui.viewmodel.AccessCardViewModel
import com.mitanix.component_access.ui.viewmodel.AccessPinDialogViewModel
import com.mitanix.component_access.ui.viewmodel.WalletCardDialogViewModel
import com.mitanix.library_access.SharryAccess
import com.mitanix.feature_auth.ui.fragment.SignInFragment
import com.mitanix.library_access.domain.entity.CardProvider
import eu.sharry.swp.lexington420.MainActivity
import eu.sharry.swp.lexington420.R
import navigation.AccessNavigator
import ok.UserMessage
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pindialog.AccessAssetRequired
import pindialog.SetUpYourPinLayout
import ok.WalletCardState
import theme.AppTheme
import wallet.WalletCardViewModel

/**
 * The user's access card: the card of their provider (sliding it asks for access: PIN, photo, or the opening), or
 * the not-granted card with its virtual card request. The PIN and photo dialogs open over it. A wallet card provider
 * shows the wallet card area instead; its card opens the wallet card dialog, where a tap enables the card. Below the
 * card, the access messages (`AccessMessageRepository`'s cards) with their actions.
 */
class AccessCardFragment : Fragment(), AccessNavigator {
    /**
     * The dialog shown over the screen; a null `dialog` means none is open.
     */
    private enum class AccessDialog { PIN, CAMERA, WALLET }

    private val accessCardViewModel: AccessCardViewModel by viewModel()
    /**
     * The PIN and camera view models both get this fragment, the AccessNavigator, as their
     * parameter.
     */
    private val pinViewModel: AccessPinDialogViewModel by viewModel { parametersOf(this) }
    private val cameraViewModel: AccessCameraDialogViewModel by viewModel { parametersOf(this) }
    private val walletViewModel: WalletCardViewModel by viewModel()
    /**
     * Koin reads the parameter only when this view model is first used, in the wallet dialog. So
     * the wallet view model's card provider is taken at that moment.
     */
    private val walletDialogViewModel: WalletCardDialogViewModel by viewModel { parametersOf(walletViewModel.cardProvider) }
    private val accessMessageRepository: AccessMessageRepository by inject()
    /**
     * This is Compose state, so setting it from a callback or a navigator method recomposes the
     * screen and shows or hides the dialog.
     */
    private var dialog by mutableStateOf<AccessDialog?>(null)

    /** The photo the user picks for access is uploaded as their access photo. */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { cameraViewModel.uploadPhoto(it) {} }
    }

    /** The answer to the location permission changes the access messages. */
    private val askLocation = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        // The granted flag is ignored; the repository is only told that something changed.
        accessMessageRepository.notifyChanged()
    }

    /**
     * The whole screen is one ComposeView, and everything below is built inside setContent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // observeAsState gives null until the LiveData has a value, so before the user
                    // loads the not-granted card shows.
                    val user by accessCardViewModel.user.observeAsState()
                    val indicator by accessMessageRepository.bleState.observeAsState()
                    val messages by accessMessageRepository.messages().observeAsState()
                    // The back arrow goes through the activity's back dispatcher, the same path as
                    // the system back.
                    BaseComposeLayout(stringResource(R.string.access_card_title), null, null, {
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }) {
                        val cardProvider = user?.cardProvider
                        // All three card variants sit in the same 260 dp box, so the messages
                        // below keep their place.
                        Box(modifier = Modifier.height(260.dp)) {
                            // No provider shows the not-granted card. The wallet provider shows
                            // the wallet area, whose tap opens the WALLET dialog. Any other
                            // provider shows its generated card.
                            if (cardProvider == null) {
                                AccessCardNotGranted(accessCardViewModel)
                            } else if (cardProvider == CardProvider.hid_google_wallet) {
                                WalletCardViewCompose(walletViewModel) { dialog = AccessDialog.WALLET }
                            } else {
                                // A user without an acsId gets an empty card number. Sliding the
                                // card starts the access check on the camera view model.
                                GeneratedAccessCard(
                                    cardType = CardType.Provider(cardProvider),
                                    cardNumber = user?.acsId ?: "",
                                    cardStatus = CardStatus.Selected,
                                    user = user,
                                    userPhoto = user?.photo to PhotoType.L,
                                    onCardClick = {},
                                    onSwipe = { cameraViewModel.checkAccess() },
                                    indicatorState = indicator,
                                    isSuspended = false,
                                )
                            }
                        }
                        // Each message card gets its own 180 dp box; a null list shows no
                        // messages.
                        messages?.forEach { message ->
                            Box(modifier = Modifier.height(180.dp)) { ActionCardLayout(message = message) }
                        }
                    }
                    // The dialog is chosen outside BaseComposeLayout, so it opens over the whole
                    // screen.
                    when (dialog) {
                        AccessDialog.PIN -> Dialog(onDismissRequest = { dialog = null }) {
                            Surface {
                                // Cancel only closes the dialog. Confirm closes it first and then
                                // runs the PIN view model's access check.
                                SetUpYourPinLayout(pinViewModel, R.string.pin_title, R.string.pin_confirm, AnnotatedString("● ● ● ●"),
                                    { dialog = null }, { dialog = null; pinViewModel.checkAccess() })
                            }
                        }
                        AccessDialog.CAMERA -> Dialog(onDismissRequest = { dialog = null }) {
                            Surface {
                                // Confirm closes the dialog and then opens the picker for any
                                // image type; pickPhoto receives the result.
                                AccessAssetRequired(R.string.photo_required_title, R.string.photo_required_message, { dialog = null }, {
                                    dialog = null
                                    pickPhoto.launch("image/*")
                                })
                            }
                        }
                        AccessDialog.WALLET -> Dialog(onDismissRequest = { dialog = null }) {
                            // These four values, and the photo below, start as null until the
                            // wallet dialog view model delivers them.
                            val cardNumber by walletDialogViewModel.cardNumber.observeAsState()
                            val cardStatus by walletDialogViewModel.cardStatus.observeAsState()
                            val walletState by walletDialogViewModel.walletCardState.observeAsState()
                            val loading by walletDialogViewModel.loading.observeAsState()
                            // The photo starts as no image at size L. LaunchedEffect(Unit) loads
                            // it once each time the dialog enters composition, and the callback
                            // then swaps it in.
                            var photo by remember { mutableStateOf<Pair<Image?, Int>>(null to PhotoType.L) }
                            LaunchedEffect(Unit) { walletDialogViewModel.loadUserPhoto { photo = it } }
                            Box(modifier = Modifier.height(260.dp)) {
                                // The card shows as suspended when there are no active cards or
                                // all cards are inactive. The slide is hidden here, and a tap runs
                                // the wallet action instead.
                                GeneratedAccessCard(
                                    cardType = CardType.Provider(walletDialogViewModel.accessCardProvider),
                                    cardNumber = cardNumber ?: "",
                                    cardStatus = cardStatus,
                                    user = user,
                                    userPhoto = photo,
                                    onCardClick = { walletDialogViewModel.performWalletAction() },
                                    isSuspended = walletState == WalletCardState.NoActiveCardsState ||
                                        walletState == WalletCardState.AllCardsInactiveState,
                                    showSwipeToUnlock = false,
                                    isLoading = loading,
                                )
                            }
                        }
                        null -> {}
                    }
                }
            }
        }

    /**
     * An error message of the access library shows as a toast. The message cards' events that have a place in the
     * app: Sign in opens, the location permission is asked.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new observer first gets the value already held. Comparing by identity with this
        // captured value keeps an old error from showing again as a toast.
        val earlier = SharryAccess.userMessage.value
        SharryAccess.userMessage.observe(viewLifecycleOwner) { message ->
            val text = (message as? UserMessage.ErrorUserMessage)?.message
            if (message !== earlier && text != null) Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
        }
        // The cast assumes the host activity is MainActivity.
        onEvent(accessMessageRepository.signInEvent) { (requireActivity() as MainActivity).open(SignInFragment()) }
        onEvent(accessMessageRepository.locationPermissionEvent) {
            // Background location is asked when the repository says it is required; otherwise fine
            // location is asked.
            askLocation.launch(if (accessMessageRepository.isBackgroundLocationRequired()) Manifest.permission.ACCESS_BACKGROUND_LOCATION
                else Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /** Runs [action] once per event (the event is taken, so a view made again doesn't run it again). */
    private fun onEvent(event: AnalyticsEventSender, action: () -> Unit) = event.observe(viewLifecycleOwner) {
        // Clearing the value below fires this observer again with null, and this check skips that
        // call.
        if (it != null) {
            // The event is cleared before the action runs, so a view created again, which gets the
            // held value, does not repeat it.
            event.value = null
            action()
        }
    }

    override fun openPin() {
        // The library's opening event goes back to Idle before the dialog opens.
        SharryAccess.onOpeningEventReceived(SharryAccess.OpeningEvent.Idle)
        dialog = AccessDialog.PIN
    }

    override fun openCamera() {
        SharryAccess.onOpeningEventReceived(SharryAccess.OpeningEvent.Idle)
        dialog = AccessDialog.CAMERA
    }

    override fun openAccess(cardProvider: CardProvider) {
        // The toast is posted on the view's queue, so it runs on the main thread. If there is no
        // view, nothing is posted and no toast appears.
        view?.post { Toast.makeText(requireContext(), R.string.access_opening, Toast.LENGTH_SHORT).show() }
    }
}
