/*
 * Converts CardFormatJson to and from JSON in one streaming pass. The constructor fetches one
 * delegate adapter per value type from the Moshi instance. fromJson matches each key against a
 * precomputed name table, keeps values in local nullable variables, then checks the five required
 * ones before building the object. toJson writes all eighteen keys in a fixed order through the
 * same delegates.
 */
package com.mitanix.library_access.data.json.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardFormatJsonJsonAdapter(moshi: Moshi) : JsonAdapter<CardFormatJson>() {
  /**
   * The index order here must match the when branches in fromJson: selectName returns 0 for "bits"
   * up to 17 for "type", so reordering or inserting a name shifts every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bits", "code", "company_id",
      "description", "facility_code", "facility_code_format", "facility_code_max",
      "facility_code_min", "has_facility_code", "id", "is_default", "name", "number_format",
      "number_max", "number_min", "pin", "provider", "type")

  /**
   * Built on the boxed Int type, so JSON null reads back as null; it also serves number_min, and
   * numbers that aren't whole or fall outside Int range fail the read.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "bits")

  /**
   * Declared non-null, yet it returns null for a JSON null, which is why each use in fromJson adds
   * an elvis throw.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "companyId")

  /**
   * Reads any JSON value into Moshi's plain object form, so a facility code of 12 arrives as the
   * Double 12.0 and a nested object as a Map.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "facilityCode")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasFacilityCode")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "numberMax")

  private val nullablePinAdapter: JsonAdapter<Pin?> = moshi.adapter(Pin::class.java, emptySet(),
      "pin")

  /**
   * A capacity of 36 is exactly the length of the appended text, so the builder never grows.
   */
  @OptIn(ExperimentalStdlibApi::class)
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CardFormatJson").append(')') }

  override fun fromJson(reader: JsonReader): CardFormatJson {
    var bits: Int? = null
    var code: String? = null
    var companyId: String? = null
    var description: String? = null
    var facilityCode: Any? = null
    var facilityCodeFormat: Any? = null
    var facilityCodeMax: Any? = null
    var facilityCodeMin: Any? = null
    var hasFacilityCode: Boolean? = null
    var id: String? = null
    var isDefault: Boolean? = null
    var name: String? = null
    var numberFormat: String? = null
    var numberMax: Long? = null
    var numberMin: Int? = null
    var pin: Pin? = null
    var provider: String? = null
    var type: String? = null
    reader.beginObject()
    // A duplicate key simply overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bits = intAdapter.fromJson(reader)
        // An explicit null for a required key fails here with unexpectedNull, while a missing key
        // is caught only after the loop.
        1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        2 -> companyId = nullableStringAdapter.fromJson(reader)
        3 -> description = nullableStringAdapter.fromJson(reader)
        4 -> facilityCode = nullableAnyAdapter.fromJson(reader)
        5 -> facilityCodeFormat = nullableAnyAdapter.fromJson(reader)
        6 -> facilityCodeMax = nullableAnyAdapter.fromJson(reader)
        7 -> facilityCodeMin = nullableAnyAdapter.fromJson(reader)
        8 -> hasFacilityCode = nullableBooleanAdapter.fromJson(reader)
        9 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        10 -> isDefault = nullableBooleanAdapter.fromJson(reader)
        11 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        12 -> numberFormat = nullableStringAdapter.fromJson(reader)
        // Read as Long, so number_max accepts values beyond Int range that number_min, read
        // through intAdapter, would reject.
        13 -> numberMax = nullableLongAdapter.fromJson(reader)
        14 -> numberMin = intAdapter.fromJson(reader)
        15 -> pin = nullablePinAdapter.fromJson(reader)
        16 -> provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
            "provider", reader)
        17 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed: skipName drops the key and skipValue discards its whole value,
          // nested objects and arrays included, so the reader lands on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent required keys throw missingProperty in this order, so an object lacking both code and
    // id reports only code.
    if (code == null) {
      throw Util.missingProperty("code", "code", reader)
    }
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (name == null) {
      throw Util.missingProperty("name", "name", reader)
    }
    if (provider == null) {
      throw Util.missingProperty("provider", "provider", reader)
    }
    if (type == null) {
      throw Util.missingProperty("type", "type", reader)
    }
    // Optional keys never seen stay null, so an object holding only the five required keys yields
    // a card format with thirteen null properties.
    return CardFormatJson(
        bits = bits,
        code = code,
        companyId = companyId,
        description = description,
        facilityCode = facilityCode,
        facilityCodeFormat = facilityCodeFormat,
        facilityCodeMax = facilityCodeMax,
        facilityCodeMin = facilityCodeMin,
        hasFacilityCode = hasFacilityCode,
        id = id,
        isDefault = isDefault,
        name = name,
        numberFormat = numberFormat,
        numberMax = numberMax,
        numberMin = numberMin,
        pin = pin,
        provider = provider,
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value: CardFormatJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null optional values still go to their delegates; whether the key then appears with null
    // depends on the writer's serializeNulls setting, which is off by default in Moshi.
    writer.name("bits")
    intAdapter.toJson(writer, value.bits)
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("company_id")
    nullableStringAdapter.toJson(writer, value.companyId)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("facility_code")
    nullableAnyAdapter.toJson(writer, value.facilityCode)
    writer.name("facility_code_format")
    nullableAnyAdapter.toJson(writer, value.facilityCodeFormat)
    writer.name("facility_code_max")
    nullableAnyAdapter.toJson(writer, value.facilityCodeMax)
    writer.name("facility_code_min")
    nullableAnyAdapter.toJson(writer, value.facilityCodeMin)
    writer.name("has_facility_code")
    nullableBooleanAdapter.toJson(writer, value.hasFacilityCode)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("is_default")
    nullableBooleanAdapter.toJson(writer, value.isDefault)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("number_format")
    nullableStringAdapter.toJson(writer, value.numberFormat)
    writer.name("number_max")
    nullableLongAdapter.toJson(writer, value.numberMax)
    writer.name("number_min")
    intAdapter.toJson(writer, value.numberMin)
    writer.name("pin")
    nullablePinAdapter.toJson(writer, value.pin)
    writer.name("provider")
    stringAdapter.toJson(writer, value.provider)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
