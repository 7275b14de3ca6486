package booking.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.n_2
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import booking.res.Strings
import com.mitanix.baseapp.ui.view.view.BaseComposeLayout
import org.joda.time.DateTime
import org.joda.time.MutableInterval
import s2.h_2
import theme.appColors

/**
 * Holding the lambdas in an object keeps one instance each, so composables receiving them see
 * unchanged references.
 */
object TimeSelectorSingletons {

  val previousDateLambda: @Composable () -> Unit = {
    Icon(
      imageVector = h1.a_2.a(g1.a_2.a),
      contentDescription = "Previous date",
      tint = appColors().iconColor()
    )
  }

  val nextDateLambda: @Composable () -> Unit = {
    Icon(
      imageVector = h1.b_2.a(g1.a_2.a),
      contentDescription = "Next date",
      tint = appColors().iconColor()
    )
  }

  val firstTextButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
      h_2.a(Strings.primaryActionLabel),
      color = appColors().actionTextColor(),
      style = MaterialTheme.typography.b()
    )
  }

  val secondTextButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
      h_2.a(Strings.secondaryActionLabel),
      color = appColors().actionTextColor(),
      style = MaterialTheme.typography.b()
    )
  }

  /**
   * Reuses the secondary label, so the second and third buttons show the same text.
   */
  val thirdTextButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
      h_2.a(Strings.secondaryActionLabel),
      color = appColors().actionTextColor(),
      style = MaterialTheme.typography.b()
    )
  }

  /**
   * Reuses the primary label, matching the first button.
   */
  val fourthTextButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
      h_2.a(Strings.primaryActionLabel),
      color = appColors().actionTextColor(),
      style = MaterialTheme.typography.b()
    )
  }

  /**
   * Both interval ends come from now() at composition, giving a zero or near-zero span; taking the
   * start first keeps it from exceeding the end.
   */
  val layoutLambda: @Composable n_2.() -> Unit = {
    timeSelector(null, MutableInterval(DateTime.now(), DateTime.now()), onTimePeriodSelected = {})
  }

  /**
   * Fixed zone name and a no-op header tap.
   */
  val hotdeskZoneLambda: @Composable () -> Unit = {
    BaseComposeLayout(
      zoneName = "Hotdesk zone 2a",
      showDivider = null,
      showIndicator = null,
      onHeaderTapped = { },
      body = layoutLambda,
    )
  }
}
