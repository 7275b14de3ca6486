package backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.joda.time.DateTime
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the app's own backend (user, settings, access, parking, booking, sites, transport, dashboard),
 * which can't be had here: a small HTTP server on 127.0.0.1 that serves the calls the app's API
 * interfaces make from the data it holds (seeded with one small building; tests may change it).
 * The app finds it through the `backend_base_url` setting (or the `app.backend.url` property).
 */
class LocalBackend(port: Int = 0) {
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    var user: MutableMap<String, Any?>? = obj("id" to "u1", "name" to "Alex Example", "first_name" to "Alex",
        "card_provider" to "salto", "acs_id" to "acs-u1", "approved" to true, "permissions" to obj("parking" to true, "license_plate" to true),
        "company" to obj("id" to "co1", "name" to "Example Ltd"))
    var settings = obj("parking_enabled" to true, "mobile_access_enabled" to true, "card_settings_warning_enabled" to false)
    var siteSettings = obj("access_photo" to obj("mode" to "optional"))
    var photo: MutableMap<String, Any?>? = null
    var cardFormat: MutableMap<String, Any?>? = obj("code" to "std", "id" to "f1", "name" to "Standard",
        "provider" to "salto", "type" to "virtual", "pin" to obj("required" to false, "length" to 4))
    val cards = mutableListOf(obj("id" to "c1", "type" to "virtual", "state" to "active"))
    val badges = mutableMapOf<String, MutableList<MutableMap<String, Any?>>>()
    /** The user's access roles, each with the destination it grants. */
    val roles = mutableListOf(obj("id" to "r1", "detail" to obj("id" to "d1")))
    val plates = mutableListOf<MutableMap<String, Any?>>()
    val releases = mutableListOf<MutableMap<String, Any?>>()
    val images = mutableListOf<Map<String, Any?>>()
    val sites = mutableMapOf("s1" to "Europe/Vienna")
    val assets = mutableListOf(obj("id" to "a1", "name" to "Desk 1", "site_id" to "s1"))
    val instances = mutableMapOf("a1" to mutableListOf(obj("id" to "i1", "name" to "Window seat", "asset_id" to "a1")))
    val occupancy = mutableMapOf<String, MutableList<MutableMap<String, Any?>>>()
    val bookings = mutableListOf<MutableMap<String, Any?>>()
    val transports = mutableListOf(obj("line" to "U1", "destination" to "Centre", "departure" to "08:05"))
    private val today = DateTime.now().withMillisOfDay(0)

