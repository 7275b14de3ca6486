/*
 * Builds the access card UI in Compose. GeneratedAccessCard maps the card type to colours, then
 * fills AccessCardBackground's ConstraintLayout with a header, either the swipe control or the
 * user row, and the logos. Each child takes one reference from createRefs() and places itself with
 * one of the constraint objects, so positions are kept outside these functions. The swipe control
 * reads and writes a shared openingEvent state. A completed slide publishes Opening, and the
 * collected value then switches both the slider and its caption to the opening state. Suspension
 * and loading add extra layers after the card.
 */
package accesscard

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.navigation.fragment.FragmentNavigator
import cardstatus.CardStatus
import cardtypes.CardType
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.domain.entity.Image as ImageEntity
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.baseapp.domain.utils.ImageCropModes
import com.mitanix.component_access.data.repository.AccessMessageRepository
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.domain.entity.CardProvider
import components.LoadingIndicator
import ui.slidetounlock.SlideToUnlock
import imageutils.getImageUrl
import imageutils.getScreenWidth
import resources.R
import theme.appTypography
import units.dpToPx
import java.util.Locale

/**
 * Draws the card frame and passes its ConstraintLayout scope to content, so callers place children
 * with constrainAs. backgroundTint is a colour resource id, resolved here with colorResource. When
 * backgroundResId is given, that drawable is painted cropped to fill the card behind everything.
 * dimensionResId sets only the start padding; top, end and bottom always use spacing_medium.
 */
@Composable
fun AccessCardBackground(
    backgroundTint: Int,
    isSuspended: Boolean,
    backgroundResId: Int? = null,
    backgroundClicked: ((FragmentNavigator.Extras) -> Unit)?,
    dimensionResId: Int = R.dimen.card_padding_start,
    content: @Composable ConstraintLayoutScope.() -> Unit
) {
    // The 16.dp padding comes before clickable, so the outer margin does not react to taps, and
    // clicks are enabled only when a callback exists. A suspended card is drawn at 0.7 alpha,
    // which dims its content as well.
    Card(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .clickable(enabled = backgroundClicked != null) {
                // The callback always receives a new, empty set of navigation extras.
                backgroundClicked?.invoke(FragmentNavigator.Extras.Builder().build())
            }
            .alpha(if (isSuspended) 0.7f else 1.0f),
        shape = RoundedCornerShape(dimensionResource(R.dimen.corner_radius)),
        colors = CardDefaults.cardColors(containerColor = colorResource(backgroundTint)),
        elevation = CardDefaults.cardElevation(defaultElevation = dimensionResource(R.dimen.spacing_large)),
    ) {
        val backgroundModifier = if (backgroundResId != null) {
            Modifier
                .fillMaxSize()
                .paint(painterResource(backgroundResId), contentScale = ContentScale.Crop)
        } else {
            Modifier.fillMaxSize()
        }
        // The glow is drawn before the padding, so it covers the whole card while the padding only
        // insets the children. Brush radii are given in pixels, hence the dpToPx conversion of
        // 230.dp.
        ConstraintLayout(
            modifier = backgroundModifier
                // Soft white glow fading out towards the edges
                .background(
                    Brush.radialGradient(
                        colors = listOf(Color(0x33FFFFFF), Color.Transparent),
                        radius = dpToPx(230.dp)
                    )
                )
                .padding(
                    start = dimensionResource(dimensionResId),
                    top = dimensionResource(R.dimen.spacing_medium),
                    end = dimensionResource(R.dimen.spacing_medium),
                    bottom = dimensionResource(R.dimen.spacing_medium)
                )
        ) {
            content()
        }
    }
}

/**
 * Used for Standard and Provider cards. The name is the large bold line and becomes an empty
 * string when user is null. The number is inserted into the card_number_format string through the
 * passed Context.
 */
@Composable
private fun AccessCardUserRow(
    color: Color,
    user: User?,
    context: Context,
    cardNumber: String
) {
    Column {
        Text(
            text = user?.name ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.spacing_medium),
                    vertical = dimensionResource(R.dimen.spacing_small)
                ),
            color = color,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            style = appTypography().body
        )
        Text(
            text = context.getString(R.string.card_number_format, cardNumber),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.spacing_medium)),
            color = color,
            fontSize = 12.sp,
            textAlign = TextAlign.Start,
            style = appTypography().body
        )
    }
}

/**
 * Shows the logo in the bottom-start corner. The lookup falls through nullable steps: a resized
 * URL built from the company image id, then that image's url, then its fallbackUrl. When the user,
 * company or image is null, or every step gives null, it uses the building logo from
 * BuildingConfig.
 */
