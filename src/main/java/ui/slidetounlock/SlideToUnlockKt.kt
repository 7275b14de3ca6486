/*
 * Builds a horizontal slide-to-unlock control from a swipeable track, fading hint labels and a
 * draggable thumb. SlideToUnlock owns the SwipeableState, and Track attaches it to the measured
 * track with a start and end anchor. The drag progress becomes a single 0..1 fraction, and every
 * hint label derives its text color from that fraction. Reaching the end anchor fires haptic
 * feedback and onUnlockRequested, and the unlocked flag drives the thumb back to the matching
 * anchor.
 */
package ui.slidetounlock

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeProgress
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.mitanix.component_access.ui.view.composables.Anchor
import kotlin.math.roundToInt
import resources.R

private val ThumbColor = Color(0xFF111111)


/**
 * Returns the packed color bits as a Long, which drawHint turns back into a Color with toULong.
 * For example, fraction 0.175 gives t = 0.5, so the color is white at half alpha; from 0.35 upward
 * it is fully transparent.
 */
private fun fractionToColor(fraction: Float): Long {
    val t       = (fraction / 0.35f).coerceIn(0f..1f) // fully faded at 35 %
    val start   = Color.White
    val end     = Color.White.copy(alpha = 0f)
    return lerp(start, end, t).value.toLong()
}


/**
 * Maps swipe progress to the thumb's position between the anchors, where 0 is Start and 1 is End,
 * whatever the drag direction. For example, moving from End toward Start with fraction 0.25 yields
 * 0.75.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun fractionOf(state: SwipeProgress<Anchor>): Float {
    // When from equals to, the thumb rests on an anchor and fraction carries no position.
    val snapping  = state.from == state.to
    val towardsEnd = state.from == Anchor.Start
    return when {
        snapping && towardsEnd   -> 0f
        snapping                 -> 1f
        towardsEnd               -> state.fraction
        else                     -> 1f - state.fraction
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SlideToUnlock(
    unlocked: Boolean,
    onUnlockRequested: () -> Unit,
    modifier: Modifier = Modifier
) {
    val haptic = LocalHapticFeedback.current

    // confirmStateChange always returns true, so every settle is accepted; only landing on End
    // triggers the haptic and the unlock callback.
    val state = rememberSwipeableState(
        initialValue      = if (unlocked) Anchor.End else Anchor.Start,
        confirmStateChange = { newValue: Anchor ->
            if (newValue == Anchor.End) {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onUnlockRequested()
            }

            true
        }
    )

    // This wraps the progress in derivedStateOf, so readers recompose only when the computed
    // fraction actually changes.
    val fraction by remember { derivedStateOf { fractionOf(state.progress) } }


    // This is keyed on unlocked, so when the caller flips the flag, the thumb animates to the
    // matching anchor.
    LaunchedEffect(unlocked) {
        state.animateTo(if (unlocked) Anchor.End else Anchor.Start)
    }

    // Dragging is disabled once unlocked, so the thumb stays at End until the caller resets the
    // flag.
    Track(state, enabled = !unlocked, modifier) {

        // Children paint in declaration order, so this background comes first and the thumb last,
        // on top of the hints.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 8.dp)
                .background(colorResource(R.color.slide_track), RoundedCornerShape(16.dp))
        )

        // Because this hint is reversed, it stays transparent until fraction passes 0.65 and is
        // fully white at End.
        drawHint(
            text     = stringResource(R.string.slide_hint_start).uppercase(),
            fraction = fraction,
            reversed = true,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(PaddingValues(horizontal = 16.dp))
        )


        drawHint(
            text     = "> > >",
            fraction = fraction,
            reversed = false,
            modifier = Modifier.align(Alignment.Center)
        )

        drawHint(
            text     = stringResource(R.string.slide_hint_end).uppercase(),
            fraction = fraction,
            reversed = false,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(PaddingValues(horizontal = 16.dp))
        )
        // The offset lambda reads state.offset during layout, so the thumb follows the drag
        // without recomposing this content.
        showThumb(
            unlocked,
            Modifier.offset { IntOffset(state.offset.value.roundToInt(), 0) }
        )
    }
}


@Composable
private fun drawHint(text: String, fraction: Float, reversed: Boolean, modifier: Modifier = Modifier) {

    // The color is recomputed whenever the fraction key changes.
    val color by remember(fraction) {
        derivedStateOf { Color(fractionToColor(if (reversed) 1f - fraction else fraction).toULong()) }
    }


    Text(
        text       = text,
        modifier   = modifier,
        color      = color,
        style      = MaterialTheme.typography.labelLarge
    )
}


private val TrackColor = Color(0xFFFFDB00)
@Composable
private fun showThumb(unlocked: Boolean, modifier: Modifier = Modifier) {

    Box(
        modifier = modifier
            .size(ThumbDefaults.Size)
            .background(Color.White, RoundedCornerShape(12.dp))
    ) {
        // UnlockedThumbIcon replaces the label once the caller reports the unlocked state.
        if (unlocked) {
            UnlockedThumbIcon()
        } else {
            val text = stringResource(R.string.slide_thumb_label).uppercase()
            val style = MaterialTheme.typography.labelLarge
            Text(
                text = text,
                modifier = Modifier.align(Alignment.Center),
                color = Color.Black,
                style = style
            )
        }

    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Track(
    state: SwipeableState<Anchor>,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {

    val density = LocalDensity.current
    // This is 0 until the first measure, and onSizeChanged then stores the full track width.
    var dragWidthPx by remember { mutableIntStateOf(0) }            // measured track width
    val thumbPadding = 0.dp

    // end anchor: track width minus the padded thumb
    val thumbPx = remember(dragWidthPx) {
        // This is the End anchor in pixels. For example, a width of 1000px and a thumb of 150px
        // put End at 850px; thumbPadding is 0.dp, so it adds nothing.
        dragWidthPx - with(density) { (2 * thumbPadding + ThumbDefaults.Size).toPx() }
    }

    // From Start, the drag must cover 80% of the anchor distance to settle at End. From End, 20%
    // back toward Start is enough.
    val thresholds = remember {
        { from: Anchor, _: Anchor ->
            if (from == Anchor.Start) FractionalThreshold(0.80f)
            else FractionalThreshold(1f - 0.80f)
        }
    }

    // This is remembered so that the same lambda instance is passed to onSizeChanged on every
    // recomposition.
    val onSizeChanged = remember { { size: IntSize -> dragWidthPx = size.width } }

    Box(
        modifier = modifier
            .onSizeChanged(onSizeChanged)
            .height(64.dp)
            .fillMaxWidth()
            .swipeable(
                state = state,
                anchors = mapOf(
                    0f to Anchor.Start,
                    thumbPx to Anchor.End
                ),
                thresholds = thresholds,
                orientation = Orientation.Horizontal,
                enabled = enabled,
                velocityThreshold = SlideDefaults.VelocityThreshold
            ),
        content = content
    )
}
