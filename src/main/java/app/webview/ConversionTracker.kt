package app.webview

// Collects URL events, making it possible to flush them all at once.
// For example, the user might click an offer, get redirected three times and reach the thank you page.
// We want to flush all URL events at this point.
class ConversionTracker(val offerId: String, val trackerInterface: TrackerInterface) {
    /**
     * This list is filled by UrlOverrideClient and is never cleared here.
     */
    val urls = arrayListOf<String>()

    fun flush() {
        // Reports a copy with success true and error code 0; repeated flushes send the whole list
        // again.
        trackerInterface.report(offerId, ArrayList(urls), true, 0)
    }

    interface TrackerInterface {
        fun report(offerId: String, urls: List<String>, success: Boolean, errorCode: Int?)
    }

}
