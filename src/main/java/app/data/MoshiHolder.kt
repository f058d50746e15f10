package app.data

import app.network.MoshiFactory
import i.g.a.z

internal object MoshiHolder {

    /**
     * Assigned once when MoshiHolder is first accessed, then reused.
     */
    val moshi: z = MoshiFactory.moshi

}
