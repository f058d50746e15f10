/*
 * Answers another app's broadcast request for an offer: it looks up the first offer for the
 * caller's package name, resolves that offer's link, and broadcasts the offer and user ids back to
 * that package. The work runs in a coroutine after onReceive returns, and a partial wake lock
 * keeps the device awake until a finishing branch releases it. Failures are reported with a
 * negative response_code and no ids: -1 for no offer, -2 for no link, and -3 for a link lacking
 * the ids.
 */
package com.solrizo.mydailycash.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager

import app.data.Repository
import app.offer.state.RequestedOffer

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

class OfferRequestReceiver : BroadcastReceiver() {
    // Resolved on first use: the receiver can be built before App has started Koin.
    private val offerRepository: Repository by lazy { KoinJavaComponent.get(Repository::class.java) }

    companion object {
        /**
         * Response code sent together with a resolved offer.
         */
        const val defaultResponseCode = 0
    }

    /**
     * Convenience function to send a response argument bundle to the provided app (caller).
     */
    private fun sendOfferResponse(context: Context, packageName: String, responseCode: Int) {
        // Failure replies carry only response_code, and setting the package means only the calling
        // app receives them.
        val responseIntent = Intent("com.wingloryinternational.mydailycash.OFFER").apply {
            `package` = packageName
            putExtra("response_code", responseCode)
        }
        context.sendBroadcast(responseIntent)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            val wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "MDC::OfferRequestWakeLock"
            )
            // The timeout lets the lock lapse on its own after ten minutes if no branch reaches
            // release.
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/)

            // A request without package_name has no one to reply to, so the lock is released at
            // once and nothing is sent.
            val callerPackage = intent.getStringExtra("package_name")
            if (callerPackage != null) {
                // use the callerPackage (package name) to get the first available offer
                GlobalScope.launch {
                    // Only the id of the first element is used, and a null or empty result leaves
                    // firstOfferId null, which leads to response -1.
                    val firstOfferId = offerRepository.getOffers(
                        0,
                        1,
                        callerPackage,
                        true
                    )
                        ?.takeIf { it.isNotEmpty() }
                        ?.firstOrNull()
                        ?.id

                    if (firstOfferId == null) {
                        sendOfferResponse(context, callerPackage, -1)
                        wakeLock.release()
                    } else {
                        val offerLink = offerRepository.getOfferUri(
                            firstOfferId,
                            null
                        )

                        // A null link object gives -2, and a link whose deepLinkUrl or nested
                        // parameters are missing gives -3 below.
                        if (offerLink != null) {
                            // process the link to get the params
                            val requestParams = offerLink.deepLinkUrl
                                ?.getQueryParameter("link")
                                ?.let { Uri.parse(it) }
                                ?.let {
                                    // The deep link carries a second URI in its link query
                                    // parameter, and that URI must hold both offerId and userId:
                                    // offerId=7&userId=3 becomes RequestedOffer("7", "3"), while a
                                    // missing userId yields null.
                                    val offerId = it.getQueryParameter("offerId")
                                    val userId = it.getQueryParameter("userId")
                                    if (offerId != null && userId != null) {
                                        RequestedOffer(offerId, userId)
                                    } else {
                                        null
                                    }
                                }
                            if (requestParams != null) {
                                // construct with args and send
                                val requestIntent = Intent("com.wingloryinternational.mydailycash.OFFER").apply {
                                    `package` = callerPackage
                                    putExtra("offer_id", requestParams.offerId)
                                    putExtra("user_id", requestParams.userId)
                                    putExtra("response_code", defaultResponseCode)
                                }
                                context.sendBroadcast(requestIntent)
                            } else {
                                // could not find the params
                                sendOfferResponse(context, callerPackage, -3)
                            }
                        } else {
                            // could not find the offer link
                            sendOfferResponse(context, callerPackage, -2)
                        }

                        // This release is shared by the -2, -3 and success outcomes; the -1
                        // outcome releases inside its own branch.
                        wakeLock.release()
                    }
                }
            } else {
                wakeLock.release()
            }
        }
    }
}
