/*
 * Pins the provider logo to the bottom-end corner, opposite the building logo.
 */
package accesscard

import androidx.constraintlayout.compose.ConstrainScope

internal object ProviderLogoConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(scope.parent.bottom)
        scope.end.linkTo(scope.parent.end)
    }
}
