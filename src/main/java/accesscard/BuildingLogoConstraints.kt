/*
 * Pins the building logo to the bottom-start corner of the card's ConstraintLayout.
 */
package accesscard

import androidx.constraintlayout.compose.ConstrainScope

internal object BuildingLogoConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(scope.parent.start)
    }
}
