/*
 * Pins the header icon to the top-end corner of the card's ConstraintLayout.
 */
package accesscard

import androidx.constraintlayout.compose.ConstrainScope

internal object HeaderIconConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.end.linkTo(scope.parent.end)
    }

}
