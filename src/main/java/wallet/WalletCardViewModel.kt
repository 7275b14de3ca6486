/*
 * Gives the UI the wallet card state and triggers card issue and revoke actions.
 * walletCardLiveData passes each raw provider state through ordered checks: pending issuing or
 * revoking, all cards inactive, a card outside the user's access-role destinations, then a
 * suspended card. The first match wins; otherwise the raw state passes through unchanged. Pending
 * flags, roles and settings are read only when the card state emits.
 */
package wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.domain.entity.CardProvider
import com.mitanix.library_access.domain.entity.CardStatusType
import com.mitanix.library_access.manager.ApiManager
import repository.SignInUserRepository
import util.CollectionUtils
import settings.SettingsRepository
import ok.ResultState
import ok.WalletAccessAction
import ok.WalletCardState
import pc.AccessRoleRepository
import xa.AccessRoleSource

class WalletCardViewModel(
    signInUserRepository: SignInUserRepository,
    accessRoleRepository: AccessRoleRepository,
    settingsRepository: SettingsRepository,
) : ViewModel() {


    /**
     * Lazy, so the signed-in user's provider is fetched on first use; the !! throws if there is no
     * provider at that moment.
     */
    val cardProvider: CardProvider by lazy { signInUserRepository.cardProvider()!! }
    val walletCardLiveData: LiveData<WalletCardState> by lazy {
        // The mapping re-runs only when walletCardState emits; the other sources are read as
        // current snapshots and are not observed.
        cardProvider.accessWalletManager.walletCardState.map { state ->
            // STATE 1 - ISSUING CARD
            if (SharryAccess.isWalletCardIssuing().value is ResultState.WalletActionPending) {
                return@map WalletCardState.IssuingCardState
            }

            // STATE 2 - REVOKING CARD
            if (SharryAccess.isWalletCardRevoking().value is ResultState.WalletActionPending) {
                return@map WalletCardState.RevokingCardState
            }

            // STATE 3 - NO ACTIVE CARDS
            // check if all cards are inactive
            if (state is WalletCardState.LoadedCardState) {
                val cards = state.data.cards
                // A null card list skips this state, while an empty list matches because all over
                // no elements is true.
                if (cards?.all { it.state == CardStatusType.inactive } == true) {
                    return@map WalletCardState.NoActiveCardsState
                }
            }
            // check if all cards are inactive
            if (state is WalletCardState.LoadedCardState) {
                // Lists where every card is inactive are already taken by the check above.
                if (state.data.cards?.all { it.state == CardStatusType.inactive } == true) {
                    return@map WalletCardState.AllCardsInactiveState
                }
            }

            // STATE 4 - CARD NOT IN DESTINATION
            // check if card is not in destination
            if (state is WalletCardState.LoadedCardState) {
                val cards = state.data.cards
                // The first card whose destinationId is missing from the role ids ends the
                // mapping.
                cards?.forEach()
                {
                    val accessRoles: AccessRoleSource = accessRoleRepository
                    // Roles without a detail or detail id are dropped; if the role list has no
                    // value yet, the check is skipped for every card.
                    val accessRolesList = accessRoles.list.value?.map { accessRole ->
                        accessRole.detail?.id
                    }?.filterNotNull()
                    if (accessRolesList != null && !CollectionUtils.contains(accessRolesList, it.destinationId)) {
                        return@map WalletCardState.CardNotInDestinationState
                    }


                }
            }
            // an inactive card listed by the api manager is shown as suspended
            if (state is WalletCardState.LoadedCardState) {
                state.data.state?.let {
                    if (it == CardStatusType.inactive) {
                        val settings = settingsRepository.settings().value
                        // Suspension also needs the settings to be loaded with
                        // isCardSuspensionEnabled true; a null settings value skips this state.
                        if (settings?.isCardSuspensionEnabled == true) {
                            if (ApiManager.getSuspendedCardIds().contains(state.data.id)) {
                                return@map WalletCardState.CardSuspendedState
                            }
                        }
                    }
                }
            }



            // OTHERWISE DEFAULT STATE
            state
        }
    }

    val settings = settingsRepository.settings()
    val signInUser = signInUserRepository.user()


    fun issueWalletCard() {
        // Both actions use cardProvider, so calling either one forces its lazy lookup and hits the
        // same !! failure when no provider exists.
        SharryAccess.performAccessWalletAction(cardProvider, WalletAccessAction.WalletIssueAction)
    }

    fun revokeWalletCard() {
        SharryAccess.performAccessWalletAction(cardProvider, WalletAccessAction.WalletRevokeAction)
    }


}
