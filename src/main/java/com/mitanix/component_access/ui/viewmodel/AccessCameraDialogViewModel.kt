/*
 * Drives the access dialog's camera step. checkAccess asks the card access use case what the card
 * provider needs and navigates to the camera, the PIN screen or the access screen. uploadPhoto
 * enqueues a photo upload job and watches its status; when the upload succeeds it links the
 * returned image ID to the user's access record and refreshes the cached photo. The `loading` flag
 * is set when an upload starts and cleared when it ends, whether it succeeded or not.
 */
package com.mitanix.component_access.ui.viewmodel

import access.AccessAction
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import api.AccessApi
import com.mitanix.baseapp.data.worker.PhotoUploadWorker
import com.mitanix.baseapp.ui.viewmodel.LiveDataSourcesHost
import com.mitanix.component_access.data.json.request.UpdateUserAcsPhotoRequestJson
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.domain.entity.CardProvider
import coroutine.CoroutineRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.AccessNavigator
import repository.AcsUserPhotoRepository
import app.access.flow.CardAccessUseCase
import repository.SignInUserRepository

class AccessCameraDialogViewModel(
    signedInUserRepository: SignInUserRepository,
    private val workManager: WorkManager,
    private val accessApi: AccessApi,
    private val acsUserPhotoRepository: AcsUserPhotoRepository,
    private val signInUserRepository: SignInUserRepository,
    private val accessNavigator: AccessNavigator,
    private val checkAccessPinCameraUseCase: CardAccessUseCase,
) : ViewModel(), LiveDataSourcesHost {
    override val loading = MutableLiveData(false)

    /**
     * Read once when the view model is built from the constructor parameter, so a later sign-in
     * change is not seen here.
     */
    private val signedInUserId: String? = signedInUserRepository.currentUserId()

    /**
     * Resolved on first use, not at construction; the `!!` throws if the repository has no card
     * provider at that moment.
     */
    val cardProvider: CardProvider by lazy {
        signInUserRepository.cardProvider()!!
    }
    private val userAcsId: String? = signedInUserRepository.getUserAcsId()

    fun checkAccess() {
        viewModelScope.launch(Dispatchers.IO) {
            // The result comes back through the lambda; any requirement not matched below is
            // ignored, so nothing happens on screen.
            checkAccessPinCameraUseCase(CardAccessUseCase.CardAccessInput(cardProvider)) {
                when (it) {
                    is CardAccessUseCase.CardAccessRequirement.CameraRequired -> {
                        accessNavigator.openCamera()
                    }

                    is CardAccessUseCase.CardAccessRequirement.PinRequired -> {
                        accessNavigator.openPin()
                    }

                    is CardAccessUseCase.CardAccessRequirement.NotRequired -> {
                        // The access action is started before navigation, so the access screen
                        // opens after the request was issued.
                        SharryAccess.performAccessAction(cardProvider, AccessAction.Origin.DIALOG)
                        accessNavigator.openAccess(cardProvider)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Both `imageUri` and the signed-in user ID must be non-null; otherwise this throws before any
     * work is enqueued.
     */
    fun uploadPhoto(imageUri: Uri?, onFinished: () -> Unit) {
        loading.postValue(true)
        val request = PhotoUploadWorker
            .createWorkRequest(imageUri!!.toString(), signedInUserId ?: throw Exception("Signed in user ID is required"), null)
        workManager.enqueue(request)
        val liveData = workManager.getWorkInfoByIdLiveData(request.id)
        // Once the upload has finished, attach the uploaded image to the user's access profile
        liveData.observeForever(object : Observer<WorkInfo?> { override fun onChanged(info: WorkInfo?) {
            if (info != null && info.state.isFinished) {
                // Removed before handling so a repeated finished emission cannot link the photo
                // twice.
                liveData.removeObserver(this)
                when (info.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        // The worker reports the uploaded image under the "imageId" output key; a
                        // missing key makes the `!!` below throw, which the catch absorbs.
                        val imageId = info.outputData.getString("imageId")
                        viewModelScope.launch(Dispatchers.IO) {
                            try {
                                // The blocking `execute()` call runs on the IO dispatcher; the
                                // refresh that follows runs only if this call did not throw.
                                accessApi.updateUserAcsPhoto(userAcsId!!, UpdateUserAcsPhotoRequestJson(imageId!!)).execute()
                                CoroutineRunner.runSuspending {
                                    acsUserPhotoRepository.refreshPhoto()
                                }
                            } catch (e: Exception) {
                                // Attach or refresh did not complete; loading still ends below.
                            }
                            // postValue is used because this runs off the main thread.
                            loading.postValue(false)
                            onFinished()
                        }
                    }

                    else -> {
                        loading.postValue(false)
                        onFinished()
                    }
                }
            }
        } })
    }
}
