/*
 * Renders a wallet access card whose content follows the state emitted by the view model's
 * walletCardLiveData. The entry composable asks the wallet manager to check the card, observes the
 * state and sends each state to one private layout. Plain cards are drawn on AccessCardBackground
 * using shared ConstraintLayout helpers for the logo, header and body text. Two layouts add a
 * tappable wallet button that passes an issue or add action to SharryAccess. Message states are
 * turned into a CardMessage by createStateContent and shown through ActionCardLayout.
 */
package cardview.compose

import accesscard.AccessCardBackground
import accesscard.ActionCardLayout
import accesscard.CardProviderContent
import android.content.Context
import android.view.Gravity
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.component_access.domain.entity.ActionItem
import com.mitanix.component_access.domain.entity.CardMessage
import com.mitanix.component_access.domain.entity.DispatchContinuation
import com.mitanix.component_settings.domain.entity.Settings
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.domain.entity.CardProvider
import resources.ColorIds
import resources.DimenIds
import app.res.PhotoType
import app.res.StringIds
import wallet.WalletCardViewModel
import mail.MailLauncher
import cardcontent.CardContent.ActionCardData
import ok.WalletAccessAction
import ok.WalletCardState

@Composable
fun WalletCardViewCompose(
    viewModel: WalletCardViewModel,
    onCardClicked: (CardProvider) -> Unit
) {
    // LocalContext can only be read during composition, so the context is captured here and passed
    // down to createStateContent, which is a plain function and needs it to resolve strings.
    val context = LocalContext.current

    // Keyed on viewModel, so the wallet card is checked once when this enters composition and again
    // only if a different view model instance is passed. Recomposition alone does not rerun it.
    LaunchedEffect(viewModel) {
        viewModel.cardProvider.accessWalletManager.checkWalletCard()
    }

    // observeAsState is given no initial value, so state is null until the LiveData first emits.
    // That null matches no branch and falls through to the loading card.
    val state by viewModel.walletCardLiveData.observeAsState()
    when (state) {
        WalletCardState.RevokingCardState -> {
            cardRevoking(viewModel.cardProvider)
        }
        is WalletCardState.LoadedCardState, WalletCardState.IssuingCardState -> {
            generated(viewModel, onCardClicked = onCardClicked)
        }
        is WalletCardState.AddToWalletState -> {
            addToWallet(viewModel.cardProvider)
        }
        WalletCardState.EmptyCardState -> {
            readyToGenerate(viewModel.cardProvider)
        }
        WalletCardState.CardNotInDestinationState -> {
            missingAccessPermission(viewModel.cardProvider, onCardClicked = onCardClicked)
        }
        WalletCardState.PendingCardState -> {
            issuingCard()
        }
        WalletCardState.NoActiveCardsState,
        WalletCardState.AllCardsInactiveState,
        WalletCardState.CardNotInDestinationState,
        WalletCardState.CardSuspendedState -> {
            // The `!!` cannot fail here, because equality with one of the listed objects implies a
            // non-null value. createStateContent throws IllegalArgumentException for any state it
            // has no case for, so a state added to this branch needs a matching case there.
            val cardMessage = createStateContent(viewModel, state!!, context)

            // The message's action list feeds both the ActionCardData and the displayed message,
            // so the buttons and the message stay in step.
            ActionCardLayout(
                ActionCardData(viewModel.cardProvider, cardMessage.actionList),
                cardMessage,
                onCardClicked = onCardClicked,
            )
        }
        else -> {
            loading()
        }
    }
}

/**
 * Placeholder card with no click handling, because backgroundClicked is null and no button is
 * drawn. It reuses the three-reference layout of issuingCard and addToWallet.
 */
@Composable
private fun loading() {
    AccessCardBackground(
        backgroundTint = ColorIds.cardBackground,
        false,
        backgroundResId = null,
        backgroundClicked = null
    ) {
        // The destructured references let the helpers below link their constraints to each other.
        val (buildingLogo, headerText, contentText) = createRefs()
        headerText(headerText)
        // contentText sits between the logo's end and the header's start, so it must receive the
        // same references given to headerText and buildingLogo.
        contentText(
            contentText,
            headerText,
            buildingLogo,
            StringIds.addToWalletMessage
        )
        buildingLogo(buildingLogo)
    }
}

@Composable
private fun issuingCard() {
    AccessCardBackground(
        backgroundTint = ColorIds.cardBackground,
        false,
        backgroundResId = null,
        backgroundClicked = null
    ) {
        val (buildingLogo, headerText, contentText) = createRefs()
        headerText(headerText)
        contentText(
            contentText,
            headerText,
            buildingLogo,
            StringIds.issuingCardMessage
        )
        buildingLogo(buildingLogo)
    }
}

