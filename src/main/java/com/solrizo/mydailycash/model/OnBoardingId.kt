/*
 * Identifies each of the three onboarding screens, from first to third.
 */
package com.solrizo.mydailycash.model

enum class OnBoardingId { SCREEN_1, SCREEN_2, SCREEN_3 }
