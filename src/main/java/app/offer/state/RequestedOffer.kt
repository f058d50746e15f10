/*
 * Value-compared pair of an offer ID and a user ID.
 */
package app.offer.state

data class RequestedOffer(val offerId: String, val userId: String)
