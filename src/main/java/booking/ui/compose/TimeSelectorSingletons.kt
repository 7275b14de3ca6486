/*
 * Holds reusable composable lambdas for a time selector screen: arrow icons for stepping between
 * dates, four action button labels, and a layout that wraps timeSelector. hotdeskZoneLambda passes
 * layoutLambda as the content of BaseComposeLayout, so rendering it shows the selector under a
 * fixed title. Because the lambdas live in an object, each is created once and shared by every
 * caller.
 */
package booking.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import booking.res.Strings
import com.mitanix.baseapp.ui.view.view.BaseComposeLayout
import org.joda.time.DateTime
import org.joda.time.MutableInterval
import androidx.compose.ui.res.stringResource
import theme.appColors

object TimeSelectorSingletons {

  /**
   * The tint is read from appColors() inside the lambda, so it is resolved when the icon is
   * composed.
   */
  val previousDateLambda: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.KeyboardArrowLeft,
      contentDescription = "Previous date",
      tint = appColors().iconColor()
    )
  }

  val nextDateLambda: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.KeyboardArrowRight,
      contentDescription = "Next date",
      tint = appColors().iconColor()
    )
  }

  /**
   * These labels are RowScope extensions so they can be passed as button content; the first and
   * fourth show the primary label, the second and third the secondary one.
   */
  val firstTextButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
      stringResource(Strings.primaryActionLabel),
      color = appColors().actionTextColor(),
      style = MaterialTheme.typography.bodyMedium
    )
  }

  val secondTextButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
      stringResource(Strings.secondaryActionLabel),
      color = appColors().actionTextColor(),
      style = MaterialTheme.typography.bodyMedium
    )
  }

  val thirdTextButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
      stringResource(Strings.secondaryActionLabel),
      color = appColors().actionTextColor(),
      style = MaterialTheme.typography.bodyMedium
    )
  }

  val fourthTextButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
      stringResource(Strings.primaryActionLabel),
      color = appColors().actionTextColor(),
      style = MaterialTheme.typography.bodyMedium
    )
  }

  /**
   * Each end of the interval calls DateTime.now() separately on every composition, and the empty
   * callback discards any time the user selects.
   */
  val layoutLambda: @Composable ColumnScope.() -> Unit = {
    timeSelector(null, MutableInterval(DateTime.now(), DateTime.now()), onSelectedTimeChanged = {})
  }

  /**
   * The back handler is empty, so pressing back here does nothing.
   */
  val hotdeskZoneLambda: @Composable () -> Unit = {
    BaseComposeLayout(
      title = "Hotdesk zone 2a",
      thumbnailList = null,
      labelList = null,
      onBackPressed = { },
      content = layoutLambda,
    )
  }
}
