/*
 * Compose cards that show access status. StatusCardLayout places three parts inside
 * AccessCardBackground's constraint scope: an optional provider header, an icon taken only from
 * CardInfo styles, and a column of texts and buttons. Texts are white on the style's colour, while
 * buttons invert this with a white container and the style's colour as content.
 * CardProviderContent reuses the layout with no buttons.
 */
package accesscard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cardtypes.CardType
import com.mitanix.component_access.domain.entity.ActionItem
import com.mitanix.component_access.domain.entity.CardStyle
import com.mitanix.library_access.domain.entity.CardProvider

/**
 * A status card of the user's access: the provider's card header, the style's icon, a bold title, a subtitle and
 * the action buttons. A null title or subtitle is left out.
 */
@Composable
fun StatusCardLayout(
    cardProvider: CardProvider?,
    message: CardStyle,
    title: Int?,
    subtitle: Int?,
    actions: List<ActionItem>,
) {
    AccessCardBackground(message.color, false, null, null) {
        // The three refs position the header, the icon and the content column within the card.
        val (headerRef, iconRef, contentRef) = createRefs()
        cardProvider?.let { HeaderText(Color.White, CardType.Provider(it), headerRef) }
        (message as? CardStyle.CardInfo)?.icon?.let { HeaderIcon(it, iconRef) }
        // The content column is anchored to the top with a 36dp margin and to the start, and is
        // independent of the header and icon refs.
        Column(modifier = Modifier.constrainAs(contentRef) {
            top.linkTo(parent.top, margin = 36.dp)
            start.linkTo(parent.start)
        }) {
            title?.let { Text(stringResource(it), color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium) }
            subtitle?.let { Text(stringResource(it), color = Color.White, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 8.dp)) }
            // Each action becomes one button whose label and icon tint use the card's colour; an
            // empty list draws no buttons.
            actions.forEach { item ->
                Button(
                    onClick = item.onClick,
                    modifier = Modifier.padding(top = 16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = colorResource(message.color)),
                ) {
                    // The icon has no content description, so the label next to it is what names
                    // the action.
                    item.icon?.let { Image(painterResource(it), null, colorFilter = ColorFilter.tint(colorResource(message.color))) }
                    Text(stringResource(item.label))
                }
            }
        }
    }
}

/** A provider's card that only tells something: [title] and [message] in the card's [style]. */
@Composable
fun CardProviderContent(cardProvider: CardProvider, style: CardStyle, title: Int, message: Int) {
    // An empty action list is passed, so this card shows only the title and message.
    StatusCardLayout(cardProvider, style, title, message, emptyList())
}
