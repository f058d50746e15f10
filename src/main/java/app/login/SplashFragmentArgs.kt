/*
 * Builds an argument object from a Bundle: fromBundle reads two optional string keys and uses null
 * for any key that is absent.
 */
package app.login

import android.os.Bundle

data class SplashFragmentArgs(
  @JvmField
  val phoneNumber: String? = null,
  @JvmField
  val referralCode: String? = null,
) {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SplashFragmentArgs {
      // The bundle's class loader is set to this class's before any key is read.
      bundle.classLoader = SplashFragmentArgs::class.java.classLoader
      val __phoneNumber : String?
      if (bundle.containsKey("phoneNumber")) {
        // A key that is present but maps to null also gives null here.
        __phoneNumber = bundle.getString("phoneNumber")
      } else {
        __phoneNumber = null
      }
      val __referralCode : String?
      if (bundle.containsKey("referralCode")) {
        __referralCode = bundle.getString("referralCode")
      } else {
        __referralCode = null
      }
      return SplashFragmentArgs(__phoneNumber, __referralCode)
    }
  }
}
