/*
 * Serves the app's API paths from in-memory maps on a loopback HttpServer, with pushes handed to
 * the pushSink callback and the verification SMS text to the smsSink callback instead of going out
 * to phones. Each request runs route under the instance lock: the sign-in, verification, token and
 * payout-total paths answer without a session, and every other path needs a bearer token equal to
 * some account's accessToken or gets 401. Any exception thrown while routing becomes a 400
 * plain-text reply. Pushes queued while the lock is held go to pushSink after the lock is released
 * and before the HTTP answer is written, and the seeding calls follow the same order through seed.
 * The url property, and so addOffer and receipt URLs, work only after start, since they read the
 * running server's port.
 */
package app.apistub

import app.network.MoshiFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.threeten.bp.ZonedDateTime
import rs.solrizo.mdc_api.generated.models.AppUserWalletTransactionType
import rs.solrizo.mdc_api.generated.models.AttemptOfferModel
import rs.solrizo.mdc_api.generated.models.AttemptOfferResultModel
import rs.solrizo.mdc_api.generated.models.ConfirmPhoneNumberVerificationModel
import rs.solrizo.mdc_api.generated.models.GetAccessTokenModel
import rs.solrizo.mdc_api.generated.models.InstalledApplicationEntry
import rs.solrizo.mdc_api.generated.models.OfferReachabilityModel
import rs.solrizo.mdc_api.generated.models.OfferWallEntry
import rs.solrizo.mdc_api.generated.models.OfferWallEntryPagedResult
import rs.solrizo.mdc_api.generated.models.OfferWallEntryType
import rs.solrizo.mdc_api.generated.models.OfferWallUpcomingEntry
import rs.solrizo.mdc_api.generated.models.RequestAppLoginModel
import rs.solrizo.mdc_api.generated.models.RequestPhoneNumberVerificationModel
import rs.solrizo.mdc_api.generated.models.RequestPhoneNumberVerificationResultModel
import rs.solrizo.mdc_api.generated.models.RequestWithdrawStatus
import rs.solrizo.mdc_api.generated.models.ResponsePaymentModel
import rs.solrizo.mdc_api.generated.models.StartPhoneNumberVerificationModel
import rs.solrizo.mdc_api.generated.models.TotalPayoutsResultModel
import rs.solrizo.mdc_api.generated.models.UnattemptOfferModel
import rs.solrizo.mdc_api.generated.models.UnattemptOfferResultModel
import rs.solrizo.mdc_api.generated.models.UpdateAppPushTokenModel
import rs.solrizo.mdc_api.generated.models.UpdatePaymentModel
import rs.solrizo.mdc_api.generated.models.UserCurrencyModel
import rs.solrizo.mdc_api.generated.models.WalletTransactionModel
import rs.solrizo.mdc_api.generated.models.WalletTransactionModelPagedResult
import rs.solrizo.mdc_api.generated.models.WithdrawRequestModel
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.Executors

/**
 * STAND-IN for the app's own API server (the backend behind https://api.service.example/), which
 * cannot be had here. A small HTTP server on 127.0.0.1 that serves every endpoint of
 * app.network.remote.api.{AccountApi, OfferApi, PayoutApi, ProfileApi, WalletApi} (same paths)
 * from in-memory state; every answer is computed from the request and that state.
 *
 * Start:    val api = ApiStandIn().start()        // ephemeral port
 * Point:    System.setProperty("api.url", api.url) // read by ApiServiceDefinition when MdcApiImpl is built
 *                                                  // (default https://api.service.example/; the pom's
 *                                                  // surefire config sets it to http://127.0.0.1:8089/)
 * Push:     api.pushSink = { data -> ... }          // what the push service would deliver: a data map with
 *                                                  // "messageType" (PushMessageType value) and "message" (JSON)
 * SMS:      api.smsSink = { text -> ... }           // the verification SMS text (holds the six-digit code)
 * Seed (after start, since receipt and tracking URLs name the server's address):
 *           api.addOffer(..), api.addUpcomingOffer(..), api.createAccount(..), api.addTransaction(..),
 *           api.promoteOffer(..), api.expireAccessToken(..), api.revokeRefreshToken(..)
 * Stop:     api.stop()
 */
