/*
 * A Moshi adapter that converts LocalDate to and from ISO date text.
 */
package app.network.generated.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Plain dates without a time (e.g. "2024-05-01").
 */
class LocalDateAdapter {
    @ToJson
    fun toJson(value: LocalDate): String = DateTimeFormatter.ISO_LOCAL_DATE.format(value)

    /**
     * parse throws DateTimeParseException for text in any other form, such as text with a time
     * part.
     */
    @FromJson
    fun fromJson(value: String): LocalDate = LocalDate.parse(value, DateTimeFormatter.ISO_LOCAL_DATE)
}
