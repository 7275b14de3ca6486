package units

import android.content.res.Resources
import androidx.compose.ui.unit.Dp

/** [dp] in pixels of this screen. */
fun dpToPx(dp: Dp): Float = dp.value * Resources.getSystem().displayMetrics.density
