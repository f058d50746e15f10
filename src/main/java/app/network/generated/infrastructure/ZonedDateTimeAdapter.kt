/*
 * A Moshi adapter that converts ZonedDateTime to and from ISO text.
 */
package app.network.generated.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Date-times with an offset or zone, as the API and the push payloads send them
 * (e.g. "2024-05-01T10:00:00+02:00").
 */
class ZonedDateTimeAdapter {
    /**
     * Output carries a numeric offset and never a region id, so a zoned value writes as, for
     * example, "...T10:00:00+02:00".
     */
    @ToJson
    fun toJson(value: ZonedDateTime): String = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value)

    /**
     * Parsing requires an offset and accepts an optional bracketed zone id, so it reads back what
     * toJson writes.
     */
    @FromJson
    fun fromJson(value: String): ZonedDateTime = ZonedDateTime.parse(value, DateTimeFormatter.ISO_ZONED_DATE_TIME)
}
