/*
 * Registration result: a phone number plus the seconds to wait before the next request.
 */
package com.solrizo.mydailycash.model

data class RegisterResponse(
    val phoneNumber: String? = null,
    val secondsUntilNextAllowedRequest: Int? = null,
)
