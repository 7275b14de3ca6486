/*
 * Holds the parsed body of a company-detail response, wrapping one required CompanyDetailJson.
 */
package com.mitanix.baseapp.data.json.response

import androidx.annotation.Keep
import com.mitanix.baseapp.data.json.entity.CompanyDetailJson
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GetCompanyDetailResponseJson(
    val company: CompanyDetailJson
)
