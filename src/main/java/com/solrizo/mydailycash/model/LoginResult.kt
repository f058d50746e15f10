/*
 * Models the four outcomes of a login attempt as a sealed hierarchy, so a `when` over them can be
 * exhaustive.
 */
package com.solrizo.mydailycash.model

sealed class LoginResult {
    data class Success(val phoneNumber: String?) : LoginResult()
    data class ErrorTooManyRequests(val secondsUntilNextAllowedRequest: Int) : LoginResult()
    data class ErrorCountryBlocked(val statusCode: Int) : LoginResult()
    data class Error(val statusCode: Int) : LoginResult()
}