class ApiStandIn {

    class Account(val phoneNumber: String, val referralCode: String) {
        var pushToken: String? = null
        var locale: String? = null
        var accessToken: String? = null
        var refreshToken: String? = null
        var payPalEmail: String? = null
        var bitcoinWalletAddress: String? = null
        val transactions = ArrayList<WalletTransactionModel>()
        val attempts = LinkedHashMap<String, ZonedDateTime>()
        val conversions = HashSet<String>()
        var pendingWithdrawal: WalletTransactionModel? = null
        val withdrawalRequests = ArrayList<ZonedDateTime>()
        val balance: Int get() = transactions.sumOf { it.credits ?: 0 }
    }

    /** An offer of the wall with the facts its filters look at. */
    class Offer(
        val entry: OfferWallEntry,
        val applicationId: String?,
        val trackingUrl: String,
        val countries: Set<String> = emptySet()
    ) {
        /** Whether the user may take it; the wall leaves it out when asked to exclude such offers. */
        var eligible = true
    }

    private class Verification(val phoneNumber: String, val pushToken: String, val requestToken: String) {
        var verificationToken: String? = null
        var code: String? = null
        var referralCode: String? = null
    }

    private val moshi = MoshiFactory.moshi
    private var server: HttpServer? = null

    val accounts = LinkedHashMap<String, Account>()
    val offers = ArrayList<Offer>()
    val upcomingOffers = ArrayList<OfferWallUpcomingEntry>()
    val reachabilityReports = ArrayList<OfferReachabilityModel>()
    private val verifications = HashMap<String, Verification>()
    private val lastVerificationRequest = HashMap<String, Long>()
    private var transactionCount = 0

