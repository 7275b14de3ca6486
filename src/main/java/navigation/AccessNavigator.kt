package navigation

import com.mitanix.library_access.domain.entity.CardProvider

/** Where the access flow goes next: the PIN dialog, the camera (access photo) dialog, or the opening itself. */
interface AccessNavigator {
    fun openPin()
    fun openCamera()
    fun openAccess(cardProvider: CardProvider)
}
