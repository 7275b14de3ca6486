/*
 * Places the user row 48.dp below the top, in the same slot as the swipe control; linking both
 * start and end centres it.
 */
package accesscard

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object UserRowConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {

        scope.top.linkTo(scope.parent.top, 48.dp)

        scope.start.linkTo(scope.parent.start)

        scope.end.linkTo(scope.parent.end)
    }
}
