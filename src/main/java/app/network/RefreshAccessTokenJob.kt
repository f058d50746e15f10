package app.network

import rs.solrizo.mdc_api.generated.models.GetAccessTokenModel

class RefreshAccessTokenJob(
    private val  api: MdcApiImpl,
    private val phoneNumber: String,
    private val refreshToken: String,
) {
    suspend operator fun invoke(): Any?  {
        // Locale and mcc are read from api on every invocation, not captured at
        // construction.
        val model = GetAccessTokenModel(phoneNumber, refreshToken, api.getApiLocale(), api.getMcc())
        return api.accountApi.getAccessToken( model)
    }
}
