/*
 * Push message kinds, each with a string value equal to its constant name. The empty companion
 * gives callers a place to attach extensions.
 */
package app.data

enum class PushMessageType(val value: String) {
    PhoneNumberVerificationRequestTokenMessage(
        "PhoneNumberVerificationRequestTokenMessage"
    ),
    FireAdjustEventMessage("FireAdjustEventMessage"),
    AppLoginTokenMessage("AppLoginTokenMessage"),
    NewWalletTransactionMessage("NewWalletTransactionMessage"),
    NewPromotedOfferAvailableMessage("NewPromotedOfferAvailableMessage");

    companion object
}
