/*
 * Bundles several converter factories into one that Retrofit registers as a single factory. When
 * every inner factory answers null, null is passed up, so Retrofit then asks its next registered
 * factory.
 */
package app.network.remote.converter

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Asks the given factories in order; the first that offers a converter for a type wins.
 */
class CompositeConverterFactory(
    private vararg val factories: Converter.Factory
) : Converter.Factory() {

    /**
     * Order decides the result: a factory that accepts every type, if placed first, would hide the
     * ones after it.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? =
        factories.firstNotNullOfOrNull { it.responseBodyConverter(type, annotations, retrofit) }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        factories.firstNotNullOfOrNull {
            it.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        }
}
