/*
 * Backs the access dialog's PIN step. The entered PIN is kept in Compose state through the `pin`
 * property, and saveCardPin hands it to the access library. The card format is exposed as a
 * StateFlow that starts as null. checkAccess asks the card access use case which step the card
 * provider needs and navigates to it.
 */
package com.mitanix.component_access.ui.viewmodel

import access.AccessAction
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.mitanix.baseapp.ui.viewmodel.LiveDataSourcesHost
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.domain.entity.CardProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import navigation.AccessNavigator
import repository.CardFormatRepository
import app.access.flow.CardAccessUseCase
import repository.SignInUserRepository

class AccessPinDialogViewModel(
    private val cardFormatRepository: CardFormatRepository,
    private val checkAccessPinCameraUseCase: CardAccessUseCase,
    private val signInUserRepository: SignInUserRepository,
    private val accessNavigator: AccessNavigator,
) : ViewModel(), LiveDataSourcesHost {
    /**
     * Compose state, so UI that reads `pin` recomposes on every change.
     */
    private val pinState = mutableStateOf("")
    /**
     * Lazily starts collecting only when first subscribed; until the repository emits, the value
     * is null.
     */
    val pinFlow = cardFormatRepository.getCardFormat().asFlow()
        .stateIn(viewModelScope, SharingStarted.Lazily, null)
    override val loading = MutableLiveData(false)

    /**
     * The `!!` throws on first access if no card provider is available.
     */
    val cardProvider: CardProvider by lazy {
        signInUserRepository.cardProvider()!!
    }

    var pin: String
        get() = pinState.value
        set(value) {
            pinState.value = value
        }

    /**
     * Registers the use case's state LiveData with the host at construction.
     */
    init {
        observeAll(
            checkAccessPinCameraUseCase.getStateLiveData(),
        )
    }

    /**
     * Requirements other than the three handled here are ignored.
     */
    fun checkAccess() {
        viewModelScope.launch(Dispatchers.IO) {
            checkAccessPinCameraUseCase(CardAccessUseCase.CardAccessInput(cardProvider)) {
                when (it) {
                    is CardAccessUseCase.CardAccessRequirement.CameraRequired -> {
                        accessNavigator.openCamera()
                    }

                    is CardAccessUseCase.CardAccessRequirement.PinRequired -> {
                        accessNavigator.openPin()
                    }

                    is CardAccessUseCase.CardAccessRequirement.NotRequired -> {
                        // The access action starts before the access screen opens.
                        SharryAccess.performAccessAction(cardProvider, AccessAction.Origin.DIALOG)
                        accessNavigator.openAccess(cardProvider)
                    }

                    else -> {}
                }
            }
        }
    }

    fun clearCardFormat() {
        cardFormatRepository.clear()
    }

    /**
     * Saves whatever `pin` holds now, including an empty string if nothing was typed.
     */
    fun saveCardPin() {
        SharryAccess.setUserCardPin(pin)
    }
}