    /** The dashboard's pages: each widget's kind and the items its card binds, each item named by the kind that shows it. */
    val dashboard = mutableListOf(
        obj("type" to "HOME", "widgets" to mutableListOf(widget("USER_PROFILE"), widget("BOOKING"),
            widget("WHAT_NOW", obj("type" to "WHAT_NOW", "value" to "NAVIGATION")), widget("CARDS"),
            widget("PARKING", obj("type" to "PARKING", "value" to obj("progress" to 40, "parkingLot" to obj("location" to obj("name" to "Garage B")),
                "spaceName" to "P-12", "type" to "EMPLOYEE_SHORT_TERM", "startTime" to "${today.plusHours(8)}", "endTime" to "${today.plusHours(18)}"))),
            widget("AVAILABILITY", obj("type" to "AVAILABILITY", "value" to obj("availableCount" to 12, "totalCount" to 40))),
            widget("COMPANY"),
            widget("ONBOARDING", photoText("Welcome", "Your building in one app"), photoText("Open doors", "Your phone is your key")),
            widget("IMAGE_GALLERY"), widget("ACTION_CARDS"), widget("PUBLIC_TRANSPORT"))),
        obj("type" to "ABOUT", "widgets" to mutableListOf(
            widget("ABOUT_CARD", aboutCard("About the building", "Twelve floors of offices by the park")),
            widget("ABOUT_PHOTO", obj("type" to "ABOUT_PHOTO", "value" to obj("name" to "Reception", "location" to obj(),
                "content" to listOf(obj("value" to "Ground floor"), obj("value" to "Open 7-19"))))),
            widget("ABOUT_GUIDES", aboutCard("Getting here", "U1 to Centre, then two minutes on foot"), aboutCard("Visitors", "Register your guests at reception")),
            widget("INFO_CARD", infoCard("Fire drill", "All floors", today.plusDays(2))),
            widget("DATE_INTERVAL", obj("type" to "DATE_INTERVAL", "content" to obj("title" to "Reception closed", "interval" to "${today.plusDays(3)}"))),
            widget("PHOTO_TEXT", photoText("Roof terrace", "Open again from May")),
            widget("LUNCHMENU", infoCard("Pasta of the day", "Soup, salad", today), infoCard("Curry", "Rice, dessert", today.plusDays(1))),
            widget("GALLERY", obj("type" to "GALLERY", "items" to (1..3).map { obj("image" to obj("id" to "g$it", "url" to "${baseUrl}images/g$it")) })),
            widget("AMENITIES_EMPTY"))),
    )

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    init {
        server.createContext("/") { exchange -> try { answer(exchange) } finally { exchange.close() } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery?.split('&')?.filter { '=' in it }?.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        } ?: emptyMap()
        val text = exchange.requestBody.readBytes().decodeToString()
        @Suppress("UNCHECKED_CAST")
        val body = (if (text.isBlank()) null else json.fromJson(text)) as Map<String, Any?>?
        val (code, result) = synchronized(this) {
            route(exchange.requestMethod, uri.path.trim('/').split('/'), query, body ?: emptyMap())
        }
        val bytes = json.toJson(result).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(method: String, p: List<String>, q: Map<String, String>, body: Map<String, Any?>): Pair<Int, Any?> {
        val get = method == "GET"
        return when {
            get && p == listOf("user") -> user?.let { ok(obj("user" to it)) } ?: error(401, "signed out")
            get && p == listOf("settings") -> ok(settings)
            get && p == listOf("dashboard") -> ok(obj("data" to dashboard))
            get && p == listOf("transports") -> ok(obj("data" to transports.take(q["limit"]?.toInt() ?: transports.size)))
            get && p.size == 3 && p[0] == "sites" && p[2] == "timezone" ->
                sites[p[1]]?.let { ok(obj("timezone" to it)) } ?: notFound()
            p.getOrNull(0) == "access" -> access(method, p.drop(1), body)
            p == listOf("parking", "license-plates") -> if (get) ok(plates) else addPlate(body)
            p == listOf("images") && method == "POST" -> (images.size + 1L).let { id ->
                images += body
                ok(obj("file_id" to id, "image" to obj("id" to id, "url" to "${baseUrl}images/$id", "thumbnail_pattern" to null)))
            }
            p == listOf("user", "virtual-card-request") && method == "POST" ->
                user?.let { it["virtual_card_request_status"] = "SEND"; ok(obj("status" to "SEND")) } ?: error(401, "signed out")
            p == listOf("parking", "releases") -> if (get) ok(releases) else ok(obj("from" to body["from"], "to" to body["to"]).also { releases += it })
            get && p.getOrNull(0) == "booking" -> booking(p.drop(1), q)
            else -> notFound()
        }
    }

    private fun access(method: String, p: List<String>, body: Map<String, Any?>): Pair<Int, Any?> = when {
        p == listOf("cards") -> ok(cards)
        p == listOf("site-settings") -> ok(siteSettings)
        p == listOf("roles") -> ok(roles)
        p == listOf("photo") -> photo?.let { ok(it) } ?: notFound()
        p.size == 3 && p[0] == "users" && p[2] == "photo" && method == "PUT" ->
            ok(obj("id" to body["image_id"], "url" to "${baseUrl}images/${body["image_id"]}").also { photo = it })
        p == listOf("card-format") -> cardFormat?.let { ok(it) } ?: notFound()
        p.size == 2 && p[1] == "badges" -> ok(badges[p[0]] ?: emptyList<Any>())
        p.size == 4 && p[1] == "badges" -> {
            val badge = badges[p[0]]?.firstOrNull { it["id"] == p[2] }
            when {
                badge == null -> notFound()
                method == "POST" && p[3] == "activate" -> {
                    badge["state"] = if (body["active"] == true) "active" else "inactive"
                    ok(badge)
                }
                method == "PUT" && p[3] == "device" -> {
                    @Suppress("UNCHECKED_CAST")
                    (badge["cards"] as? List<MutableMap<String, Any?>>)?.forEach { it["device"] = obj("id" to body["device_id"]) }
                    ok(badge)
                }
                else -> notFound()
            }
        }
        else -> notFound()
    }

    private fun addPlate(body: Map<String, Any?>): Pair<Int, Any?> {
        val number = (body["license_plate"] as? String)?.trim()
        if (number.isNullOrEmpty()) return error(422, "license_plate is required")
        if (plates.any { it["license_plate"] == number }) return error(409, "license plate exists")
        val default = body["default"] == true || plates.isEmpty()
        if (default) plates.forEach { it["active"] = false }
        val plate = obj("id" to "p${plates.size + 1}", "license_plate" to number, "active" to default, "default" to default)
        plates += plate
        return ok(obj("license_plate" to plate))
    }

    private fun booking(p: List<String>, q: Map<String, String>): Pair<Int, Any?> = when {
        p == listOf("assets") -> ok(assets)
        p.size == 2 && p[0] == "assets" -> assets.firstOrNull { it["id"] == p[1] }?.let { ok(it) } ?: notFound()
        p.size == 3 && p[0] == "assets" && p[2] == "instances" -> {
            val search = q["search"]?.lowercase()
            ok((instances[p[1]] ?: emptyList()).filter { search == null || (it["name"] as String).lowercase().contains(search) })
        }
        p.size == 5 && p[0] == "assets" && p[4] == "occupancy" ->
            ok((occupancy[p[3]] ?: emptyList()).filter { overlaps(it["start"], it["end"], q["start"], q["end"]) })
        p.size == 3 && p[0] == "users" && p[2] == "bookings" -> {
            val size = q["page_size"]?.toInt() ?: Int.MAX_VALUE
            val page = q["page"]?.toInt() ?: 0
            val mine = bookings.filter { it["user_id"] == p[1] && overlaps(it["from_date"], it["from_date"], q["from"], q["to"]) }
                .sortedBy { DateTime.parse(it["from_date"] as String) }
            ok(mine.drop(page * size).take(size))
        }
        p.size == 2 && p[0] == "bookings" -> bookings.firstOrNull { it["id"] == p[1] }?.let { ok(it) } ?: notFound()
        else -> notFound()
    }

    /** Whether [start, end] meets the asked window [from, to); an open side matches everything. */
    private fun overlaps(start: Any?, end: Any?, from: String?, to: String?): Boolean {
        val s = DateTime.parse(start as String)
        val e = DateTime.parse(end as String)
        return (from == null || !e.isBefore(DateTime.parse(from))) && (to == null || s.isBefore(DateTime.parse(to)))
    }

    private fun ok(result: Any?) = 200 to result
    private fun notFound() = error(404, "not found")
    private fun error(code: Int, message: String) = code to obj("message" to message)

    companion object {
        fun obj(vararg pairs: Pair<String, Any?>): MutableMap<String, Any?> = mutableMapOf(*pairs)
        private fun widget(type: String, vararg items: Map<String, Any?>) = obj("type" to type, "items" to items.toMutableList())
        private fun photoText(title: String, subtitle: String) = obj("type" to "PHOTO_TEXT", "content" to obj("title" to title, "subtitle" to subtitle))
        private fun aboutCard(header: String, content: String) = obj("type" to "ABOUT_CARD", "value" to obj("card" to obj("header" to header, "content" to content)))
        private fun infoCard(title: String, subtitle: String, from: DateTime) = obj("type" to "INFO_CARD",
            "content" to obj("details" to obj("title" to title, "subtitle" to subtitle), "period" to obj("from" to "$from", "to" to null)))
    }
}
