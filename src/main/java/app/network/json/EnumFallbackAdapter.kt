/*
 * A factory registered with Moshi. create answers only for the one enum class it was given, and
 * the adapter it builds looks names up in a map built once per factory.
 */
package app.network.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Reads the enum [enumType] by its constants' JSON names; a name this app does not know reads as
 * [fallback] instead of failing the whole document.
 */
class EnumFallbackAdapter<T : Enum<T>>(
    private val enumType: Class<T>,
    private val fallback: T?
) : JsonAdapter.Factory {

    private val byName: Map<String, T> = enumType.enumConstants.associateBy { constant ->
        enumType.getField(constant.name).getAnnotation(Json::class.java)?.name ?: constant.name
    }

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (type != enumType) return null
        // Wrapped in nullSafe, so a JSON null reads as null, and the inner adapter never sees a
        // null token or value.
        return object : JsonAdapter<T>() {
            /**
             * An unknown name reads as the fallback; if the fallback is null, it reads as null.
             */
            override fun fromJson(reader: JsonReader): T? = byName[reader.nextString()] ?: fallback

            override fun toJson(writer: JsonWriter, value: T?) {
                // Every constant is in the map, so first always finds a match; this reverse lookup
                // scans the entries one by one.
                writer.value(byName.entries.first { it.value == value }.key)
            }
        }.nullSafe()
    }
}
