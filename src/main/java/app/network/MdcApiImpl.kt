/*
 * Serves the app's backend calls through two Retrofit clients on one base URL. One client adds a
 * session interceptor and a token authenticator that receives this instance; the other adds
 * neither. Account and payout services use the plain client, while offer, profile and wallet
 * services use the authenticated one. Methods build request models where needed and add device
 * data such as the mobile country code, locale and ids from idProvider. Most then run the call
 * through apiCall to get an ApiResult, which is sometimes mapped afterwards. refreshAccessToken
 * gets new tokens through the plain client. Both clients are built during construction, so a bad
 * base URL fails there.
 */
package app.network

import app.network.remote.api.AccountApi
import app.network.remote.api.OfferApi
import app.network.remote.api.PayoutApi
import app.network.remote.api.ProfileApi
import app.network.remote.api.WalletApi
import app.network.remote.converter.CompositeConverterFactory
import app.network.remote.converter.EnumConverterFactory
import app.network.remote.converter.StringConverterFactory
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import rs.solrizo.mdc_api.generated.models.AppOperatingSystem
import rs.solrizo.mdc_api.generated.models.AttemptOfferModel
import rs.solrizo.mdc_api.generated.models.AttemptOfferResultModel
import rs.solrizo.mdc_api.generated.models.ConfirmPhoneNumberVerificationModel
import rs.solrizo.mdc_api.generated.models.OfferReachabilityModel
import rs.solrizo.mdc_api.generated.models.OfferWallEntryPagedResult
import rs.solrizo.mdc_api.generated.models.OfferWallUpcomingEntry
import rs.solrizo.mdc_api.generated.models.RequestAppLoginModel
import rs.solrizo.mdc_api.generated.models.RequestPhoneNumberVerificationModel
import rs.solrizo.mdc_api.generated.models.RequestPhoneNumberVerificationResultModel
import rs.solrizo.mdc_api.generated.models.RequestWithdrawStatus
import rs.solrizo.mdc_api.generated.models.ResponsePaymentModel
import rs.solrizo.mdc_api.generated.models.StartPhoneNumberVerificationModel
import rs.solrizo.mdc_api.generated.models.TotalPayoutsResultModel
import rs.solrizo.mdc_api.generated.models.UnattemptOfferModel
import rs.solrizo.mdc_api.generated.models.UpdateAppPushTokenModel
import rs.solrizo.mdc_api.generated.models.UpdatePaymentModel
import rs.solrizo.mdc_api.generated.models.UserCurrencyModel
import rs.solrizo.mdc_api.generated.models.WalletTransactionModelPagedResult
import rs.solrizo.mdc_api.generated.models.WithdrawRequestModel
import retrofit2.Response
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * idProvider supplies the mobile country code and the device and advertising ids sent with
 * verification requests. loggingEnabled turns on full body logging in both clients.
 */
