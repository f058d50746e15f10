/*
 * Builds one page of offers from the offer wall and, on the first page only, merges in upcoming
 * offers that have not started yet. fetchPage calls getOffers and then, for page 0,
 * getUpcomingOffers, and inserts each future upcoming offer after the last daily offer. When
 * either request does not succeed, its helper returns null, and fetchPage treats that as no items
 * rather than as an error.
 */
package app.data

import app.di.CoroutineUtils
import app.network.ApiResult
import app.network.MdcApi
import com.solrizo.mydailycash.model.Offer
import com.solrizo.mydailycash.model.OfferType
import org.threeten.bp.Instant

class OfferPagingSource internal constructor(
    private val mdcApi: MdcApi
) : RestPagingSource<Offer>() {

    override suspend fun fetchPage(page: Int, count: Int): List<Offer> {
        val offerList: MutableList<Offer> = mutableListOf()

        val offers = getOffers(page, count)
        offerList.addAll(offers.orEmpty())

        // Pages after the first get no upcoming offers and return only the offer wall items.
        if (page != 0) return offerList

        val nowMillis = Instant.now().toEpochMilli()
        // An offer with no start time counts as 0L and is dropped. The filter compares against the
        // start time after getUpcomingOffers has added five minutes.
        getUpcomingOffers().orEmpty()
            .filter { (it.offerStartMillis ?: 0L) > nowMillis }
            .forEach { upcomingOffer ->
                // Upcoming offers go right after the last daily offer
                val lastIndexOfDaily = offerList.indexOfLast { it.offerType == OfferType.DAILY }
                // With no daily offer, indexOfLast gives -1, so the insert goes to index 0. Later
                // inserts land ahead of earlier ones. For example, with daily offers at 0 and 1, A
                // goes in at 2, then B also goes in at 2, giving D, D, B, A.
                offerList.add(lastIndexOfDaily + 1, upcomingOffer)
            }
        return offerList
    }

    private suspend fun getOffers(
        page: Int,
        count: Int
    ): List<Offer>? {
        val request = mdcApi.getOfferWall(page, count, null, false)
        if (request is ApiResult.Success) {
            return mutableListOf<Offer>().apply {
                // Items that toOffer maps to null are skipped. A success with a null body gives an
                // empty list, not null.
                request.data?.items?.forEach { item ->
                    CoroutineUtils.toOffer(item)?.let {
                        add(it)
                    }
                }
            }
        }

        return null
    }

    private suspend fun getUpcomingOffers(): List<Offer>? {
        val request = mdcApi.getUpcomingOffers()
        if (request is ApiResult.Success) {
            return mutableListOf<Offer>().apply {
                // The id is the start time as a string, so two items with the same start get the
                // same id.
                request.data?.forEach { item ->
                    this.add(
                        Offer(
                            id = "${item.offerStart}",
                            name = item.providerName ?: "",
                            image = item.thumbnailUrl,
                            title = item.name ?: "",
                            subtitle = item.description ?: "",
                            // Start time in epoch millis, shifted by five minutes
                            offerStartMillis = (item.offerStart?.let {
                                // 300000 ms is five minutes. A missing start gives 300000, which
                                // fails the future filter in fetchPage.
                                it.toInstant().toEpochMilli()
                            } ?: 0L) + 300000L,
                            offerType = OfferType.UPCOMING
                        )
                    )
                }
            }
        }

        // Any result other than Success ends here.
        return null
    }
}
