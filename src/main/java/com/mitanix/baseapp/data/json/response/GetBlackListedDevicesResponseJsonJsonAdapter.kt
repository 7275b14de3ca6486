/*
 * Reads and writes GetBlackListedDevicesResponseJson as a JSON object with one "data" key. The
 * list itself goes to an element adapter that is obtained from Moshi when this adapter is built.
 * fromJson walks the object's names, keeps the last "data" value it sees and skips any other key.
 * toJson writes the "data" key whatever the list holds.
 */
package com.mitanix.baseapp.data.json.response

import com.mitanix.baseapp.data.json.entity.BlackListedDeviceJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "EnumEntryName",
    "RemoveRedundantQualifierName",
    "UnusedImport"
)
class GetBlackListedDevicesResponseJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetBlackListedDevicesResponseJson>() {
    /**
     * Lookup table for selectName, where index 0 means the key was "data".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataAdapter: JsonAdapter<List<BlackListedDeviceJson>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BlackListedDeviceJson::class.java),
            emptySet(), "data")

    override fun toString(): String =
        buildString(55) {
                append("GeneratedJsonAdapter(").append("GetBlackListedDevicesResponseJson").append(')')
            }

    override fun fromJson(reader: JsonReader): GetBlackListedDevicesResponseJson {
        var `data`: List<BlackListedDeviceJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here and a missing key both leave data as null, and no error is
                // raised.
                0 -> `data` = dataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetBlackListedDevicesResponseJson(
            `data` = `data`
        )
    }

    /**
     * A null value is rejected here, so callers that need to write null must use the nullSafe()
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value: GetBlackListedDevicesResponseJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.`data`)
        writer.endObject()
    }
}
