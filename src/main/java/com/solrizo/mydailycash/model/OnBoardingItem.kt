/*
 * Holds one onboarding screen's id, its image and title as Ints, and replaceable text.
 */
package com.solrizo.mydailycash.model

class OnBoardingItem(
    val onBoardingId: OnBoardingId,
    val image: Int,
    val title: Int,
    var text: String
)
