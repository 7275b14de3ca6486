/*
 * Decides whether using a card provider first needs a PIN, a photo or nothing, and reports exactly
 * one of these three requirements to the listener. During the checks the card state is set to
 * Loading. It is then put back to the value it held before, after the listener has already run.
 */
package app.access.flow

import base.UseCase
import card.CardState
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.domain.entity.CardProvider
import repository.AcsUserPhotoRepository
import repository.CardFormatRepository
import repository.SiteSettingsRepository

class CardAccessUseCase(
    private val cardFormatRepository: CardFormatRepository,
    private val siteSettingsRepository: SiteSettingsRepository,
    private val acsUserPhotoRepository: AcsUserPhotoRepository
) : UseCase<CardAccessUseCase.CardAccessInput, CardAccessUseCase.CardAccessRequirement>() {

    /**
     * The PIN check comes first, so a required PIN wins over a required photo.
     */
    override val body: ((CardAccessInput, ((CardAccessRequirement) -> Unit)?) -> Unit) = { input, listener ->
        val targetState = input.accessCardProvider.accessManager.cardState.value
        input.accessCardProvider.accessManager.cardState.value = CardState.Loading

        val getCardFormatUseCase by lazy {  // Deferred evaluation
            cardFormatRepository.getCardFormat().value
        }
        val getSiteSettingsUseCase by lazy {  // Deferred evaluation
            siteSettingsRepository.getSiteSettings()
        }
        val getAcssUserPhotoUseCase by lazy {  // Deferred evaluation
            acsUserPhotoRepository.getAcsUserPhoto()
        }

        if (getCardFormatUseCase?.pin?.required == true && SharryAccess.userCardPin.isNullOrBlank()) {
            listener?.invoke(CardAccessRequirement.PinRequired)
        } else if (getSiteSettingsUseCase?.accessPhoto?.mode == "required" && getAcssUserPhotoUseCase?.url == null) {
            listener?.invoke(CardAccessRequirement.CameraRequired)
        } else {
            listener?.invoke(CardAccessRequirement.NotRequired)
        }
        // Restore the card state saved before the checks
        input.accessCardProvider.accessManager.cardState.value = targetState
    }

    data class CardAccessInput(val accessCardProvider: CardProvider)
    sealed class CardAccessRequirement {
        data object PinRequired: CardAccessRequirement()
        data object CameraRequired: CardAccessRequirement()
        data object NotRequired: CardAccessRequirement()
    }

}
