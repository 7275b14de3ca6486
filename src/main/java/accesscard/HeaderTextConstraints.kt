/*
 * Pins the header title to the top-start corner of the card's ConstraintLayout.
 */
package accesscard

import androidx.constraintlayout.compose.ConstrainScope

internal object HeaderTextConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {

        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
    }
}
