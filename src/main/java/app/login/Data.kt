/*
 * Immutable value record of a phone number and token, with three optional string fields, compared
 * by value.
 */
package app.login

data class Data(
    val phoneNumber: String,
    val firebaseToken: String,
    val referralCode: String?,
    val requestToken: String?,
    val verificationToken: String?,
)
