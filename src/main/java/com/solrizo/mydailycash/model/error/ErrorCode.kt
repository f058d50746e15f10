/*
 * Maps each failure point to a string resource and a number. getErrorMessage formats the two
 * through error_with_code, and setCustomError can replace the resource text on a constant.
 */
package com.solrizo.mydailycash.model.error

import android.content.Context
import com.wingloryinternational.mydailycash.R

/**
 * The code is shown next to the message, so each constant keeps its own number. UNKNOWN uses 0.
 */
enum class ErrorCode(private val message : Int, private val code: Int) {
    /**
     * The splash codes run from 20 to 37 in order, so a new constant takes the next free number.
     */
    SPLASH_PHONE_NUMBER_MISSING(R.string.network_error_retry, 20),
    SPLASH_FIREBASE_TOKEN_MISSING(R.string.network_error_retry, 21),
    SPLASH_LOGIN_FAILED_AFTER_REGISTER(R.string.network_error_retry, 22),
    SPLASH_LOGIN_NETWORK_ERROR(R.string.network_error_retry, 23),
    SPLASH_VERIFY_REQUEST_TOKEN_MISSING(R.string.network_error_retry, 24),
    SPLASH_VERIFY_DATA_MISSING(R.string.network_error_retry, 25),
    SPLASH_VERIFY_FAILURE(R.string.network_error_retry, 26),
    SPLASH_VERIFY_NETWORK_ERROR(R.string.network_error_retry, 27),
    SPLASH_CODE_DATA_MISSING(R.string.network_error_retry, 28),
    SPLASH_CODE_REQUEST_TOKEN_MISSING(R.string.network_error_retry, 29),
    SPLASH_CODE_VERIFICATION_TOKEN_MISSING(R.string.network_error_retry, 30),
    SPLASH_CODE_FAILED(R.string.network_error_retry, 31),
    SPLASH_CODE_NETWORK_ERROR(R.string.network_error_retry, 32),
    SPLASH_REGISTER_TIMEOUT_ERROR(R.string.network_error_retry, 33),
    /**
     * The country blocks at register and at login (34 and 36) are the only constants with their
     * own message; every other constant shows the retry text.
     */
    SPLASH_REGISTER_COUNTRY_BLOCKED(R.string.error_country_not_supported_yet, 34),
    SPLASH_REGISTER_ERROR_OTHER(R.string.network_error_retry, 35),
    SPLASH_LOGIN_COUNTRY_BLOCKED(R.string.error_country_not_supported_yet, 36),
    SPLASH_LOGIN_TIMEOUT_ERROR(R.string.network_error_retry, 37),

    UNKNOWN(R.string.network_error_retry, 0)
    /**
     * The semicolon ends the constant list, which the field and functions below need.
     */
    ;
    /**
     * Enum constants are single shared instances, so a custom message stays on that constant for
     * every later use until it is reset.
     */
    private var customMessage : String? = null


    /**
     * A custom message replaces the resource text, but the numeric code is still added.
     */
    fun getErrorMessage(context: Context) = context.getString(R.string.error_with_code, customMessage ?: context.getString(message), code)

    /**
     * Returns the same constant so calls can be chained. Passing null restores the resource
     * message.
     */
    fun setCustomError(newMessage: String?) = apply {
        // Example: SPLASH_CODE_FAILED.setCustomError(text) makes every later message for code 31
        // show that text until setCustomError(null) is called.
        customMessage = newMessage
    }
}