/**
 * The buildingLogo reference is reused here for a wallet button image at the top-start corner. The
 * body text therefore sits between that button and the header.
 */
@Composable
private fun readyToGenerate(cardProvider: CardProvider) {
    AccessCardBackground(
        backgroundTint = ColorIds.cardBackground,
        false,
        backgroundResId = null,
        backgroundClicked = null
    ) {
        val (buildingLogo, headerText, contentText) = createRefs()
        headerText(headerText)
        contentText(
            contentText,
            headerText,
            buildingLogo,
            StringIds.readyToGenerateMessage
        )

        Image(
            painter = painterResource(id = PhotoType.walletButton),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(buildingLogo) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .clickable {
                    // Tapping the button hands the issue action to SharryAccess. Nothing in this
                    // file changes the card state in response to the tap.
                    SharryAccess.performAccessWalletAction(
                            cardProvider,
                            WalletAccessAction.WalletIssueAction
                    )
                }
        )
        // A fresh reference lets the white label be centred over the button image without being
        // tied to any other element.
        Text(stringResource(StringIds.walletButton), Modifier.constrainAs(createRef()) { centerTo(buildingLogo) }, Color.White)
    }
}

@Composable
private fun cardRevoking(cardProvider: CardProvider) {
    // Delegates to CardProviderContent with the standard continuation and the revoking title and
    // message. This layout has no click callback.
    CardProviderContent(
        cardProvider,
        DispatchContinuation.Standard.DEFAULT,
        StringIds.revokingCardTitle,
        StringIds.revokingCardMessage
    )
}

@Composable
private fun missingAccessPermission(cardProvider: CardProvider, onCardClicked: (CardProvider) -> Unit) {
    val context = LocalContext.current
    // Builds a bold title followed by a space and the message. It produces the same text and hint
    // as the CardNotInDestinationState case in createStateContent, with no actions.
    val missingAccessCardMessage = CardMessage(
        DispatchContinuation.Accented.DEFAULT,
        buildAnnotatedString {
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append(context.getString(StringIds.missingAccessTitle))
            }
            append(" ${context.getString(StringIds.missingAccessMessage)}")
        },
        StringIds.missingAccessHint,
        null
    )
    ActionCardLayout(
        ActionCardData(cardProvider, missingAccessCardMessage.actionList),
        missingAccessCardMessage,
        onCardClicked = onCardClicked
    )
}

@Composable
private fun generated(
    viewModel: WalletCardViewModel,
    onCardClicked: (CardProvider) -> Unit
) {
    // The signed-in user is observed separately from the card state. The name label appears only
    // once signInUser holds a non-null user.
    val user by viewModel.signInUser.observeAsState()
    // This is the only layout with a background image, a fixed size from generatedCardSize, and a
    // background tap that forwards the view model's provider to onCardClicked.
    AccessCardBackground(
        backgroundTint = ColorIds.cardBackground,
        false,
        backgroundResId = PhotoType.generatedCardBackground,
        backgroundClicked = { onCardClicked(viewModel.cardProvider) },
        dimensionResId = DimenIds.generatedCardSize
    ) {
        val (buildingLogo, headerText, userLabel) = createRefs()
        buildingLogo(buildingLogo)
        // With a null user the card shows only the building logo.
        user?.let { signedInUser ->
            userLabel(signedInUser, userLabel)
        }
    }
}

/**
 * Same layout as readyToGenerate, but the button sends WalletAddAction instead of
 * WalletIssueAction.
 */
@Composable
private fun addToWallet(cardProvider: CardProvider) {
    AccessCardBackground(
        backgroundTint = ColorIds.cardBackground,
        false,
        backgroundResId = null,
        backgroundClicked = null
    ) {
        val (buildingLogo, headerText, contentText) = createRefs()
        headerText(headerText)
        contentText(
            contentText,
            headerText,
            buildingLogo,
            StringIds.addToWalletMessage
        )
        Image(
            painter = painterResource(id = PhotoType.walletButton),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(buildingLogo) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .clickable {
                    SharryAccess.performAccessWalletAction(cardProvider,WalletAccessAction.WalletAddAction)
                }
        )
        Text(stringResource(StringIds.walletButton), Modifier.constrainAs(createRef()) { centerTo(buildingLogo) }, Color.White)
    }
}

/**
 * Pins the decorative logo (it has no content description) to the top-end corner of the parent.
 */
@Composable
private fun ConstraintLayoutScope.buildingLogo(buildingLogo: ConstrainedLayoutReference) {
    Image(
        painter = painterResource(
            id = PhotoType.buildingLogo
        ),
        contentDescription = null,
        modifier = Modifier
            .constrainAs(buildingLogo) {
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            }
    )
}

