/*
 * Derives phone details from the device's network country and posts them to PhoneViewModel. It
 * posts a formatted number, the calling code with a plus sign and the country's display name. Each
 * step reads the network country again and posts null when its lookup throws, so one failure
 * leaves the other values posted.
 */
package app.phone

import android.content.Context
import android.telephony.TelephonyManager
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

class CountryInfoFunction(private val viewModel: PhoneViewModel, private val context: Context): (String?) -> Unit {
    override fun invoke(number: String?) {

        // With a number, the number is parsed with the network country as the default region, and
        // only its national part is kept. Without one, the region's calling code digits are used
        // instead. A NumberParseException gives null.
        val formatted = if (number != null) {
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val countryCode = telephonyManager.networkCountryIso.uppercase(Locale.getDefault())
                PhoneNumberUtil.getInstance().parse(number, countryCode).nationalNumber.toString()
            } catch (e: NumberParseException) {
                null
            }
        } else {
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val countryCode = telephonyManager.networkCountryIso.uppercase(Locale.getDefault())
                PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode).toString()
            } catch (e: Exception) {
                null
            }
        }

        viewModel.formattedNumber.postValue(formatted)

        val callingCode =  try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryCode = telephonyManager.networkCountryIso.uppercase(Locale.getDefault())
            PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode).toString()
        } catch (e: Exception) {
            null
        }
        // For region GB the library returns 44, posted as "+44". A value that already contains a
        // plus is posted unchanged.
        viewModel.callingCode.postValue(if (callingCode != null && !callingCode.contains("+")) {
            "+$callingCode"
        } else {
            callingCode
        })

        val country = try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val code = telephonyManager.networkCountryIso
            // The name is given in the default locale's language.
            Locale("", code).getDisplayCountry()
        } catch (e: Exception) {
            null
        }

        viewModel.countryName.postValue(country)

    }
}