    var pushSink: (Map<String, String>) -> Unit = {}
    var smsSink: (String) -> Unit = {}
    private val minimumPayoutCredits = 1000
    private val referralBonusCredits = 100
    /** Credits per euro (the app counts credits as hundredths), and dollars per euro, for the paid-out totals. */
    private val creditsPerEuro = 100
    private val usdPerEuro = 1.1
    private val withdrawalMethods = listOf("PayPal", "CarltonOneGiftCode", "Bitcoin")
    private val verificationCooldownSeconds = 30

    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start(): ApiStandIn {
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
            executor = Executors.newCachedThreadPool()
            createContext("/") { exchange -> exchange.use { handle(it) } }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    // ---- seeding (tests and the start) ----

    @Synchronized
    fun createAccount(phoneNumber: String, pushToken: String? = null): Account =
        accounts.getOrPut(phoneNumber) { Account(phoneNumber, (1000000..9999999).random().toString()) }
            .also { if (pushToken != null) it.pushToken = pushToken }

    @Synchronized
    fun addOffer(
        name: String,
        credits: Int,
        type: OfferWallEntryType = OfferWallEntryType.ONETIME,
        applicationId: String? = null,
        countries: Set<String> = emptySet(),
        appName: String = name
    ): Offer {
        val id = "offer-${offers.size + 1}"
        val entry = OfferWallEntry(
            id = id, name = name, providerName = appName, description = "$name ($credits credits)",
            credits = credits, claimOfferType = type, blockedUrls = emptyList(),
            sourceUserDailyOfferId = if (type == OfferWallEntryType.DAILY) "daily-$id" else null
        )
        return Offer(entry, applicationId, "${url}track/$id", countries).also { offers += it }
    }

    @Synchronized
    fun addUpcomingOffer(name: String, offerStart: ZonedDateTime, appName: String = name): OfferWallUpcomingEntry =
        OfferWallUpcomingEntry(name = name, providerName = appName, offerStart = offerStart).also { upcomingOffers += it }

    /** Adds a wallet transaction (positive credits earn, negative spend) and pushes the notice. */
    fun addTransaction(
        phoneNumber: String,
        credits: Int,
        type: AppUserWalletTransactionType = AppUserWalletTransactionType.OFFERREVENUE,
        description: String? = null,
        withReceipt: Boolean = false
    ): WalletTransactionModel = seed { transaction(phoneNumber, credits, type, description, withReceipt) }

    private fun transaction(
        phoneNumber: String,
        credits: Int,
        type: AppUserWalletTransactionType = AppUserWalletTransactionType.OFFERREVENUE,
        description: String? = null,
        withReceipt: Boolean = false
    ): WalletTransactionModel {
        val account = createAccount(phoneNumber)
        val id = "tx-${++transactionCount}"
        val transaction = WalletTransactionModel(
            id = id, dateTime = ZonedDateTime.now(), type = type, description = description ?: type.value,
            credits = credits, containsReceiptDocument = withReceipt,
            receiptDocumentUrl = if (withReceipt) "${url}api/wallet/receipts/$id" else null,
            invoiceNumber = if (withReceipt) "INV-${phoneNumber.takeLast(4)}-$id" else null
        )
        account.transactions += transaction
        push("NewWalletTransactionMessage", mapOf(
            "dateTime" to org.threeten.bp.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(transaction.dateTime),
            "transactionType" to type.value, "credits" to credits))
        return transaction
    }

    /** The access token stops being accepted, as when it expires. */
    @Synchronized
    fun expireAccessToken(phoneNumber: String) {
        accounts[phoneNumber]?.accessToken = "expired-" + UUID.randomUUID()
    }

    @Synchronized
    fun revokeRefreshToken(phoneNumber: String) {
        accounts[phoneNumber]?.refreshToken = null
    }

    /** Sends a promoted offer by push, as the operators would. */
    fun promoteOffer(offerId: String, validUntil: ZonedDateTime) = seed {
        val entry = offers.first { it.entry.id == offerId }.entry
        val format = org.threeten.bp.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME
        push("NewPromotedOfferAvailableMessage", mapOf(
            "offerId" to entry.id, "offerName" to entry.name, "offerDescription" to entry.description,
            "dailyOfferId" to entry.sourceUserDailyOfferId, "thumbnailUrl" to entry.thumbnailUrl,
            "validFrom" to format.format(ZonedDateTime.now()), "validUntil" to format.format(validUntil)))
    }

    // ---- HTTP ----

    private class Reply(
        val code: Int,
        val body: String = "",
        val type: String = "application/json; charset=utf-8",
        val headers: Map<String, String> = emptyMap()
    )

    private fun json(value: Any?, type: Class<*> = value!!.javaClass) =
        Reply(200, moshi.adapter<Any>(type).toJson(value))

    private fun text(code: Int, message: String) = Reply(code, message, "text/plain; charset=utf-8")

    private fun status(code: Int, status: RequestWithdrawStatus) = Reply(code, "\"${status.value}\"")

    private inline fun <reified T> HttpExchange.body(): T =
        moshi.adapter(T::class.java).fromJson(requestBody.readBytes().decodeToString())!!

    // Pushes wait in the outbox and go out once the state lock is released (before the HTTP
    // answer), so a push handler may call the server again.
    private val outbox = ArrayList<Map<String, String>>()

    private fun push(messageType: String, message: Map<String, Any?>) {
        outbox += mapOf("messageType" to messageType, "message" to moshi.adapter(Map::class.java).toJson(message))
    }

    private fun deliver() {
        val batch = synchronized(this) { outbox.toList().also { outbox.clear() } }
        batch.forEach { pushSink(it) }
    }

    private fun <T> seed(block: () -> T): T = synchronized(this) { block() }.also { deliver() }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            synchronized(this) { route(exchange) }
        } catch (e: Exception) {
            text(400, "Bad request: ${e.message}")
        }
        deliver()
        val bytes = reply.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", reply.type)
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        if (reply.code == 401) exchange.responseHeaders.add("WWW-Authenticate", "Bearer")
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun route(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.path.trimStart('/')
        val query = params(exchange.requestURI.rawQuery)
        val route = "${exchange.requestMethod} $path"
        // Public calls: sign-in, verification, refresh, payout totals
        when (route) {
            "POST api/account/login" -> return login(exchange.body())
            "POST api/account/request-phone-verification" -> return requestVerification(exchange.body())
            "POST api/account/start-phone-verification" -> return startVerification(exchange.body())
            "POST api/account/confirm-phone-verification" -> return confirmVerification(exchange.body())
            "POST api/account/refresh-access-token" -> {
                val form = params(exchange.requestBody.readBytes().decodeToString())
                return refresh(accounts.values.find { it.refreshToken != null && it.refreshToken == form["refreshToken"] })
            }
            "POST api/account/access-token" -> {
                val model = exchange.body<GetAccessTokenModel>()
                return refresh(accounts[model.phoneNumber]?.takeIf { it.refreshToken == model.refreshToken })
            }
            "GET api/payout/total" -> {
                val credits = accounts.values.sumOf { a ->
                    -a.transactions.filter { it.type == AppUserWalletTransactionType.WITHDRAW }.sumOf { it.credits ?: 0 }
                }
                val eur = credits.toDouble() / creditsPerEuro
                return json(TotalPayoutsResultModel(eur, eur, eur * usdPerEuro))
            }
        }
        // Every other call needs the session token as a bearer token
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val account = accounts.values.find { token != null && it.accessToken == token }
            ?: return text(401, "Missing or expired access token")
        return when (route) {
            "GET api/offer/wall" -> offerWall(account, query)
            "GET api/offer/upcoming" ->
                json(upcomingOffers.filter { it.offerStart?.isAfter(ZonedDateTime.now()) == true }, List::class.java)
            "GET api/offer/installed-applications" -> json(offers.filter { it.entry.id in account.attempts }
                .mapNotNull { it.applicationId }.distinct().map { InstalledApplicationEntry(it) }, List::class.java)
            "POST api/offer/attempt" -> {
                val model = exchange.body<AttemptOfferModel>()
                val offer = offers.find { it.entry.id == model.offerId } ?: return text(404, "Unknown offer")
                account.attempts[model.offerId] = ZonedDateTime.now()
                json(AttemptOfferResultModel(
                    "${offer.trackingUrl}?user=${account.referralCode}" + (model.userDailyOfferId?.let { "&daily=$it" } ?: ""),
                    // the store link's "link" parameter is the deep link that hands a partner app the offer and user ids
                    offer.applicationId?.let { "market://details?id=$it&link=" + URLEncoder.encode(
                        "https://link.example/?offerId=${model.offerId}&userId=${account.referralCode}", "UTF-8") },
                    model.offerId in account.conversions))
            }
            "POST api/offer/unattempt" -> {
                val model = exchange.body<UnattemptOfferModel>()
                val ids = offers.filter { it.applicationId == model.applicationId }.map { it.entry.id }
                json(UnattemptOfferResultModel(ids.count { account.attempts.remove(it) != null } > 0))
            }
            "POST api/offer/reachability" -> {
                reachabilityReports += exchange.body<OfferReachabilityModel>()
                Reply(200)
            }
            "GET api/profile/referral-bonus-credits" -> json(referralBonusCredits)
            "GET api/profile/referral-code" -> json(account.referralCode)
            "GET api/profile/currency" -> json(currencyOf(account.locale))
            "GET api/profile/payment" -> json(ResponsePaymentModel(account.payPalEmail, account.bitcoinWalletAddress))
            "PUT api/profile/payment" -> {
                val model = exchange.body<UpdatePaymentModel>()
                if (model.newPayPalEmail.isNotEmpty() && !model.newPayPalEmail.contains('@')) {
                    return text(400, "Invalid PayPal e-mail address")
                }
                account.payPalEmail = model.newPayPalEmail.ifEmpty { null }
                account.bitcoinWalletAddress = model.newBitcoinWalletAddress.ifEmpty { null }
                Reply(200)
            }
            "PUT api/profile/push-token" -> {
                account.pushToken = exchange.body<UpdateAppPushTokenModel>().appPushToken
                Reply(200)
            }
            "GET api/wallet/balance" -> json(account.balance)
            "GET api/wallet/minimum-payout-credits" -> json(minimumPayoutCredits)
            "GET api/wallet/transactions" -> {
                val items = account.transactions.asReversed().sortedByDescending { it.dateTime }
                json(WalletTransactionModelPagedResult(items.size, items.page(query)))
            }
            "GET api/wallet/withdrawal-methods" -> json(withdrawalMethods, List::class.java)
            "POST api/wallet/withdrawal" -> withdraw(account, exchange.body<WithdrawRequestModel>().method)
            else -> receipt(account, route) ?: text(404, "No such endpoint: $route")
        }
    }