@Composable
private fun ConstraintLayoutScope.BuildingLogo(
    context: Context,
    user: User?,
    imgBuildingLogo: ConstrainedLayoutReference
) {
    val screenWidth = getScreenWidth(context)
    // Company logo first, then the building's own logo
    val logoUrl = getImageUrl(screenWidth, user?.company?.image?.id, ImageCropModes.RESIZE, 1.0f, 1.0f)
        ?: user?.company?.image?.url
        ?: user?.company?.image?.fallbackUrl
        ?: BuildingConfig.getBuildingImageUrl(BuildingConfig.BuildingImageType.BUILDING_LOGO_ABOUT)
    // The first background and padding form a rounded plate around the image. The clip after
    // constrainAs rounds only the inner content. Hardware bitmaps are turned off for this request.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(logoUrl)
            .crossfade(true)
            .allowHardware(false)
            .build(),
        contentDescription = null,
        modifier = Modifier
            .size(
                width = dimensionResource(R.dimen.logo_width),
                height = dimensionResource(R.dimen.logo_height)
            )
            .background(colorResource(R.color.card_content), RoundedCornerShape(16.dp))
            .padding(dimensionResource(R.dimen.spacing_small))
            .constrainAs(imgBuildingLogo, BuildingLogoConstraints)
            .clip(RoundedCornerShape(16.dp))
            .background(colorResource(R.color.card_content))
    )
}

/**
 * Entry point for one card. The text colour is resolved here as a Color, while the background is
 * passed as a resource id for AccessCardBackground to resolve. A null cardType still renders the
 * provider background, card_content text and the building logo, but no header, provider logo or
 * user row; the swipe control can still appear.
 */
@Composable
fun GeneratedAccessCard(
    cardType: CardType?,
    cardNumber: String,
    cardStatus: CardStatus?,
    user: User?,
    userPhoto: Pair<ImageEntity?, Int>,
    onCardClick: (FragmentNavigator.Extras) -> Unit,
    onSwipe: (() -> Unit)? = null,
    indicatorState: AccessMessageRepository.IndicatorState? = null,
    isSuspended: Boolean,
    showSwipeToUnlock: Boolean = true,
    isLoading: Boolean? = false,
) {
    val context = LocalContext.current
    // Only Standard cards get their own text colour; Parking, Provider and null all use
    // card_content.
    val textColor = colorResource(
        when (cardType) {
            is CardType.Standard -> R.color.card_content_standard
            is CardType.Parking -> R.color.card_content
            is CardType.Provider -> R.color.card_content
            else -> R.color.card_content
        }
    )
    val backgroundColor = when (cardType) {
        is CardType.Provider -> R.color.card_background_provider
        is CardType.Parking -> R.color.card_background_parking
        is CardType.Standard -> R.color.card_background_standard
        else -> R.color.card_background_provider
    }
    // onCardClick is non-null by type, so the whole card is always clickable here.
    AccessCardBackground(backgroundColor, isSuspended, null, onCardClick) {
        val (txtHeader, imgHeader, imgBuildingLogo, imgCardProviderLogo, swipeToUnlock, userRow, extraRef) =
            createRefs()
        if (cardType != null) {
            HeaderText(textColor, cardType, txtHeader)
        }
        // The selected drawable marks a card whose cardStatus is CardStatus.Selected. No onClick
        // is passed, so this icon is never clickable here.
        if (cardType is CardType.Provider) {
            HeaderIcon(
                if (cardStatus is CardStatus.Selected) R.drawable.ic_header_selected else R.drawable.ic_header,
                imgHeader
            )
        }
        // The swipe control replaces the user row, and both sit 48.dp below the top. A card that
        // is not a Provider card casts to null, and null differs from the excluded provider, so it
        // passes the first test. Example: a Standard card with indicatorState ON, not suspended
        // and showSwipeToUnlock true shows the swipe control. The same card with indicatorState
        // null shows its user row.
        if ((cardType as? CardType.Provider)?.cardProvider != CardProvider.hid &&
            indicatorState == AccessMessageRepository.IndicatorState.ON &&
            !isSuspended &&
            showSwipeToUnlock
        ) {
            SwipeToUnlock(textColor, swipeToUnlock, onSwipe)
        } else {
            if (cardType != null) {
                UserRow(textColor, cardType, userRow, user, userPhoto, cardNumber, context)
            }
        }
        // The building logo is added for every card, including one with a null cardType.
        BuildingLogo(context, user, imgBuildingLogo)
        if (cardType is CardType.Provider) {
            ProviderLogo(cardType.cardProvider, imgCardProviderLogo)
        }
    }
    // These layers are emitted after the card as siblings in the caller's layout, not inside the
    // card, and each fills the maximum size by itself.
    if (isSuspended) {
        SuspendedLabel()
    }
    // isLoading is nullable, and comparing it with true treats null as not loading.
    if (isLoading == true) {
        Box(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
            ) {
                // The indicator is drawn at half scale, centred at the bottom and raised by
                // icon_size.
                Box(
                    modifier = Modifier
                        .scale(0.5f)
                        .align(Alignment.BottomCenter)
                        .padding(bottom = dimensionResource(R.dimen.icon_size)),
                    contentAlignment = Alignment.Center
                ) {
                    LoadingIndicator(colorRes = R.color.card_content)
                }
            }
        }
    }
}