@Composable
private fun ConstraintLayoutScope.headerText(headerText: ConstrainedLayoutReference) {
    // The header is also pinned top-end and pushed down by labelTopPadding. The text is uppercased
    // in code, so the resource can be stored in any case.
    Text(
        modifier = Modifier
            .constrainAs(headerText) {
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            }
            .padding(top = dimensionResource(id = DimenIds.labelTopPadding)),
        text = stringResource(StringIds.walletHeader).uppercase(),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        color = colorResource(id = ColorIds.cardText),
        style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
private fun ConstraintLayoutScope.contentText(
    contentText: ConstrainedLayoutReference,
    headerText: ConstrainedLayoutReference,
    buildingLogo: ConstrainedLayoutReference,
    @StringRes stringResId: Int
) {
    // Linking top and bottom to the parent centres the text vertically. Linking start and end to
    // the logo and header fixes its horizontal span between them.
    Text(
        modifier = Modifier
            .padding(8.dp)
            .constrainAs(contentText) {
                end.linkTo(headerText.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(buildingLogo.end)
            },
        text = stringResource(stringResId),
        fontSize = 14.sp,
        lineHeight = 28.sp,
        color = Color.White,
        style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
private fun ConstraintLayoutScope.userLabel(
    user: User,
    userLabel: ConstrainedLayoutReference
) {
    // The label is pinned top-start. A null displayName is drawn as an empty string rather than
    // being hidden.
    Text(
        modifier = Modifier
            .constrainAs(userLabel) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
            }
            .padding(top = dimensionResource(id = DimenIds.labelTopPadding)),
        text = user.displayName ?: "",
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        color = colorResource(id = ColorIds.cardText),
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * Maps the message states to a CardMessage built from a continuation style, a text (a resource id
 * or an annotated string), an optional hint and an optional action list. Any other state throws.
 */
private fun createStateContent(
    viewModel: WalletCardViewModel,
    state: WalletCardState,
    context: Context
): CardMessage {
    return when(state) {
        WalletCardState.InfoMessageState -> {
            CardMessage(
                DispatchContinuation.Standard.DEFAULT,
                StringIds.infoStateMessage,
                null,
                null
            )
        }
        // The single action asks the view model to issue a wallet card; the hint is the same one
        // used for AllCardsInactiveState.
        WalletCardState.NoActiveCardsState -> {
            CardMessage(
                DispatchContinuation.Standard.DEFAULT,
                StringIds.noActiveCardsMessage,
                StringIds.inactiveCardsHint,
                listOf(ActionItem(StringIds.issueCardAction, onClick = {
                    viewModel.issueWalletCard()
                }))
            )
        }
        // The accented style is paired with a bold title, a space and the message. This follows
        // the same pattern as CardNotInDestinationState.
        WalletCardState.AllCardsInactiveState -> {
            CardMessage(
                DispatchContinuation.Accented.DEFAULT,
                buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(context.getString(StringIds.allCardsInactiveTitle))
                    }
                    append(" ${context.getString(StringIds.allCardsInactiveMessage)}")
                },
                StringIds.inactiveCardsHint,
                null
            )
        }
        WalletCardState.CardNotInDestinationState -> {
            CardMessage(
                DispatchContinuation.Accented.DEFAULT,
                buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(context.getString(StringIds.missingAccessTitle))
                    }
                    append(" ${context.getString(StringIds.missingAccessMessage)}")
                },
                StringIds.missingAccessHint,
                null
            )
        }
        // The support action carries an icon placed at Gravity.START. Its click handler reads the
        // settings and the signed-in user at tap time, not when the message is built.
        WalletCardState.CardSuspendedState -> {
            CardMessage(
                DispatchContinuation.Standard.DEFAULT,
                StringIds.cardSuspendedMessage,
                null,
                listOf(ActionItem(StringIds.contactSupportAction, PhotoType.supportActionIcon, Gravity.START, onClick = {
                    // Falls back to the bundled support address when settings provide none
                    val fromEmail = viewModel.settings.value?.supportEmail ?: context.getString(StringIds.defaultSupportEmail)
                    val subject = context.getString(StringIds.supportEmailSubject)
                    val message = context.getString(StringIds.supportEmailBody, viewModel.signInUser.value?.firstName, BuildingConfig.buildingName)
                    MailLauncher.send(context, fromEmail, subject, message)
                }))
            )
        }
        else -> {
            // The exception message includes the unmatched state, which shows which state reached
            // this function without a case.
            throw IllegalArgumentException("Unknown state $state")
        }
    }
}