    private fun login(model: RequestAppLoginModel): Reply {
        val account = accounts[model.phoneNumber] ?: return text(401, "Unknown phone number")
        account.pushToken = model.appPushToken
        account.locale = model.locale
        account.accessToken = UUID.randomUUID().toString()
        if (model.requestRefreshToken == true || account.refreshToken == null) {
            account.refreshToken = UUID.randomUUID().toString()
        }
        push("AppLoginTokenMessage", mapOf("accessToken" to account.accessToken, "refreshToken" to account.refreshToken))
        return Reply(200)
    }

    private fun requestVerification(model: RequestPhoneNumberVerificationModel): Reply {
        val now = System.currentTimeMillis()
        val wait = lastVerificationRequest[model.phoneNumber]?.let { verificationCooldownSeconds - (now - it) / 1000 } ?: 0
        if (wait > 0) return Reply(429, "Too many requests", "text/plain", mapOf("Retry-After" to "$wait"))
        lastVerificationRequest[model.phoneNumber] = now
        val verification = Verification(model.phoneNumber, model.appPushToken, UUID.randomUUID().toString())
        verifications[verification.requestToken] = verification
        push("PhoneNumberVerificationRequestTokenMessage", mapOf("requestToken" to verification.requestToken))
        return json(RequestPhoneNumberVerificationResultModel(model.phoneNumber, verificationCooldownSeconds, true))
    }