/**
 * Draws the icon at icon_size in the top-end corner. It becomes clickable only when onClick is
 * supplied.
 */
@Composable
fun ConstraintLayoutScope.HeaderIcon(
    icon: Int,
    imgHeader: ConstrainedLayoutReference,
    onClick: (() -> Unit)? = null
) {
    Image(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier
            .size(dimensionResource(R.dimen.icon_size))
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .constrainAs(imgHeader, HeaderIconConstraints)
    )
}

/**
 * Draws the title in the top-start corner. A string from cardType.titleRes is shown as written,
 * and only the fallback title is uppercased, using Locale.ROOT so the result does not depend on
 * the device language. The fallback when has no else, so its three branches must cover every
 * CardType; adding a subtype breaks compilation here until it gets a title.
 */
@Composable
fun ConstraintLayoutScope.HeaderText(
    color: Color,
    cardType: CardType,
    txtHeader: ConstrainedLayoutReference
) {
    // Falls back to the upper-cased default title of the card type
    val title = cardType.titleRes?.let { stringResource(it) } ?: stringResource(
        when (cardType) {
            is CardType.Provider -> R.string.card_type_provider
            is CardType.Parking -> R.string.card_type_parking
            is CardType.Standard -> R.string.card_type_standard
        }
    ).uppercase(Locale.ROOT)
    Text(
        text = title,
        modifier = Modifier
            .constrainAs(txtHeader, HeaderTextConstraints)
            .padding(top = dimensionResource(R.dimen.spacing_small)),
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * Reverses the emphasis of AccessCardUserRow: a small fixed label comes first, then the card
 * number in large bold type. No user name is shown for parking cards.
 */
@Composable
private fun ParkingCardUserRow(
    color: Color,
    cardNumber: String
) {
    Column {
        Text(
            text = stringResource(R.string.card_number_label),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.spacing_medium),
                    vertical = dimensionResource(R.dimen.spacing_small)
                ),
            color = color,
            fontSize = 12.sp,
            textAlign = TextAlign.Start,
            style = appTypography().body
        )
        Text(
            text = cardNumber,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.spacing_medium)),
            color = color,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            style = appTypography().body
        )
    }
}

/**
 * Draws a square logo of logo_height in the bottom-end corner. The when has no else, so it must
 * list every CardProvider, and a new provider needs a drawable branch here. Two provider values
 * share one drawable.
 */
@Composable
fun ConstraintLayoutScope.ProviderLogo(
    cardProvider: CardProvider,
    imgCardProviderLogo: ConstrainedLayoutReference
) {
    val logo = when (cardProvider) {
        CardProvider.hid,
        CardProvider.hid_google_wallet -> R.drawable.ic_provider_hid
        CardProvider.salto -> R.drawable.ic_provider_salto
        CardProvider.biostar -> R.drawable.ic_provider_biostar
        CardProvider.brivo -> R.drawable.ic_provider_brivo
        CardProvider.stid -> R.drawable.ic_provider_stid
        CardProvider.gallagher -> R.drawable.ic_provider_gallagher
    }
    val painter = painterResource(logo)
    // The HID logo keeps its own colours, all others are tinted
    val colorFilter = if (cardProvider != CardProvider.hid) {
        // Tinting with card_content draws the logo in that single colour.
        ColorFilter.tint(colorResource(R.color.card_content))
    } else {
        null
    }
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier
            .requiredSize(dimensionResource(R.dimen.logo_height))
            .constrainAs(imgCardProviderLogo, ProviderLogoConstraints)
            .background(Color.Transparent),
        colorFilter = colorFilter
    )
}

