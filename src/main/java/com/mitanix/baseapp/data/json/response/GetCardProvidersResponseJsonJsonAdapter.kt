/*
 * Converts GetCardProvidersResponseJson to and from a JSON object whose single "data" key holds a
 * list of CardProviderJson. Each list goes to an adapter fetched from Moshi once, at construction.
 * fromJson gathers the value while it scans the keys and builds the object only after endObject. A
 * missing or null list therefore fails the whole parse.
 */
package com.mitanix.baseapp.data.json.response

import com.mitanix.baseapp.data.json.entity.CardProviderJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "EnumEntryName",
    "RemoveRedundantQualifierName",
    "UnusedImport"
)
class GetCardProvidersResponseJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetCardProvidersResponseJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataAdapter: JsonAdapter<List<CardProviderJson>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardProviderJson::class.java),
            emptySet(), "data")

    /**
     * Capacity 50 is the exact length of the result: 21 characters for the prefix, 28 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(50) {
                append("GeneratedJsonAdapter(").append("GetCardProvidersResponseJson").append(')')
            }

    override fun fromJson(reader: JsonReader): GetCardProvidersResponseJson {
        var `data`: List<CardProviderJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for data throws at once rather than waiting for
                // construction.
                0 -> `data` = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If data never appeared, the missingProperty error names both the property and its JSON
        // key.
        return GetCardProvidersResponseJson(
            `data` = `data`
                    ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: GetCardProvidersResponseJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.`data`)
        writer.endObject()
    }
}
