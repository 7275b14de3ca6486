/*
 * Turns a JSON object with a "user" key into GetUserResponseJson, and back again. The nested user
 * goes to a UserJson adapter that is requested from Moshi when this adapter is built. fromJson
 * must see a non-null "user" before the object ends. Other keys are skipped, and a null or missing
 * user throws.
 */
package com.mitanix.baseapp.data.json.response

import com.mitanix.baseapp.data.json.entity.UserJson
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
class GetUserResponseJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetUserResponseJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user")

    private val userAdapter: JsonAdapter<UserJson> =
        moshi.adapter(UserJson::class.java, emptySet(), "user")

    /**
     * Capacity 41 is exact: 21 characters for the prefix, 19 for the class name and 1 for ')'.
     */
    override fun toString(): String =
        buildString(41) {
                append("GeneratedJsonAdapter(").append("GetUserResponseJson").append(')')
            }

    override fun fromJson(reader: JsonReader): GetUserResponseJson {
        var user: UserJson? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The null check comes after endObject, so a missing "user" is reported only once the
        // whole object has been read.
        reader.endObject()
        return GetUserResponseJson(
            user = user ?: throw Util.missingProperty("user", "user", reader)
        )
    }

    /**
     * Null values throw, so callers must wrap this adapter with nullSafe() to write JSON null.
     */
    override fun toJson(writer: JsonWriter, value: GetUserResponseJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.endObject()
    }
}
