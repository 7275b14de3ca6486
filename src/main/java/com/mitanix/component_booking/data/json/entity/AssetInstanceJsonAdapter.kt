/*
 * Converts AssetInstance to and from JSON objects through Moshi, handing each field to a
 * sub-adapter created once per adapter. Reading gathers the five fields into locals and marks in a
 * bit mask which optional ones appeared. It then builds the instance either directly or through
 * the reflective default-argument constructor. Writing emits all fields in declaration order.
 */
package com.mitanix.component_booking.data.json.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssetInstanceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AssetInstance>() {
  /**
   * selectName returns the index in this list, so the order must match the when branches in
   * fromJson; unknown keys give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "rank", "tags",
      "asset_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rank")

  private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
      "tags")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "assetId")


  @Volatile
  private var constructorRef: Constructor<AssetInstance>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AssetInstance").append(')')
    }

  override fun fromJson(reader: JsonReader): AssetInstance {
    var id: String? = null

    var name: String? = null

    var rank: Int? = null

    var tags: List<Tag>? = null

    var assetId: String? = null

    // Bit n stands for constructor parameter n and starts set, meaning use the default; reading
    // rank, tags or assetId clears bit 2, 3 or 4, even for a JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id or name throws here, while an absent key throws only after the loop;
        // a repeated key keeps its last value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)

        2 -> {
          rank = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          tags = nullableListOfTagAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          assetId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe3 has only bits 2, 3 and 4 cleared, so every optional key was seen.
    if (mask0 == 0xffffffe3.toInt()) {
      // All parameters with defaults were present, so the primary constructor is used (fast path)
      return AssetInstance(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          rank = rank,
          tags = tags,
          assetId = assetId
      )
    }
    // We have to use the default constructor with masks, because there are absent parameters
    val localConstructorRef = this.constructorRef
        ?: AssetInstance::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaObjectType, List::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
    // For example, id, name and rank alone give mask 0xfffffffb, which leaves bits 3 and 4 set, so
    // tags and assetId take their defaults.
    return localConstructorRef.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        rank,
        tags,
        assetId,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: AssetInstance?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("rank")
    nullableIntAdapter.toJson(writer, value.rank)
    writer.name("tags")
    nullableListOfTagAdapter.toJson(writer, value.tags)
    writer.name("asset_id")
    nullableStringAdapter.toJson(writer, value.assetId)
    writer.endObject()
  }
}
