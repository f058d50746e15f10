/*
 * Retrofit converter factory that claims only the String type.
 */
package app.network.remote.converter

import com.squareup.moshi.JsonReader
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Converts answers read as a String: a JSON string literal is decoded, any other body (plain
 * text) is taken as it is.
 */
class StringConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type != String::class.java) return null
        return Converter<ResponseBody, String> { body ->
            val text = body.string()
            // Only the first non-blank character decides. A quoted body is decoded with its
            // escapes, so a backslash-n becomes a line break; anything else, even a JSON number,
            // is returned unchanged with its leading spaces.
            if (text.trimStart().startsWith("\"")) {
                JsonReader.of(Buffer().writeUtf8(text)).nextString()
            } else {
                text
            }
        }
    }
}
