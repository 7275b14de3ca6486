package timezone

/** A site's timezone as the server sends it (an IANA id such as "Europe/Vienna"). */
data class TimezoneJson(val timezone: String?)

class SiteTimezone(private val id: String) {
    fun zoneId(): String = id
}

object TimezoneMapper {
    /** A site without a timezone counts as UTC. */
    fun map(json: TimezoneJson): SiteTimezone = SiteTimezone(json.timezone ?: "UTC")
}