/**
 * Draws a banner anchored bottom-start across the width. Its 16.dp padding matches the margin
 * AccessCardBackground puts around the card, so it lines up with the card's edges when both fill
 * the same parent. The second padding raises it by spacing_medium before its height is fixed to
 * label_height, so the background covers only that height.
 */
@Composable
private fun SuspendedLabel() {
    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .align(Alignment.BottomStart)
                .padding(bottom = dimensionResource(R.dimen.spacing_medium))
                .requiredHeight(dimensionResource(R.dimen.label_height))
                .background(colorResource(R.color.suspended_label_background))
        ) {
            Text(
                text = stringResource(R.string.card_suspended),
                modifier = Modifier.align(Alignment.Center),
                color = colorResource(R.color.suspended_label_text),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Draws the slider and its caption, placed 48.dp below the top and centred horizontally. Its state
 * comes from the shared openingEvent instead of local state, so any composable that reads that
 * state changes along with it.
 */
@Composable
private fun ConstraintLayoutScope.SwipeToUnlock(
    color: Color,
    swipeToUnlock: ConstrainedLayoutReference,
    onSwipe: (() -> Unit)?
) {
    // remember keeps the same flow object across recompositions, so collectAsState does not
    // restart collection each time. collectAsState without an initial value reads the current
    // value of the StateFlow.
    val openingEvents = remember { SharryAccess.openingEvent }
    val openingEvent by openingEvents.collectAsState()
    // Only the Opening value counts; any other event shows the idle slider and the swipe_to_unlock
    // caption.
    val isOpening = openingEvent == SharryAccess.OpeningEvent.Opening
    Column(modifier = Modifier.constrainAs(swipeToUnlock, SwipeToUnlockConstraints)) {
        println("##### isLoading $isOpening | openingEvent $openingEvent")
        // On a completed slide the Opening event is published first, so the collected state
        // changes to opening, and then onSwipe runs if one is given. SwipeToUnlock itself never
        // resets the event, so the caption stays on swipe_opening until a different event arrives.
        SlideToUnlock(isOpening, {
            SharryAccess.onOpeningEventReceived(SharryAccess.OpeningEvent.Opening)
            onSwipe?.invoke()
        })
        Text(
            text = stringResource(if (isOpening) R.string.swipe_opening else R.string.swipe_to_unlock),
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.spacing_large))
                .align(Alignment.CenterHorizontally),
            color = color,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Draws a photo frame followed by the text column for the card type, placed 48.dp below the top
 * between the start and end edges. The frame is a square of logo_width, circular or rounded
 * depending on BuildingConfig.isCircleUserPhoto().
 */
@Composable
private fun ConstraintLayoutScope.UserRow(
    color: Color,
    cardType: CardType,
    userRow: ConstrainedLayoutReference,
    user: User?,
    userPhoto: Pair<ImageEntity?, Int>,
    cardNumber: String,
    context: Context
) {
    Row(modifier = Modifier.constrainAs(userRow, UserRowConstraints)) {
        val shape = if (BuildingConfig.isCircleUserPhoto()) {
            CircleShape
        } else {
            RoundedCornerShape(dimensionResource(R.dimen.corner_radius))
        }
        Card(
            modifier = Modifier.size(dimensionResource(R.dimen.logo_width)),
            shape = shape,
            colors = CardDefaults.cardColors(containerColor = colorResource(R.color.user_photo_background)),
            elevation = CardDefaults.cardElevation(defaultElevation = dimensionResource(R.dimen.elevation_small)),
        ) {
            Box {
                val screenWidth = getScreenWidth(context)
                // Only the id of userPhoto.first is used. When getImageUrl returns null, the
                // drawable id in userPhoto.second is shown instead.
                val photoUrl = getImageUrl(screenWidth, userPhoto.first?.id, ImageCropModes.RESIZE, 1.0f, 1.0f)
                if (photoUrl != null) {
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(photoUrl)
                            .crossfade(true)
                            .allowHardware(false)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // Placeholder drawable when the user has no photo
                    Image(
                        painter = painterResource(userPhoto.second),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(dimensionResource(R.dimen.spacing_medium)),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
        // Parking cards show a label with the plain number; Standard and Provider cards show the
        // user name with the formatted number.
        when (cardType) {
            is CardType.Parking -> ParkingCardUserRow(color, cardNumber)
            is CardType.Standard -> AccessCardUserRow(color, user, context, cardNumber)
            is CardType.Provider -> AccessCardUserRow(color, user, context, cardNumber)
            else -> {}
        }
    }
}
