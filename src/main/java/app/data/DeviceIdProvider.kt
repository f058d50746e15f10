package app.data

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import app.network.TokenProvider
import com.adjust.sdk.Adjust
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceIdProvider(application: Application) : TokenProvider {

    private val appContext: Context = application.applicationContext

    /**
     * ANDROID_ID is read once at construction and returned unchanged by getAndroidId.
     */
    @SuppressLint("HardwareIds")
    private val androidId =
        Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * AdvertisingIdClient blocks and must not run on the main thread, hence Dispatchers.IO.
     */
    override suspend fun fetchAdvertisingId(): String {
        return withContext(Dispatchers.IO) {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
            adInfo.id
        }
    }

    override fun getAndroidId(): String {
        return androidId
    }

    @SuppressLint("MissingPermission")
    override fun getMcc(): String? {
        // Look up the telephony service, by class on API 23+ and by service name before
        val sdkInt = Build.VERSION.SDK_INT
        val service: Any? = if (sdkInt >= 23) {
            ContextCompat.getSystemService(appContext, TelephonyManager::class.java)
        } else {
            val serviceName: String? =
                ContextCompat.getSystemServiceName(appContext, TelephonyManager::class.java)
            if (serviceName != null) appContext.getSystemService(serviceName) else null
        }
        // A missing service or a null or short operator string ends in a null result.
        val telephonyManager = service as TelephonyManager?
        val networkOperator = telephonyManager?.networkOperator

        // The mobile country code is the first three digits of the network operator
        if (networkOperator != null && networkOperator.length >= 3) {
            // Example: operator "310260" gives "310"; a prefix with any non-digit returns null
            // instead.
            val mcc = networkOperator.substring(
                0,
                3
            )
            if (mcc.isNotEmpty() && mcc.all { it.isDigit() }) return mcc
        }

        return null
    }

    override fun getAdjustId(): String {
        // Adjust has no adid until its attribution has answered; an empty id is sent until then.
        return Adjust.getAdid() ?: ""
    }
}
