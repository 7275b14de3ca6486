package com.mitanix.component_access.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserApi
import apicall.ApiCallExecutor
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.library_access.domain.entity.CardProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.SignInUserRepository

/** The user's access card: the signed-in user, their card provider, and the request for a virtual card. */
class AccessCardViewModel(signInUserRepository: SignInUserRepository, private val userApi: UserApi) : ViewModel() {
    val user: MutableLiveData<User?> = signInUserRepository.user()

    val cardProvider: CardProvider? = signInUserRepository.cardProvider()

    /** Asks the building for a virtual card; [onRequested] runs once the request went out. */
    fun requestVirtualCard(onRequested: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            ApiCallExecutor.execute(userApi.requestVirtualCard()) { onRequested() }
        }
    }
}
