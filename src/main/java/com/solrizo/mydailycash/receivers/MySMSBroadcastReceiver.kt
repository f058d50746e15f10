/*
 * Receives SMS Retriever broadcasts and passes the text of each successfully retrieved message to
 * every listener registered on the shared Repository, through onPushString. Intents with another
 * action, or with a missing or non-success status, are ignored.
 */
package com.solrizo.mydailycash.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import app.data.Repository

import org.koin.java.KoinJavaComponent

class MySMSBroadcastReceiver : BroadcastReceiver() {

    // Resolved on first use: the receiver can be built before App has started Koin.
    private val repository: Repository by lazy { KoinJavaComponent.get(Repository::class.java) }

    override fun onReceive(context: Context, intent: Intent) {

        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            // Both the extras bundle and the status may be absent, and either case leaves
            // statusCode null, which matches no branch below.
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status?
            val statusCode = status?.statusCode

            when (statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val message = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String?

                    message?.let {
                        // Listeners are called in list order on the thread running onReceive, and
                        // each one gets the same message string.
                        repository.listeners.forEach { listener ->
                            listener.onPushString(it)
                        }
                    }
                }
            }
        }
    }
}
