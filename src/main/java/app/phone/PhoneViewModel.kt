package app.phone

import android.widget.ArrayAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PhoneViewModel: ViewModel() {

    /**
     * CountryInfoFunction posts to these; observers read them through the read-only LiveData
     * views.
     */
    val formattedNumber = MutableLiveData<String>()
    val formattedNumberData = formattedNumber as LiveData<String>
    val callingCode = MutableLiveData<String>()
    val callingCodeData = callingCode as LiveData<String>
    val countryName = MutableLiveData<String>()
    val countryNameData = countryName as LiveData<String>

    var selectedIndex = 0

    var adapter: ArrayAdapter<String>? = null
}
