/*
 * Status values matched by string against the status extra of offer broadcasts.
 */
package app.offer.state

enum class OfferStatus(val value: String) {
    CLAIMED("claimed"),
    LINKED("linked"),
    ERROR("error");

    companion object
}
