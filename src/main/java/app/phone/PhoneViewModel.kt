/*
 * Holds phone screen state. CountryInfoFunction posts to the mutable fields, and observers read
 * their LiveData views. The selected index and the optional adapter keep whatever callers set.
 */
package app.phone

import android.widget.ArrayAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PhoneViewModel: ViewModel() {

    val formattedNumber = MutableLiveData<String>()
    val formattedNumberData: LiveData<String> = formattedNumber
    val callingCode = MutableLiveData<String>()
    val callingCodeData: LiveData<String> = callingCode
    val countryName = MutableLiveData<String>()
    val countryNameData: LiveData<String> = countryName

    var selectedIndex = 0

    var adapter: ArrayAdapter<String>? = null
}