    private fun startVerification(model: StartPhoneNumberVerificationModel): Reply {
        val verification = verifications[model.requestToken]?.takeIf { it.phoneNumber == model.phoneNumber }
            ?: return text(400, "Invalid request token")
        verification.verificationToken = UUID.randomUUID().toString()
        verification.code = (100000..999999).random().toString()
        verification.referralCode = model.referralCode
        smsSink("${verification.code} is your verification code")
        return json(verification.verificationToken)
    }

    private fun confirmVerification(model: ConfirmPhoneNumberVerificationModel): Reply {
        val verification = verifications[model.requestToken]
            ?.takeIf { it.phoneNumber == model.phoneNumber && it.verificationToken == model.verificationToken }
            ?: return text(400, "Invalid verification token")
        if (verification.code != model.verificationCode) return text(400, "Wrong verification code")
        verifications.remove(model.requestToken)
        val account = createAccount(model.phoneNumber, model.appPushToken)
        // A valid referral code earns its owner the referral bonus.
        accounts.values.find { it !== account && it.referralCode == verification.referralCode }?.let {
            transaction(it.phoneNumber, referralBonusCredits, AppUserWalletTransactionType.REFERRAL)
        }
        return Reply(200)
    }

    private fun refresh(account: Account?): Reply {
        account ?: return text(401, "Unknown refresh token")
        account.accessToken = UUID.randomUUID().toString()
        return json(account.accessToken)
    }

