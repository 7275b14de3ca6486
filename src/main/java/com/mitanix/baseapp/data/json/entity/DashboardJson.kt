package com.mitanix.baseapp.data.json.entity

import com.mitanix.baseapp.data.json.entity.WidgetTypeJson.*
import com.mitanix.baseapp.domain.entity.DashboardType
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import dates.toDateTime
import org.joda.time.DateTime
import widgetmodel.WidgetItem
import java.lang.reflect.Type

/** A dashboard page as the backend sends it: its kind and its widgets in order. */
data class DashboardPageJson(val type: DashboardType, val widgets: List<WidgetJson>)

/** A widget as the backend sends it: its kind and the items that its card binds. */
data class WidgetJson(val type: WidgetTypeJson, val items: List<WidgetItem> = emptyList())

/** Reads a widget item in the form that its `type` names: the kind of card that shows that form. */
object WidgetItemJsonAdapterFactory : JsonAdapter.Factory {
    private val forms = mapOf(
        ABOUT_CARD to WidgetItem.AboutCard::class.java, ABOUT_PHOTO to WidgetItem.AboutPhoto::class.java,
        WHAT_NOW to WidgetItem.WhatNowItem::class.java, AVAILABILITY to WidgetItem.AvailabilityItem::class.java,
        BOOKING to WidgetItem.BookingItem::class.java, COMPANY to WidgetItem.CompanyItem::class.java,
        DATE_INTERVAL to WidgetItem.DateInterval::class.java, GALLERY to WidgetItem.Gallery::class.java,
        IMAGE_GALLERY to WidgetItem.GalleryItem::class.java, INFO_CARD to WidgetItem.InfoCard::class.java,
        PARKING to WidgetItem.ParkingItem::class.java, PHOTO_TEXT to WidgetItem.PhotoText::class.java,
        USER_PROFILE to WidgetItem.UserProfile::class.java,
    )

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (type != WidgetItem::class.java) null else object : JsonAdapter<WidgetItem>() {
            override fun fromJson(reader: JsonReader): WidgetItem? {
                val item = reader.readJsonValue() as Map<*, *>
                return moshi.adapter(forms.getValue(WidgetTypeJson.valueOf(item["type"] as String))).fromJsonValue(item)
            }

            override fun toJson(writer: JsonWriter, value: WidgetItem?) = throw UnsupportedOperationException()
        }
}

/** Times as ISO-8601 text. */
object DateTimeJsonAdapter {
    @FromJson fun fromJson(value: String): DateTime = value.toDateTime()
    @ToJson fun toJson(value: DateTime) = value.toString()
}
