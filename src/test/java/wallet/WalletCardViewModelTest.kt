/*
 * Checks which WalletCardState the wallet card view model publishes for each set of cards the
 * wallet manager reports. It runs first with no access roles loaded, then with roles whose
 * destinations decide whether a card fits.
 */
package wallet

import org.robolectric.RobolectricTestRunner
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.library_access.data.json.response.BadgeDataJson
import com.mitanix.library_access.data.json.response.CardJson
import com.mitanix.library_access.domain.entity.CardProvider
import com.mitanix.library_access.domain.entity.CardStatusType
import ok.WalletCardState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowLooper
import pc.AccessRoleRepository
import repository.SignInUserRepository
import xa.AccessRole
import xa.AccessRoleDetail

/** The wallet card's states, as the app's Koin builds its view model for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class WalletCardViewModelTest {
    private fun card(state: CardStatusType?, destination: String? = "d1") = CardJson("c", state = state, destinationId = destination)

    @Test
    fun cardStatesFollowTheCardsAndRoles() {
        val koin = GlobalContext.get()
        // The signed-in user is set before Koin builds the view model below.
        koin.get<SignInUserRepository>().user().value = User("u", "U", "U", CardProvider.hid_google_wallet, true, null)
        val viewModel = koin.get<WalletCardViewModel>()
        val states = mutableListOf<WalletCardState>()
        // observeForever records every published state without needing a lifecycle owner.
        viewModel.walletCardLiveData.observeForever { states += it }
        val walletState = viewModel.cardProvider.accessWalletManager.walletCardState
        fun show(vararg cards: CardJson): WalletCardState {
            walletState.value = WalletCardState.LoadedCardState(BadgeDataJson("b", cards = cards.toList()))
            // Idling the main looper lets the view model process the new wallet state before the
            // last recorded state is read.
            ShadowLooper.idleMainLooper()
            return states.last()
        }
        // A list of only inactive cards yields NoActiveCardsState; a card with a null state is not
        // treated as inactive.
        assertEquals(WalletCardState.NoActiveCardsState, show(card(CardStatusType.inactive)))
        // an active card beside an inactive one keeps the loaded card
        val mixed = WalletCardState.LoadedCardState(BadgeDataJson("b", cards = listOf(card(CardStatusType.inactive), card(null))))
        assertEquals(mixed, show(card(CardStatusType.inactive), card(null)))
        // roles not loaded: no destination check; loaded: a card outside the roles' destinations
        val loaded = WalletCardState.LoadedCardState(BadgeDataJson("b", cards = listOf(card(null))))
        assertEquals(loaded, show(card(null)))
        // Role r has destination d1 and r2 has none, so a card for d1 stays loaded and a card for
        // d2 is reported as outside.
        koin.get<AccessRoleRepository>().list.value = listOf(AccessRole("r", AccessRoleDetail("d1")), AccessRole("r2", null))
        assertEquals(loaded, show(card(null)))
        assertEquals(WalletCardState.CardNotInDestinationState, show(card(null, "d2")))
    }
}
