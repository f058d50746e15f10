package app.network

import rs.solrizo.mdc_api.generated.models.GetAccessTokenModel

class RefreshAccessTokenJob(
    private val  api: MdcApiImpl,
    private val username: String,
    private val password: String,
) {
    suspend operator fun invoke(): Any?  {
        // Locale and device id are read from api on every invocation, not captured at
        // construction.
        val model = GetAccessTokenModel(username, password, api.getApiLocale(), api.getDeviceId())
        return api.accountApi.getAccessToken( model)
    }
}
