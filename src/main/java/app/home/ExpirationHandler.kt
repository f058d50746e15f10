package app.home

import com.solrizo.mydailycash.ui.home.HomeFragment

class ExpirationHandler constructor(val fragment: HomeFragment) : (Int) -> Unit {

    /**
     * The expired timer's id is ignored; any expiry reloads the whole offer list.
     */
    override fun invoke(id: Int) {
        fragment.adapter.refresh()
    }

}