    private fun offerWall(account: Account, query: Map<String, String>): Reply {
        val country = query["countryTag"]
        // A partner app asks with its package name in the country's slot: that app's offers only.
        val partner = country?.takeIf { '.' in it }
        val items = offers.filter { it.eligible || query["excludeOffersNotUserIsEligibleTo"] != "true" }.filter { offer ->
            if (partner != null) offer.applicationId == partner
            else country == null || offer.countries.isEmpty() || country in offer.countries
        }.map { offer ->
            // A daily offer counts as claimed for the day it was attempted, a one-time offer for good.
            val attempted = account.attempts[offer.entry.id]
            offer.entry.copy(claimed = attempted != null && (offer.entry.claimOfferType != OfferWallEntryType.DAILY ||
                attempted.toLocalDate() == ZonedDateTime.now().toLocalDate()))
        }
        return json(OfferWallEntryPagedResult(items.size, items.page(query)))
    }

    private fun withdraw(account: Account, method: String?): Reply {
        if (method !in withdrawalMethods) return text(400, "Unknown withdrawal method")
        // Requests of the last minute, refused ones included: a fourth is one too many.
        account.withdrawalRequests.removeAll { it.isBefore(ZonedDateTime.now().minusMinutes(1)) }
        account.withdrawalRequests += ZonedDateTime.now()
        return when {
            account.withdrawalRequests.size > 3 -> status(429, RequestWithdrawStatus.TOOMANYREQUESTS)
            account.pendingWithdrawal != null -> status(409, RequestWithdrawStatus.PENDINGREQUESTEXISTS)
            account.balance < minimumPayoutCredits -> status(400, RequestWithdrawStatus.BALANCETOOLOW)
            method == "PayPal" && account.payPalEmail.isNullOrEmpty() -> status(400, RequestWithdrawStatus.NOPAYPALEMAILSET)
            method == "Bitcoin" && account.bitcoinWalletAddress.isNullOrEmpty() -> text(400, "No Bitcoin wallet address set")
            else -> {
                account.pendingWithdrawal = transaction(account.phoneNumber, -account.balance,
                    AppUserWalletTransactionType.WITHDRAWREQUEST, "Withdrawal via $method")
                json(RequestWithdrawStatus.REQUESTED)
            }
        }
    }

    /** GET api/wallet/receipts/{id}: the receipt document of one of the user's transactions. */
    private fun receipt(account: Account, route: String): Reply? {
        val id = route.removePrefix("GET api/wallet/receipts/").takeIf { it != route } ?: return null
        val transaction = account.transactions.find { it.id == id && it.containsReceiptDocument == true }
            ?: return text(404, "No receipt $id")
        return Reply(200, pdf(listOf("Receipt ${transaction.invoiceNumber}", "${transaction.description}",
            "${transaction.credits} credits")), "application/pdf")
    }

    /** A one-page PDF (ASCII text, so characters are bytes) with one text line each of [lines]. */
    private fun pdf(lines: List<String>): String {
        val text = lines.joinToString(" 0 -18 Td ", "BT /F1 12 Tf 72 760 Td ", " ET") {
            "(" + it.replace(Regex("[()\\\\]")) { m -> "\\" + m.value } + ") Tj"
        }
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        return out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toString()
    }

    private fun currencyOf(locale: String?): UserCurrencyModel = when (locale?.substringAfter('-', "")) {
        "US" -> UserCurrencyModel("USD", "$")
        "GB" -> UserCurrencyModel("GBP", "£")
        else -> UserCurrencyModel("EUR", "€")
    }

    private fun <T> List<T>.page(query: Map<String, String>): List<T> =
        drop(query["skip"]?.toInt() ?: 0).take(query["take"]?.toInt() ?: size)

    private fun params(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
}
