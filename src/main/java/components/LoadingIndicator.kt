package components

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

/** A spinning progress circle in the colour [colorRes]. */
@Composable
fun LoadingIndicator(colorRes: Int) {
    CircularProgressIndicator(color = colorResource(colorRes))
}
