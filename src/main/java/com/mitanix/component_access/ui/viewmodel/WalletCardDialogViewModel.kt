package com.mitanix.component_access.ui.viewmodel

import pc.AccessRoleRepository
import repository.AcsUserPhotoRepository
import base.AnalyticsEventSender
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import repository.AppStateRepository
import repository.SignInUserRepository
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.baseapp.ui.viewmodel.LiveDataSourcesHost
import com.mitanix.component_access.data.repository.AccessMessageRepository
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.domain.entity.CardProvider
import com.mitanix.library_access.domain.entity.CardStatusType
import lifecycleaware.LifecycleAwareViewModel
import app.res.PhotoType
import settings.SettingsRepository
import ok.ResultState
import ok.WalletAccessAction
import ok.WalletCardState

class WalletCardDialogViewModel(
    val accessCardProvider: CardProvider,
    signInUserRepository: SignInUserRepository,
    settingsRepository: SettingsRepository,
    override val appStateRepository: AppStateRepository,
    private val acsUserPhotoRepository: AcsUserPhotoRepository,
    override val accessMessageRepository: AccessMessageRepository,
    private val accessRoleRepository: AccessRoleRepository,
) : ViewModel(), LiveDataSourcesHost, LifecycleAwareViewModel, AccessViewModel {

    private val loadingState = MutableLiveData(false)
    override val loading get() = loadingState

    override val eventBus = AnalyticsEventSender()

    val settings = settingsRepository.settings()

    val cardStatus = accessMessageRepository.cardStatus()
    val cardNumber = accessMessageRepository.cardNumber()

    val signInUser = signInUserRepository.user()

    /**
     * Intercepts the [WalletCardState] returned by the wallet access manager and returns
     * the state for the UI. If the wallet card state is the [WalletCardState.LoadedCardState],
     * the cards are checked further, e.g. whether a card is issued to a destination
     * which the user has a role on.
     */
    val walletCardState by lazy {
        accessCardProvider.accessWalletManager.walletCardState.map { walletCardState ->

            /*
             Check to see if we are in the middle of issuing a wallet card related
             action and if so, return the next status to continue that
             */
            val issuingStatusState = SharryAccess.isWalletCardIssuing().value
            // Pending issuing is checked first, so it overrides a pending revoke and whatever the
            // wallet manager reported.
            if (issuingStatusState is ResultState.WalletActionPending) {
                return@map WalletCardState.IssuingCardState
            }

            /*
             Check to see if we are in the middle of revoking a wallet card
             and if so, return the revoking status
             */
            val revokingStatusState = SharryAccess.isWalletCardRevoking().value
            // Read from the current value only; a later change to the pending flag alone does not
            // re-run this map.
            if (revokingStatusState is ResultState.WalletActionPending) {
                return@map WalletCardState.RevokingCardState
            }

            if (walletCardState is WalletCardState.LoadedCardState) {
                // A null card list skips these checks and the wallet state passes through
                // unchanged.
                walletCardState.response().cards?.let { cards ->
                    // Check to see if there are any cards issued to the user for this destination
                    // that haven't already been deactivated.
                    if (cards.all { it.state == CardStatusType.inactive }) {
                        // An empty list also lands here, because all() is true when there are no
                        // cards.
                        return@map WalletCardState.NoActiveCardsState
                    } else if (cards.isNotEmpty() && cards.all { it.state == CardStatusType.inactive }) {
                        // Lists where every card is inactive are already taken by the branch above.
                        return@map WalletCardState.AllCardsInactiveState
                    } else {
                        // Reached when at least one card is not inactive. The first card whose
                        // destinationId is not among the user's role detail ids decides the
                        // result.
                        cards.forEach { card ->
                            val userRoles =
                                accessRoleRepository.list.value?.mapNotNull { it.detail?.id }
                            // If the role list has not loaded, the destination check is skipped
                            // and the card is accepted.
                            userRoles?.let { userRolesDestinations ->
                                if (!userRolesDestinations.contains(card.destinationId)) {
                                    return@map WalletCardState.CardNotInDestinationState
                                }
                            }
                        }
                    }
                    // Every card passed the checks, so the wallet state is returned as loaded.
                    return@map walletCardState
                }
            }
            walletCardState
        }
    }

    val revokingState = MutableLiveData(false)

    init {

        // Registers the pending-revoke flag as a source of this host; it is not written into
        // revokingState here.
        addSources(SharryAccess.isWalletCardRevoking().map { it is ResultState.WalletActionPending })

    }

    /*
     Called to return the current state of the loaded user photo
     */
    fun loadUserPhoto(userPhotoCallback: (Pair<Image?, Int>) -> Unit) {
        // The access-control photo takes priority over the signed-in user's image; both are tagged
        // PhotoType.L, and the image may be null.
        val acsUserPhoto = acsUserPhotoRepository.getAcsUserPhoto()?.let { Image(it.id, it.url) }
        if (acsUserPhoto != null) {
            userPhotoCallback.invoke(acsUserPhoto to PhotoType.L)
        } else {
            val signInUser = signInUser.value
            userPhotoCallback.invoke(signInUser?.photo to PhotoType.L)
        }
    }

    /**
     * Perform the [WalletAccessAction.WalletActionType.ENABLE] wallet action with the
     * [accessCardProvider].
     */
    fun performWalletAction() {
        SharryAccess.performAccessWalletAction(
            accessCardProvider,
            WalletAccessAction.WalletEnableAction
        )
    }

}
