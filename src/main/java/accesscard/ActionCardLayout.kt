/*
 * Draws an action card made of a coloured background, an optional provider header, an optional
 * dismiss icon, the message text and a bottom-anchored column of white buttons. Children are
 * placed with constraint references created inside AccessCardBackground's content, so the text is
 * pushed below the header only when a header exists. CardMessage supplies the colour for the
 * background, button labels and icon tints, along with the text, the dismiss handler and the
 * actions. ActionHeader supplies the provider used by both the header and the card click.
 */
package accesscard

import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cardheader.ActionHeader
import cardtypes.CardType
import com.mitanix.library_access.domain.entity.CardProvider
import res.Drawables
import app.res.PhotoType
import com.mitanix.component_access.domain.entity.CardMessage

@Composable
fun ActionCardLayout(
    action: ActionHeader? = null,
    message: CardMessage,
    onCardClicked: ((CardProvider) -> Unit)? = null,
) {
    // The background click exists only when onCardClicked is given, and it reads action!!, so a
    // caller passing onCardClicked must also pass action or the tap throws NullPointerException.
    AccessCardBackground(
        message.type.color,
        false,
        backgroundClicked = onCardClicked?.let { click -> { click(action!!.cardProvider) } },
    ) {
        val (headerRef, iconRef, _, textRef, buttonsRef) = createRefs()

        // The header is drawn, typed by the action's card provider, only when an action is given.
        action?.let {
            HeaderText(
                color = colorResource(id = Drawables.headerColor),
                cardType = CardType.Provider(action.cardProvider),
                txtHeader = headerRef,
            )
        }

        // The dismiss icon appears only when the message has an onDismiss handler, which becomes
        // the icon's click.
        message.onDismiss
            ?.let {
                HeaderIcon(
                    icon = PhotoType.headerActionIcon,
                    imgHeader = iconRef,
                    onClick = it,
                )
            }

        // The message text is a string resource id, an AnnotatedString or a plain String
        val text = (message.text as? Int)?.let { AnnotatedString(stringResource(id = it)) }
            ?: message.text as? AnnotatedString
            ?: AnnotatedString(message.text as String)

        // The String cast is the last fallback, so text of any other type throws
        // ClassCastException. Line height shrinks for long text: a 45-character message gets 28sp
        // and a 61-character one 24sp, with 60 characters as the limit.
        Text(
            modifier = Modifier
                .constrainAs(textRef) {
                    // The 36dp margin clears the header row; without a header the text starts at
                    // the card's top.
                    top.linkTo(parent.top, margin = (if (action != null) 36 else 0).dp)
                    start.linkTo(parent.start, margin = 0.dp)
                    end.linkTo(parent.end)
                }
                .padding(start = 0.dp, end = 24.dp)
                .fillMaxWidth(),
            text = text,
            color = Color.White,
            fontSize = 14.sp,
            lineHeight = (if (text.length <= 60) 28 else 24).sp,
            style = MaterialTheme.typography.bodyMedium
        )

        // More than one action switches to the compact layout. With two actions, vertical is true,
        // the column gets no bottom margin and labels lose their 8dp padding; null or a single
        // action keeps both.
        val vertical = message.actionList
            ?.let { it.size > 1 } ?: false

        Column(
            modifier = Modifier.constrainAs(buttonsRef) {
                bottom.linkTo(parent.bottom, margin = (if (vertical) 0 else 12).dp)
                start.linkTo(parent.start, margin = 0.dp)
            },
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // Each action becomes one white button whose label and icon take the message colour.
            // The icon is drawn before the label for Gravity.START, after it for Gravity.END, and
            // not at all for any other gravity, including null.
            message.actionList?.forEach { item ->
                Button(
                    modifier = Modifier.padding(end = 4.dp),
                    onClick = { item.onClick() },
                    shape = MaterialTheme.shapes.medium,
                    colors = ButtonDefaults.buttonColors(Color.White, Color.Black),
                    elevation = ButtonDefaults.buttonElevation(0.dp, 2.dp),
                    content = {
                        if (item.iconGravity == Gravity.START) {
                            item.icon?.let { resourceId ->
                                Image(
                                    painter = painterResource(id = resourceId),
                                    contentDescription = null,
                                    modifier = Modifier.padding(end = 8.dp),
                                    colorFilter = ColorFilter.tint(colorResource(id = message.type.color)),
                                )
                            }
                        }

                        Text(
                            modifier = Modifier.padding(if (vertical) 0.dp else 8.dp),
                            text = stringResource(id = item.label),
                            color = colorResource(id = message.type.color),
                            fontSize = 12.sp,
                            style = MaterialTheme.typography.bodyMedium,
                        )

                        if (item.iconGravity == Gravity.END) {
                            item.icon?.let { drawable ->
                                Image(
                                    painter = painterResource(id = drawable),
                                    contentDescription = null,
                                    modifier = Modifier.padding(start = 8.dp),
                                    colorFilter = ColorFilter.tint(colorResource(id = message.type.color)),
                                )
                            }
                        }
                    },
                )
            }
        }
    }
}
