/*
 * Reads the unattempted flag from an unattempt result, and a null result gives false.
 */
package app.network

import rs.solrizo.mdc_api.generated.models.UnattemptOfferResultModel

object UnattemptedFlagMapper {
    operator fun invoke(model: UnattemptOfferResultModel?): Boolean {
        return model?.isUnattempted ?: false
    }
}
