package repository

import androidx.lifecycle.MutableLiveData
import api.UserApi
import apicall.ApiCallExecutor
import com.mitanix.baseapp.domain.entity.AuthState
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.library_access.domain.entity.CardProvider
import coroutine.CoroutineRunner

/**
 * The signed-in user as the backend knows them. Loading the user signs the app in (waiting for
 * manual verification while the user isn't approved).
 */
class SignInUserRepository(private val userApi: UserApi, private val appStateRepository: AppStateRepository) {
    private val user = MutableLiveData<User?>()

    fun user(): MutableLiveData<User?> = user

    fun currentUserId(): String? = user.value?.id

    fun cardProvider(): CardProvider? = user.value?.cardProvider

    /** The user's id in the access control system. */
    fun getUserAcsId(): String? = user.value?.acsId

    fun refresh() = CoroutineRunner.launch {
        ApiCallExecutor.execute(userApi.getUser()) {
            val signedIn = it.user.toEntity()
            user.postValue(signedIn)
            appStateRepository.authState().value =
                if (signedIn.approved == false) AuthState.MANUAL_VERIFICATION_WAITING else AuthState.SIGNED_IN
        }
    }
}
