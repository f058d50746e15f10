/*
 * Stateless helpers for the UI and data layers. They map API offer wall entries and transaction
 * types to app models and labels. They turn the Firebase token task into a suspending call, poll a
 * supplier until it yields a value or time runs out, and colour text in a TextView. The only state
 * is the constant polling interval.
 */
package app.di

import android.content.Context
import android.widget.TextView
import app.fcm.TokenFailureListener
import app.fcm.TokenResultListener
import com.google.firebase.messaging.FirebaseMessaging
import com.solrizo.mydailycash.model.Offer
import com.solrizo.mydailycash.model.OfferType
import com.wingloryinternational.mydailycash.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import rs.solrizo.mdc_api.generated.models.AppUserWalletTransactionType
import rs.solrizo.mdc_api.generated.models.OfferWallEntry
import rs.solrizo.mdc_api.generated.models.OfferWallEntryType

/**
 * Helpers shared by the view models, paging sources and fragments.
 */
object CoroutineUtils {

    /**
     * How often awaitNotNull asks for the value again.
     */
    private const val POLL_INTERVAL_MS = 100L

    /**
     * Maps one offer wall entry to an offer. An entry without id or claim type gives null.
     */
    fun toOffer(item: OfferWallEntry): Offer? {
        // A `?: return null` inside the argument list abandons the whole construction, so an entry
        // without an id or claim type yields no offer. Any other missing field defaults to empty
        // text, 0, false or null.
        return Offer(
            id = item.id ?: return null,
            name = item.providerName ?: "",
            title = item.name ?: "",
            subtitle = item.description ?: "",
            credits = item.credits ?: 0,
            recurringCredits = item.recurringCredits,
            averageConversionDurationInMinutes = item.averageConversionDurationInMinutes ?: 0,
            conversion = item.conversions ?: 0,
            image = item.thumbnailUrl,
            recommended = item.isRecommended == true,
            blockedUrls = item.blockedUrls,
            offerType = when (item.claimOfferType ?: return null) {
                // The when has no else, so a new OfferWallEntryType constant stops compilation
                // here until it is mapped.
                OfferWallEntryType.DAILY -> OfferType.DAILY
                OfferWallEntryType.ONETIME -> OfferType.ONE_TIME
            },
            dailyOfferId = item.sourceUserDailyOfferId
        )
    }

    /**
     * The current push token, or null when the task fails.
     */
    suspend fun getFirebaseToken(): String? = suspendCancellableCoroutine { continuation ->
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(TokenResultListener(continuation))
            .addOnFailureListener(TokenFailureListener(continuation))
    }

    /**
     * Asks for the value until it is non-null, for at most the given seconds; null after that.
     */
    suspend fun <T> awaitNotNull(seconds: Int, value: () -> T?): T? =
        withTimeoutOrNull(seconds * 1000L) {
            // The first read happens at once, so a value already present returns without waiting.
            // With seconds 3 there are about 30 polls at 100 ms. With seconds 0 or less,
            // withTimeoutOrNull returns null without calling value at all.
            var result = value()
            while (result == null) {
                // delay is where the timeout can cancel the loop; a value() call that blocks is
                // not interrupted by it.
                delay(POLL_INTERVAL_MS)
                result = value()
            }
            result
        }

    /**
     * One display text per transaction type.
     */
    fun toUserFriendly(type: AppUserWalletTransactionType, context: Context): String =
        context.getString(
            when (type) {
                // The when covers every enum constant with no else, so a new transaction type will
                // not compile until it has a string resource here.
                AppUserWalletTransactionType.OFFERREVENUE -> R.string.transaction_type_display_text_offer_revenue
                AppUserWalletTransactionType.WITHDRAWREQUEST -> R.string.transaction_type_display_text_withdraw_request
                AppUserWalletTransactionType.WITHDRAW -> R.string.transaction_type_display_text_withdraw
                AppUserWalletTransactionType.SIGNUPBONUS -> R.string.transaction_type_display_text_signup_bonus
                AppUserWalletTransactionType.REFERRAL -> R.string.transaction_type_display_text_referral
            }
        )

    /**
     * Colours the given part of the text view's current text.
     */
    fun setTextColor(textView: TextView, text: String, colorRes: Int) {
        // Delegates to the TextView extension in SpanUtils, which colours every occurrence, not
        // just the first.
        textView.setColouredSpan(text, colorRes)
    }
}
