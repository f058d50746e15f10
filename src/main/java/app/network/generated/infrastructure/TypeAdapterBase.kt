/*
 * A base for Moshi adapters of values encoded as a single string, leaving subclasses to convert
 * between the string and the value.
 */
package app.network.generated.infrastructure

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * A JSON adapter for a type that travels as one string: subclasses parse the string and write
 * the value. A JSON null reads as null and is written as null.
 */
abstract class TypeAdapterBase<T> : JsonAdapter<T>() {

    abstract fun read(nextString: String): T

    abstract fun write(writer: JsonWriter, value: T?)

    /**
     * Peeking first is needed because nextString throws on a JSON null; nextNull consumes the null
     * and returns null.
     */
    override fun fromJson(reader: JsonReader): T? =
        if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else read(reader.nextString())

    override fun toJson(writer: JsonWriter, value: T?) {
        // write is called only with a non-null value, even though its parameter type allows null.
        if (value == null) writer.nullValue() else write(writer, value)
    }
}
