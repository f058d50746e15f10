/*
 * Retrofit converter factory for response bodies only, so requests fall to other factories.
 */
package app.network.remote.converter

import com.squareup.moshi.Json
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Converts answers that are a single status enum (such as RequestWithdrawStatus): the body text,
 * quoted or bare, is matched against each constant's JSON name. A status this app does not know
 * converts to null instead of failing the call.
 */
class EnumConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Only a raw enum Class qualifies; a List or another generic type returns null and is left
        // to later factories.
        val enumType = (type as? Class<*>)?.takeIf { it.isEnum } ?: return null
        return Converter<ResponseBody, Any?> { body ->
            val text = body.string().trim().trim('"')
            enumType.enumConstants.firstOrNull { constant ->
                val name = (constant as Enum<*>).name
                // getField finds the constant's declared field, where a Moshi Json name overrides
                // the constant's own name.
                val jsonName = enumType.getField(name).getAnnotation(Json::class.java)?.name
                (jsonName ?: name) == text
            }
        }
    }
}
