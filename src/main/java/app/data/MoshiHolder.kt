/*
 * Exposes MoshiFactory's Moshi instance through an object that is visible only inside the module.
 */
package app.data

import app.network.MoshiFactory
import com.squareup.moshi.Moshi

internal object MoshiHolder {

    val moshi: Moshi = MoshiFactory.moshi

}
