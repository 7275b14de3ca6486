package ui.slidetounlock

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ThumbDefaults {
    /** The thumb's side; it fills the track's height. */
    val Size = 64.dp
}

object SlideDefaults {
    /** A fling faster than this (per second) ends the slide at the side it goes to. */
    val VelocityThreshold = 1000.dp
}

/** What the thumb shows once unlocked: a tick. */
@Composable
fun UnlockedThumbIcon() {
    Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.fillMaxSize().padding(16.dp), tint = Color.Black)
}
