/*
 * Holds the parsed body of a card-providers response, whose data list is required and non-null.
 */
package com.mitanix.baseapp.data.json.response

import androidx.annotation.Keep
import com.mitanix.baseapp.data.json.entity.CardProviderJson
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GetCardProvidersResponseJson(
    val `data`: List<CardProviderJson>
)
