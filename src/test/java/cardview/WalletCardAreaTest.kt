/*
 * Drives the access card screen under Robolectric against a local test backend whose user has the
 * wallet card provider and one inactive badge, and checks the wallet card area's states and
 * actions. Tests push WalletCardState values into that provider's shared state flow and then wait
 * for the composed texts to change, so the screen follows that flow. The node helpers find
 * semantics nodes by exact text and climb to the enclosing clickable card.
 * SharryAccess.userMessage is set to success before each action, so an error value seen afterward
 * can only come from that action.
 */
package cardview

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.TestBackend
import backend.LocalBackend
import backend.LocalBackend.Companion.obj
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.data.json.response.BadgeDataJson
import com.mitanix.library_access.data.json.response.CardJson
import com.mitanix.library_access.domain.entity.CardProvider
import com.mitanix.library_access.domain.entity.CardStatusType
import eu.sharry.swp.lexington420.AppStart
import eu.sharry.swp.lexington420.ComposeScreen
import eu.sharry.swp.lexington420.MainActivity
import eu.sharry.swp.lexington420.R
import ok.ResultState
import org.koin.core.context.GlobalContext
import pc.AccessRoleRepository
import ok.UserMessage
import org.koin.androidx.viewmodel.ext.android.getViewModel
import wallet.WalletCardViewModel
import ok.WalletCardState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The wallet card area of the access card screen, for a user whose cards come from the wallet provider. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class WalletCardAreaTest {
    private lateinit var backend: LocalBackend
    /**
     * This flow lives on the provider object rather than on the test instance, so start() sets it
     * back to loading and each test begins from the same state whatever the last test left in it.
     */
    private val walletState = CardProvider.hid_google_wallet.accessWalletManager.walletCardState

    @Before
    fun start() {
        backend = TestBackend.start()
        // The `!!` needs the backend to already hold a signed-in user; switching that user's card
        // provider is what makes the screen show the wallet area.
        backend.user!!["card_provider"] = "hid_google_wallet"
        // One inactive badge, w1, is stored under the provider's key;
        // theGeneratedCardOpensTheDialogThatEnablesIt later waits for this badge's state to become
        // active.
        backend.badges["hid_google_wallet"] = mutableListOf(obj("id" to "w1", "card_number" to "1234", "state" to "inactive"))
        walletState.value = WalletCardState.LoadingCardState
    }

    @After
    fun stop() = TestBackend.stop(backend)

    private fun openScreen(): android.view.View {
        val activity = AppStart.launch()
        AppStart.openFromMenu(activity, "Access card")
        return activity.window.decorView
    }

    /**
     * Returns the first node whose text list holds an element equal to text; first throws
     * NoSuchElementException if there is none, so callers wait for the text before looking it up.
     */
    private fun node(root: android.view.View, text: String) = ComposeScreen.nodes(root)
        .first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    /** The card that holds [node]: its nearest clickable ancestor. */
    private fun card(node: SemanticsNode): SemanticsNode =
        generateSequence(node.parent) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }

    @Test
    fun emptyWalletOffersTheIssueButtonInsideTheCard() {
        val root = openScreen()
        // shown, the area checks the (unprovisioned) wallet: no card there, so one is ready to generate
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Your card is ready to be generated." in it } }
        val message = node(root, "Your card is ready to be generated.")
        val card = card(message)
        // Both the message's top-left corner and the label's centre must lie inside the card's
        // bounds, which shows they are drawn within the card.
        assertTrue(card.boundsInRoot.contains(message.boundsInRoot.topLeft))
        assertTrue(card.boundsInRoot.contains(node(root, "WALLET CARD").boundsInRoot.center))

        // the wallet button (the card's only enabled clickable) issues a card; no badge to add gives an error
        val button = ComposeScreen.nodes(root).single { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.config.getOrNull(SemanticsProperties.Disabled) == null && card.boundsInRoot.contains(node.boundsInRoot.center)
        }
        // Reset to success so the error awaited below can only come from this click.
        SharryAccess.userMessage.value = UserMessage.SuccessUserMessage
        // Invokes the semantics click action directly instead of dispatching a touch; the `!!`
        // fails if the action carries no lambda.
        button.config[SemanticsActions.OnClick].action!!.invoke()
        TestBackend.await { SharryAccess.userMessage.value as? UserMessage.ErrorUserMessage }
    }

    @Test
    fun theGeneratedCardOpensTheDialogThatEnablesIt() {
        val root = openScreen()
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Your card is ready to be generated." in it } }
        // A loaded state whose badge holds one active card for destination d1; the screen then
        // lists the user's card.
        walletState.value = WalletCardState.LoadedCardState(
            BadgeDataJson("w1", "1234", CardStatusType.inactive, cards = listOf(CardJson("c1", state = CardStatusType.active, destinationId = "d1"))))
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Alex Example" in it } }

        ComposeScreen.click(root, "Alex Example")
        // dialogOrNull gives null until a dialog is shown, so the wait ends only once a dialog's
        // joined texts contain acs-u1.
        val dialog = TestBackend.await { ComposeScreen.dialogOrNull()?.takeIf { "acs-u1" in ComposeScreen.texts(it).joinToString() } }
        ComposeScreen.click(dialog, "acs-u1", exact = false)
        // The backend's badge w1 must switch from inactive to active; single() also checks that no
        // second badge was added.
        TestBackend.await { backend.badges["hid_google_wallet"]!!.single()["state"]?.takeIf { it == "active" } }
        // once activated, the wallet (holding no card) is checked again
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Your card is ready to be generated." in it } }
    }

    @Test
    fun aCardForADestinationOutsideTheLoadedRolesHasNoAccess() {
        backend.roles += obj("id" to "r2", "detail" to obj("id" to "d3"))
        val root = openScreen()
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Your card is ready to be generated." in it } }
        TestBackend.await { GlobalContext.get().get<AccessRoleRepository>().list.value?.takeIf { it.size == 2 } }
        walletState.value = WalletCardState.LoadedCardState(BadgeDataJson("w1", "1234", CardStatusType.inactive,
            cards = listOf(CardJson("c1", state = CardStatusType.active, destinationId = "d2"))))
        // find returns a non-null value as soon as any text contains the message, unlike the exact
        // membership checks used elsewhere.
        TestBackend.await { ComposeScreen.texts(root).find { "Your card is not valid for this building." in it } }
    }

    @Test
    fun revokingShowsRevokingThenTheManagersEndState() {
        val activity = AppStart.launch() as MainActivity
        AppStart.openFromMenu(activity, "Access card")
        val root = activity.window.decorView
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Your card is ready to be generated." in it } }
        // The view model is taken from the fragment in contentFrame, which makes it the same
        // instance the screen observes.
        val viewModel = activity.supportFragmentManager.findFragmentById(R.id.contentFrame)!!.getViewModel<WalletCardViewModel>()
        val shown = mutableListOf<WalletCardState>()
        // observeForever delivers the current value at once, and drop(1) discards it; distinct
        // folds repeated emissions of the same state.
        viewModel.walletCardLiveData.observeForever { shown += it }

        viewModel.revokeWalletCard()
        assertEquals(listOf(WalletCardState.RevokingCardState, WalletCardState.EmptyCardState), shown.drop(1).distinct())
        assertEquals(ResultState.WalletActionDone, SharryAccess.isWalletCardRevoking().value)
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Your card is ready to be generated." in it } }
    }

    @Test
    fun messageStatesOfferTheirActions() {
        val root = openScreen()
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Your card is ready to be generated." in it } }
        // all cards inactive: a new card can be issued
        walletState.value = WalletCardState.LoadedCardState(BadgeDataJson("w1", cards = listOf(CardJson("c1", state = CardStatusType.inactive))))
        TestBackend.await { ComposeScreen.texts(root).takeIf { "You have no active cards." in it } }
        SharryAccess.userMessage.value = UserMessage.SuccessUserMessage
        ComposeScreen.click(root, "Issue card")
        TestBackend.await { SharryAccess.userMessage.value as? UserMessage.ErrorUserMessage }

        // a suspended card: support is written to (the settings give no address, so the app's own)
        walletState.value = WalletCardState.CardSuspendedState
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Your card is suspended." in it } }
        ComposeScreen.click(root, "Contact support")
        // nextStartedActivity returns the intent that the Contact support click started, which
        // must be a SENDTO intent with a mailto URI.
        val mail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@example.com", mail.dataString)
    }
}
