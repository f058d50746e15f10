/*
 * Builds one shared Moshi instance when the object is first accessed. It registers the date
 * adapters, Kotlin reflection support and an enum fallback for wallet transaction types. Moshi
 * consults the adapters it was given in the order they were added, before its built-in ones.
 */
package app.network

import app.network.generated.infrastructure.LocalDateAdapter
import app.network.generated.infrastructure.ZonedDateTimeAdapter
import app.network.generated.infrastructure.TypeAdapterBase
import app.network.json.EnumFallbackAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.threeten.bp.LocalDateTime
import rs.solrizo.mdc_api.generated.models.AppUserWalletTransactionType

object MoshiFactory{

    class LocalDateTimeAdapter: TypeAdapterBase<LocalDateTime>() {
        val formatter = org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME

        override fun write(writer: JsonWriter, value: LocalDateTime?) {
            // Null values are skipped, nothing is written
            if (value != null) {
                writer.value(
                    formatter.format(value)
                )
            }
        }

        /**
         * Throws DateTimeParseException when the string is not an ISO local date-time, for example
         * when the T separator is missing.
         */
        override fun read(nextString: String): LocalDateTime {
           return LocalDateTime.parse(nextString,  formatter)
        }
    }

    /**
     * Assigned once in init and read-only afterwards.
     */
    val moshi: Moshi

    init {
        moshi = Moshi.Builder().apply {
            add(
                ZonedDateTimeAdapter()
            )
            add(
                KotlinJsonAdapterFactory()
            )
            add(
                LocalDateAdapter()
            )


            // Registered explicitly against LocalDateTime, which binds the adapter to that type.
            add(
                LocalDateTime::class.java, LocalDateTimeAdapter()
            )

            add(
                EnumFallbackAdapter(AppUserWalletTransactionType::class.java, null)
            )

        }.build()

    }

}
