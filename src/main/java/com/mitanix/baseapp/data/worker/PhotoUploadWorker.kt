/*
 * Reads the picture behind a content URI, sends it base64-encoded to the images endpoint and
 * returns the new image's id as work output. createWorkRequest and doWork share the uri and userId
 * input keys. A missing URI, stream, body or image id ends the work with Result.failure, which
 * WorkManager does not retry.
 */
package com.mitanix.baseapp.data.worker

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import api.UserApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Uploads the photo at a content URI for a user; its output "imageId" is the uploaded image's id. */
class PhotoUploadWorker(context: Context, params: WorkerParameters) : Worker(context, params), KoinComponent {
    override fun doWork(): Result {
        val uri = Uri.parse(inputData.getString(KEY_URI) ?: return Result.failure())
        val bytes = applicationContext.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return Result.failure()
        // NO_WRAP keeps the base64 free of line breaks. A missing user id is sent as an empty
        // string and does not fail the work.
        val request = mapOf("user_id" to inputData.getString(KEY_USER_ID).orEmpty(), "content" to Base64.encodeToString(bytes, Base64.NO_WRAP))
        // execute() blocks, which fits doWork's background thread. A thrown network error becomes
        // null here, and an error status gives a null body, so both end in failure below.
        val response = runCatching { get<UserApi>().uploadImage(request).execute() }.getOrNull()
        val imageId = response?.body()?.image?.id ?: return Result.failure()
        return Result.success(workDataOf(KEY_IMAGE_ID to imageId.toString()))
    }

    companion object {
        private const val KEY_URI = "uri"
        private const val KEY_USER_ID = "userId"
        private const val KEY_IMAGE_ID = "imageId"

        /** The request that uploads [uri] for [userId], with [tag] when given. */
        fun createWorkRequest(uri: String, userId: String, tag: String?): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<PhotoUploadWorker>()
                .setInputData(workDataOf(KEY_URI to uri, KEY_USER_ID to userId))
                .apply { tag?.let { addTag(it) } }
                .build()
    }
}
