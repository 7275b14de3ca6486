/*
 * Checks that the Moshi instance held in the Koin graph reads and writes the app's JSON response
 * types, and that the transport API served by the local test backend applies a result limit. setUp
 * starts the backend and tearDown stops it, and the Koin context that provides both Moshi and
 * TransportApi is only usable between those two calls. Every adapter<T>() call asks that shared
 * Moshi for the adapter of T's class. Most assertions pair a successful read with a read that must
 * throw JsonDataException, which shows which keys each type requires.
 */
package com.mitanix.baseapp.data.json

import app.TestBackend
import backend.LocalBackend
import com.mitanix.baseapp.data.json.response.GetBlackListedDevicesResponseJson
import com.mitanix.baseapp.data.json.response.GetCardProvidersResponseJson
import com.mitanix.baseapp.data.json.response.GetCompanyDetailResponseJson
import com.mitanix.baseapp.data.json.response.GetUserResponseJson
import com.mitanix.baseapp.data.json.response.PhotoUploadResponse
import com.mitanix.component_booking.data.json.entity.AssetInstance
import com.mitanix.library_access.data.json.response.CardFormatJson
import com.mitanix.library_access.domain.entity.CardProvider
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import transport.api.TransportApi

@RunWith(RobolectricTestRunner::class)
class JsonAdaptersTest {
    private lateinit var backend: LocalBackend
    /**
     * A getter rather than a stored value, so each access fetches from the Koin context that
     * TestBackend.start set up; reading it before setUp or after tearDown would fail.
     */
    private val moshi get() = GlobalContext.get().get<Moshi>()
    /**
     * Reified so call sites name only the type; T::class.java is the raw class, so a generic type
     * such as a List of something cannot be requested this way.
     */
    private inline fun <reified T> adapter() = moshi.adapter(T::class.java)

    @Before
    fun setUp() {
        backend = TestBackend.start()
    }

    @After
    fun tearDown() = TestBackend.stop(backend)

    @Test
    fun generatedAdaptersReadAndWriteTheirJson() {
        // The adapter's toString shows it is a code-generated adapter, not a reflective one.
        assertTrue(adapter<GetUserResponseJson>().toString().startsWith("GeneratedJsonAdapter"))
        // The unknown "x" key is skipped, and the string "brivo" is read as the CardProvider
        // constant of that name.
        val user = adapter<GetUserResponseJson>().fromJson("""{"user":{"id":"u1","name":"A","card_provider":"brivo","x":1}}""")!!
        assertEquals(CardProvider.brivo, user.user.cardProvider)
        // Writing the object and reading it back gives an equal object, so every field that is
        // read is also written.
        assertEquals(user, adapter<GetUserResponseJson>().fromJson(adapter<GetUserResponseJson>().toJson(user)))
        // An empty object lacks the required "user" key, so the adapter throws instead of
        // returning an object with a null user.
        assertThrows(JsonDataException::class.java) { adapter<GetUserResponseJson>().fromJson("{}") }

        assertEquals(listOf(CardProvider.salto), adapter<GetCardProvidersResponseJson>()
            .fromJson("""{"data":[{"id":"1","provider":"salto"}]}""")!!.data.map { it.provider })
        // Here a null data list is rejected, while the blacklisted devices response on the next
        // line accepts null, so the two types differ in whether data may be null.
        assertThrows(JsonDataException::class.java) { adapter<GetCardProvidersResponseJson>().fromJson("""{"data":null}""") }
        assertNull(adapter<GetBlackListedDevicesResponseJson>().fromJson("""{"data":null}""")!!.data)
        assertEquals("ACME", adapter<GetCompanyDetailResponseJson>().fromJson("""{"company":{"name":"ACME"}}""")!!.company.name)
        // Writing the parsed object gives back exactly the input text, so no other fields are
        // emitted for the company.
        assertEquals("""{"company":{"name":"ACME"}}""", adapter<GetCompanyDetailResponseJson>()
            .toJson(adapter<GetCompanyDetailResponseJson>().fromJson("""{"company":{"name":"ACME"}}""")))

        // number_max is 4294967296 (2^32), one more than the largest unsigned 32-bit value, so it
        // only fits because numberMax is a Long; facility_code is a free-form object.
        val format = adapter<CardFormatJson>().fromJson("""{"code":"c","id":"f","name":"n","provider":"p","type":"t",
            "facility_code":{"a":1},"number_max":4294967296,"pin":{"required":true,"length":6}}""")!!
        assertEquals(6, format.pin!!.length)
        assertEquals(4294967296L, format.numberMax)
        // Numbers inside an untyped map are read as Double, so 1 comes back as 1.0.
        assertEquals(mapOf("a" to 1.0), format.facilityCode)
        assertThrows(JsonDataException::class.java) { adapter<CardFormatJson>().fromJson("""{"code":"c"}""") }

        val instance = adapter<AssetInstance>().fromJson("""{"id":"i","name":"n","asset_id":"a","tags":[{"id":"t","name":"Quiet"}]}""")!!
        // The expected object reuses the parsed tags so that only the other fields are compared;
        // asset_id appears as the fifth constructor argument and the missing third field stays
        // null.
        assertEquals(AssetInstance("i", "n", null, instance.tags, "a"), instance)
        assertEquals("Quiet", instance.tags!!.single().name)
        // When only id and name are given, every other field takes its constructor default.
        assertEquals(AssetInstance("i", "n"), adapter<AssetInstance>().fromJson("""{"id":"i","name":"n"}"""))

        val photo = adapter<PhotoUploadResponse>().fromJson("""{"image":{"id":5,"url":"u"}}""")!!
        // file_id is optional and image is required: a body with only file_id fails below.
        assertNull(photo.file_id)
        assertEquals("u", photo.image.url)
        assertThrows(JsonDataException::class.java) { adapter<PhotoUploadResponse>().fromJson("""{"file_id":1}""") }
    }

    @Test
    fun transportDeparturesComeFromTheBackendUpToTheLimit() {
        // The backend already holds one transport, so there are two in total. Limit 1 returns only
        // "U1", the entry that was already there, and limit 5 returns both.
        backend.transports += LocalBackend.obj("line" to "13A", "destination" to "Station", "departure" to "08:10")
        val api = GlobalContext.get().get<TransportApi>()
        assertEquals(listOf("U1"), api.fetchPublicTransports(1).execute().body()!!.data!!.map { it.line })
        assertEquals(2, api.fetchPublicTransports(5).execute().body()!!.data!!.size)
    }
}
