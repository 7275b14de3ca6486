/*
 * Three backend-backed caches, each a private MutableLiveData exposed read-only and filled by
 * refresh, which posts whatever the request's success callback receives. Values start null. The
 * plain getters read the last delivered value, and the card format can be set back to null.
 */
package repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.AccessApi
import apicall.ApiCallExecutor
import com.mitanix.component_access.domain.entity.Photo
import com.mitanix.component_access.domain.entity.SiteSettings
import com.mitanix.library_access.data.json.response.CardFormatJson
import coroutine.CoroutineRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The site's access rules (e.g. whether an access photo is required). */
class SiteSettingsRepository(private val accessApi: AccessApi) {
    private val siteSettings = MutableLiveData<SiteSettings?>()

    fun siteSettings(): LiveData<SiteSettings?> = siteSettings

    /**
     * A snapshot of the last value delivered on the main thread: null before the first load, and a
     * value that was just posted may not show yet.
     */
    fun getSiteSettings(): SiteSettings? = siteSettings.value

    fun refresh() = CoroutineRunner.launch {
        ApiCallExecutor.execute(accessApi.getSiteSettings()) { siteSettings.postValue(it) }
    }
}

/** The user's access photo. */
class AcsUserPhotoRepository(private val accessApi: AccessApi) {
    private val photo = MutableLiveData<Photo?>()

    fun photo(): LiveData<Photo?> = photo

    fun getAcsUserPhoto(): Photo? = photo.value

    /** Loads the photo again, on the calling coroutine. */
    suspend fun refreshPhoto() = withContext(Dispatchers.IO) {
        // Unlike refresh, this runs inside the caller's coroutine, switched to the IO dispatcher,
        // rather than being started through CoroutineRunner.
        ApiCallExecutor.execute(accessApi.getAcsUserPhoto()) { photo.postValue(it) }
    }

    fun refresh() = CoroutineRunner.launch {
        ApiCallExecutor.execute(accessApi.getAcsUserPhoto()) { photo.postValue(it) }
    }
}

/** The format of the user's access card (number range, PIN rule). */
class CardFormatRepository(private val accessApi: AccessApi) {
    private val cardFormat = MutableLiveData<CardFormatJson?>()

    fun getCardFormat(): LiveData<CardFormatJson?> = cardFormat

    fun refresh() = CoroutineRunner.launch {
        ApiCallExecutor.execute(accessApi.getCardFormat()) { cardFormat.postValue(it) }
    }

    /**
     * The null is posted, so it reaches the value and observers on the main thread shortly after,
     * not at once.
     */
    fun clear() = cardFormat.postValue(null)
}
