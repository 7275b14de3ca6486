package com.mitanix.library_access.manager

import api.AccessApi
import com.mitanix.library_access.data.json.response.BadgeDataJson
import com.mitanix.library_access.domain.entity.CardProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

interface BadgesListener {
    fun onBadgesReceived(badges: List<BadgeDataJson>)
    fun onConnectionError(errorCode: Int?)
    fun onNoBadges()
}

/** The access backend's badge calls, answered on a background thread. */
object ApiManager : KoinComponent {
    private val accessApi: AccessApi get() = get()

    fun getBadges(cardProvider: CardProvider, listener: BadgesListener) {
        accessApi.getBadges(cardProvider.name).enqueue(object : Callback<List<BadgeDataJson>> {
            override fun onResponse(call: Call<List<BadgeDataJson>>, response: Response<List<BadgeDataJson>>) {
                val badges = response.body()
                when {
                    !response.isSuccessful -> listener.onConnectionError(response.code())
                    badges.isNullOrEmpty() -> listener.onNoBadges()
                    else -> listener.onBadgesReceived(badges)
                }
            }

            override fun onFailure(call: Call<List<BadgeDataJson>>, t: Throwable) = listener.onConnectionError(null)
        })
    }

    private val suspendedCardIds = mutableSetOf<String>()

    /** Badges this app deactivated (and has not activated again). */
    fun getSuspendedCardIds(): Set<String> = suspendedCardIds

    fun activateCard(cardProvider: CardProvider, badgeId: String?, active: Boolean, onSuccess: () -> Unit, onError: () -> Unit) {
        if (badgeId == null) return onError()
        accessApi.activateBadge(cardProvider.name, badgeId, mapOf("active" to active)).enqueue(done({
            if (active) suspendedCardIds.remove(badgeId) else suspendedCardIds.add(badgeId)
            onSuccess()
        }, onError))
    }

    fun updateDevice(cardProvider: CardProvider, badgeId: String?, deviceId: String?, onDone: () -> Unit) {
        if (badgeId == null) return onDone()
        accessApi.updateDevice(cardProvider.name, badgeId, mapOf("device_id" to deviceId)).enqueue(done(onDone, onDone))
    }

    private fun done(onSuccess: () -> Unit, onError: () -> Unit) = object : Callback<BadgeDataJson> {
        override fun onResponse(call: Call<BadgeDataJson>, response: Response<BadgeDataJson>) =
            if (response.isSuccessful) onSuccess() else onError()

        override fun onFailure(call: Call<BadgeDataJson>, t: Throwable) = onError()
    }
}
