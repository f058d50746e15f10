/*
 * Callback contract for push request tokens, push access tokens and raw push strings.
 */
package app.data

import com.solrizo.mydailycash.model.fcm.PushAccessToken
import com.solrizo.mydailycash.model.fcm.PushRequestToken

interface PushTokenListener {
    fun onPushRequestToken(token: PushRequestToken)
    fun onPushAccessToken(token: PushAccessToken)
    fun onPushString(push: String)
}