class MdcApiImpl(
    baseUrl: String,
    session: SessionStore,
    apiErrorHandler: Action,
    private val idProvider: TokenProvider,
    cacheDir: File,
    private val loggingEnabled: Boolean,
    userAgentProvider: UserAgentInterceptor.UserAgentProvider
) : TokenRefresher, MdcApi {

    // Retrofit with session interceptor and authenticator for APIs that require a token
    private val authRetrofit =
        createRetrofit(
            baseUrl,
            cacheDir,
            userAgentProvider,
            SessionInterceptor(session),
            TokenAuthenticator(session, apiErrorHandler, this)
        )

    // Retrofit without session interceptor and authenticator for public APIs
    private val publicRetrofit =
        createRetrofit(
            baseUrl,
            cacheDir,
            userAgentProvider,
            null,
            null
        )

    /**
     * Account and payout calls use the client with no session interceptor or authenticator. The
     * refresh call in refreshAccessToken goes through accountApi, so a 401 from that call never
     * re-enters the authenticator.
     */
    internal val accountApi = publicRetrofit.create(AccountApi::class.java)
    private val payoutApi = publicRetrofit.create(PayoutApi::class.java)
    /**
     * Offer, profile and wallet services sit on authRetrofit, so their requests pass through the
     * session interceptor and a 401 response reaches the token authenticator.
     */
    private val offerApi = authRetrofit.create(OfferApi::class.java)
    private val profileApi = authRetrofit.create(ProfileApi::class.java)
    private val walletApi = authRetrofit.create(WalletApi::class.java)

    /**
     * Every API method except login and requestPhoneVerification runs its Retrofit call inside
     * apiCall, so callers get an ApiResult whose error side is a String.
     */
    override suspend fun getReferralBonusCredits(): ApiResult<Int, String> {
        return apiCall { profileApi.getReferralBonusCredits() }
    }

    /**
     * Returns the new access token, or null when either stored token is missing or the refresh
     * does not succeed. The refresh request sends both the refresh token and the current access
     * token.
     */
    override fun refreshAccessToken(session: SessionStore): String? {
        return session.getRefreshToken()?.let { refreshToken ->
            session.getAccessToken()?.let { accessToken ->
                runBlocking {
                    // runBlocking blocks the calling thread until the call completes, which lets
                    // this non-suspending TokenRefresher method use the suspending account API.
                    val result = apiCall { accountApi.refreshAccessToken(refreshToken, accessToken) }
                    // Any result other than ApiResult.Success collapses to null, so the caller
                    // cannot tell why the refresh failed.
                    if (result is ApiResult.Success) result.data else null
                }
            }
        }
    }

    override suspend fun getUpcomingOffers(): ApiResult<List<OfferWallUpcomingEntry>, String> {
        return apiCall { offerApi.getUpcomingOffers() }
    }

    override suspend fun getTotalPayouts(): ApiResult<TotalPayoutsResultModel, String> {
        return apiCall { payoutApi.getTotalPayouts() }
    }

    override suspend fun getMinimumPayoutCredits(): ApiResult<Int, String> {
        return apiCall { walletApi.getMinimumPayoutCredits() }
    }

    override suspend fun updatePaymentDetails(payPalEmail: String, bitcoinWalletAddress: String): ApiResult<Unit, String> {
        return apiCall { profileApi.updatePayment(UpdatePaymentModel(payPalEmail, bitcoinWalletAddress)) }
    }

    override suspend fun getWalletBalance(): ApiResult<Int, String> {
        return apiCall { walletApi.getWalletBalance() }
    }

    override suspend fun getCurrentCurrency(): ApiResult<UserCurrencyModel, String> {
        return apiCall { profileApi.getUserCurrency() }
    }

    /**
     * Unlike the apiCall wrappers, this returns the raw Retrofit Response, so the caller must
     * check its status itself. It always asks for a refresh token and attaches the current mcc and
     * locale.
     */
    override suspend fun login(phoneNumber: String, pushToken: String): Response<Unit> {
        return accountApi.login(
            RequestAppLoginModel(
                requestRefreshToken = true,
                mcc = getMcc(),
                phoneNumber = phoneNumber,
                appPushToken = pushToken,
                locale = getApiLocale()
            )
        )
    }

    override suspend fun getWalletTransactions(index: Int, size: Int): ApiResult<WalletTransactionModelPagedResult, String> {
        // Converts a page index into an offset: index 2 with size 20 gives skip 40 and take 20,
        // while DEFAULT_INDEX 0 gives skip 0.
        val skip = index * size
        return apiCall { walletApi.getWalletTransactions(skip, size) }
    }

    /**
     * Returns the raw Response, as login does. The model's arguments are positional, in the order
     * phone number, push token, locale, mcc.
     */
    override suspend fun requestPhoneVerification(phoneNumber: String, pushToken: String): Response<RequestPhoneNumberVerificationResultModel> {
        return accountApi.requestPhoneVerification(
            RequestPhoneNumberVerificationModel(
                phoneNumber,
                pushToken,
                getApiLocale(),
                getMcc()
            )
        )
    }

    override suspend fun getInstalledApplications(): ApiResult<List<String>, String> {
        // ApplicationIdMapper reduces the entries to their non-null application ids, and a null
        // list becomes an empty one.
        return apiCall { offerApi.getInstalledApplications() }
            .map { ApplicationIdMapper(it) }
    }

    override suspend fun getOfferWall(
        index: Int, size: Int,
        countryTag: String?, includeLockedOffers: Boolean
    ): ApiResult<OfferWallEntryPagedResult, String> {
        // Uses the same offset rule as getWalletTransactions, so index 1 with size 10 gives skip
        // 10.
        val skip = index * size
        return apiCall {
            // includeLockedOffers is inverted into the exclude flag, so passing false hides offers
            // the user is not eligible for. dontFilterOutNotInstallable is fixed at false here.
            offerApi.getOffers(
                countryTag = countryTag,
                excludeOffersNotUserIsEligibleTo = !includeLockedOffers,
                dontFilterOutNotInstallable = false,
                skip = skip,
                take = size
            )
        }
    }

    override suspend fun unattemptOffer(applicationId: String): ApiResult<Boolean, String> {
        return apiCall {
            // UnattemptedFlagMapper turns the result model into its unattempted flag, and a null
            // model gives false.
            offerApi.unattempt(UnattemptOfferModel(applicationId))
        }.map { UnattemptedFlagMapper(it) }
    }

    override suspend fun startPhoneVerification(
        phoneNumber: String, firebaseToken: String,
        requestToken: String, referralCode: String?
    ): ApiResult<String, String> {
        return apiCall {
            // referralCode may be null and is passed through as is. The other arguments are
            // positional, in the model's constructor order.
            accountApi.startPhoneVerification(
                StartPhoneNumberVerificationModel(
                    phoneNumber,
                    firebaseToken,
                    requestToken,
                    getApiLocale(),
                    getMcc(),
                    referralCode
                )
            )
        }
    }

    /**
     * Positional arguments bind by the model's constructor order, so reordering its fields shifts
     * them silently. The positional adjustId comes from idProvider.getAdjustId(), while the
     * named mcc comes from getMcc().
     */
    override suspend fun confirmPhoneVerification(phoneNumber: String, firebaseToken: String, referralCode: String?, requestToken: String, verificationToken: String, code: String): ApiResult<Unit, String> {
        return apiCall {
            // The three ids are read from idProvider each time this block runs, and the operating
            // system is always sent as GOOGLEANDROID.
            accountApi.confirmPhoneVerification(
                ConfirmPhoneNumberVerificationModel(
                    phoneNumber,
                    firebaseToken,
                    requestToken,
                    verificationToken,
                    code,
                    idProvider.getAdjustId(),
                    AppOperatingSystem.GOOGLEANDROID,
                    idProvider.getAndroidId(),
                    idProvider.fetchAdvertisingId(),
                    locale = getApiLocale(),
                    referralCode = referralCode,
                    mcc = getMcc()
                )
            )
        }
    }

    override suspend fun getReferralCode(): ApiResult<String, String> {
        return apiCall { profileApi.getReferralCode() }
    }

    override suspend fun getPaymentDetails(): ApiResult<ResponsePaymentModel, String> {
        return apiCall { profileApi.getProfilePaymentDetails() }
    }

    override suspend fun getWithdrawalMethods(): ApiResult<List<String>, String> {
        return apiCall { walletApi.getWithdrawalMethods() }
    }

    override suspend fun updatePushToken(pushToken: String): ApiResult<Unit, String> {
        return apiCall { profileApi.updatePushToken(UpdateAppPushTokenModel(pushToken)) }
    }

    override suspend fun setOfferReachability(offerId: String, trackingUrls: List<String>, isReachable: Boolean, responseStatus: Int?): ApiResult<Unit, String> {
        return apiCall {
            // The timestamp is the device's local date and time when the call block runs. It is
            // sent with no zone or offset, because LocalDateTime carries none. responseStatus may
            // be null.
            offerApi.setOfferReachability(
                OfferReachabilityModel(
                    offerId,
                    LocalDateTime.now(ZoneId.systemDefault()),
                    isReachable,
                    trackingUrls,
                    responseStatus
                )
            )
        }
    }

    override suspend fun requestWithdrawal(method: String): ApiResult<RequestWithdrawStatus, String> {
        return apiCall { walletApi.requestWithdrawal(WithdrawRequestModel(method)) }
    }

    override suspend fun attemptOffer(offerId: String, dailyOfferId: String?): ApiResult<AttemptOfferResultModel, String> {
        // dailyOfferId may be null and goes straight into the attempt model.
        return apiCall { offerApi.attempt(AttemptOfferModel(offerId, dailyOfferId)) }
    }

    /**
     * Builds one Retrofit instance. The constructor calls it twice, once with the session
     * interceptor and authenticator and once with both set to null.
     */
    private fun createRetrofit(
        baseUrl: String,
        cacheDir: File,
        userAgentProvider: UserAgentInterceptor.UserAgentProvider,
        sessionInterceptor: Interceptor?,
        tokenAuthenticator: Authenticator?
    ): Retrofit {
        val url = baseUrl.toHttpUrl()
        require(url.pathSegments.last() == "") {
            "baseUrl must end in /: $url"
        }

        // The String and enum converter factories are listed ahead of Moshi inside
        // CompositeConverterFactory. Moshi is set to lenient, so it accepts JSON that strict
        // parsing would reject.
        return Retrofit.Builder()
            .baseUrl(url)
            .client(createClient(
                cacheDir, userAgentProvider,
                sessionInterceptor, tokenAuthenticator
            ))
            .addConverterFactory(CompositeConverterFactory(
                StringConverterFactory(),
                EnumConverterFactory(),
                MoshiConverterFactory.create(MoshiFactory.moshi)
                    .asLenient()
            ))
            .build()
    }

    private fun createClient(
        cacheDir: File,
        userAgentProvider: UserAgentInterceptor.UserAgentProvider,
        sessionInterceptor: Interceptor?,
        tokenAuthenticator: Authenticator?
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // Each client gets a 10 MiB response cache (10 × 1024 × 1024 = 10,485,760 bytes) in
        // cacheDir, and both clients are given the same directory.
        builder
            .cache(Cache(cacheDir, 10L * 1024L * 1024L))

        if (loggingEnabled) {
            // As a network interceptor, the logger sees each request after the application
            // interceptors added below have run, so the logged headers include what they add. BODY
            // level logs full request and response bodies.
            builder.addNetworkInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
        }

        // Connect, write and read each time out after two minutes.
        builder
            .connectTimeout(2, TimeUnit.MINUTES)
            .writeTimeout(2, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)

        // Application interceptors run on the request in the order they are added, so the session
        // interceptor runs before the user-agent interceptor.
        if (sessionInterceptor != null)
            builder.addInterceptor(sessionInterceptor)

        // OkHttp consults the authenticator when a response comes back 401. The public client has
        // none, so its 401 responses go straight to the caller.
        if (tokenAuthenticator != null)
            builder.authenticator(tokenAuthenticator)

        builder.addInterceptor(UserAgentInterceptor(userAgentProvider))

        // A pool with zero idle connections keeps no connection once it goes idle, so later
        // requests open new connections. The five-minute keep-alive therefore never holds
        // anything.
        builder.connectionPool(ConnectionPool(0, 5, TimeUnit.MINUTES))

        // Limits the client to HTTP/1.1, so HTTP/2 is never negotiated.
        builder.protocols(listOf(Protocol.HTTP_1_1))

        return builder.build()
    }

    /**
     * Gets the mobile country code.
     *
     * @return The mobile country code.
     */
    internal fun getMcc(): String? {
        // Returns idProvider's mobile country code. Every request model built here passes this as
        // its mcc, or null when none is known.
        return idProvider.getMcc()
    }

    /**
     * Gets default API locale.
     *
     * @return Default API locale.
     */
    internal fun getApiLocale(): String? {
        // Builds a language tag from the JVM default locale. For example, en with country US gives
        // en-US, fr with no country gives fr, and an empty language gives null.
        val defaultLocale = Locale.getDefault()
        val language = defaultLocale.language.takeIf { it.isNotEmpty() }
            ?: return null

        val country = defaultLocale.country.takeIf { it.isNotEmpty() }
        return language + if (country == null) "" else "-$country"
    }

    companion object {
        /**
         * This is the first page index, and the offset rule in the paged methods turns it into
         * skip 0.
         */
        const val DEFAULT_INDEX = 0
    }
}
