/*
 * Stand-in for AdvertisingIdClient of com.google.android.gms:play-services-ads-identifier: the
 * real client asks the Google Play services app for the advertising id, an ad service that is not
 * on this host. The id is made here instead: a random UUID, made once per process.
 */
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {

    private val advertisingId: String by lazy { UUID.randomUUID().toString() }

    class Info(val id: String)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info = Info(advertisingId)
}
