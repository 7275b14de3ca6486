/*
 * Maps GetCompanyDetailResponseJson to a JSON object with a single "company" key, and back again.
 * The nested object is read and written by a CompanyDetailJson adapter taken from Moshi. Unknown
 * keys are skipped, name and value together, and a repeated "company" key keeps its last value. A
 * null or absent company makes fromJson throw.
 */
package com.mitanix.baseapp.data.json.response

import com.mitanix.baseapp.data.json.entity.CompanyDetailJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "EnumEntryName",
    "RemoveRedundantQualifierName",
    "UnusedImport"
)
class GetCompanyDetailResponseJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetCompanyDetailResponseJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("company")

    private val companyDetailAdapter: JsonAdapter<CompanyDetailJson> =
        moshi.adapter(CompanyDetailJson::class.java, emptySet(), "company")

    /**
     * Capacity 50 matches the result: 21 characters of prefix, 28 of class name and 1 closing
     * parenthesis.
     */
    override fun toString(): String =
        buildString(50) {
                append("GeneratedJsonAdapter(").append("GetCompanyDetailResponseJson").append(')')
            }

    override fun fromJson(reader: JsonReader): GetCompanyDetailResponseJson {
        var company: CompanyDetailJson? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // selectName returns 0 only for "company", and a JSON null here throws
                // unexpectedNull with the reader's path.
                0 -> company = companyDetailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("company", "company", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetCompanyDetailResponseJson(
            company = company ?: throw Util.missingProperty("company", "company", reader)
        )
    }

    /**
     * Writing null is refused, so wrap this adapter with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value: GetCompanyDetailResponseJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("company")
        companyDetailAdapter.toJson(writer, value.company)
        writer.endObject()
    }
}
