package app.home

import com.solrizo.mydailycash.ui.home.HomeFragment

/**
 * Hands the offer wall fragment (its view model and context) to the offer actions.
 */
class HomeFragmentOwner constructor(val fragment: HomeFragment)
