package app.home

import com.solrizo.mydailycash.ui.home.HomeFragment

class ExpirationHandler constructor(val fragment: HomeFragment) : (Int) -> Unit {

    /**
     * The expired count is ignored; any expiry reloads the whole offer list.
     */
    override fun invoke(expired: Int) {
        fragment.adapter.refresh()
    }

}
