/*
 * Runs the splash sign-in flow. A stored session or an access-token push marks the phone verified.
 * Otherwise login sends the number and a Firebase token, and a 401 leads to registration, which
 * stores a VerificationData in pendingRegistration. The push listener fills it in: a request token
 * starts phone verification, whose result becomes the verification token, and a six-digit code
 * found in a push message goes to smsCodeData. setRegisterCode needs both tokens before it
 * confirms the code and logs in again. Results reach the UI through LiveData and one-shot events.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di.CoroutineUtils
import app.data.PushTokenListener
import app.data.Repository
import app.data.timeout.TimeoutManager
import app.network.ApiResult
import app.util.MutableEvent
import com.solrizo.mydailycash.model.LoginResult
import com.solrizo.mydailycash.model.error.ErrorCode
import com.solrizo.mydailycash.model.fcm.PushAccessToken
import com.solrizo.mydailycash.model.fcm.PushRequestToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashViewModel(private val repository: Repository, private val timeoutManager: TimeoutManager) : ViewModel() {
	/**
	 * Push callbacks post values rather than setting them, and the request-token case moves to a
	 * coroutine because verification suspends.
	 */
	private val pushCallback: PushTokenListener = object : PushTokenListener {
		override fun onPushRequestToken(pushRequestToken: PushRequestToken) {
			viewModelScope.launch(Dispatchers.Default) {
				verifyPhoneNumber(pushRequestToken.requestToken)
			}
		}

		override fun onPushAccessToken(pushAccessToken: PushAccessToken) {
			phoneVerified.postValue(true)
		}

		// groupValues[0] is the whole match, so for "code 1234567" the value 123456 is posted, and
		// a message with no six-digit run posts nothing.
		override fun onPushString(message: String) {
			// Picks the first six-digit code out of the message
			Regex("\\d{6}").find(message)?.groupValues?.get(0)?.run(smsCode::postValue)
		}
	}

	/**
	 * The two tokens start as null and are filled in by later steps, and setRegisterCode goes
	 * ahead only when both are set.
	 */
	private data class VerificationData(val phoneNumber: String, val firebaseToken: String, val referralCode: String?, val requestToken: String?, val verificationToken: String?)

	init {
		/**
		 * Added here and removed in onCleared, so the repository stops calling this listener once
		 * the view model is cleared.
		 */
		repository.listeners += pushCallback
	}

	private val errorEvent = MutableEvent<ErrorCode>()
	val errorEvents: LiveData<ErrorCode> = errorEvent

	private val smsCode = MutableEvent<String>()
	val smsCodeData: LiveData<String> = smsCode

	private val codeError = MutableEvent<ErrorCode>()
	val codeErrorData: LiveData<ErrorCode> = codeError

	private val phoneVerified = MutableLiveData(false)
	val phoneVerifiedData: LiveData<Boolean> = phoneVerified

	/**
	 * True once the screen has a result, either an error or a flow ready for the code.
	 * setRegisterCode sets it back to false while confirmation runs.
	 */
	private val finished = MutableLiveData(false)
	val finishedData: LiveData<Boolean> = finished

	override fun onCleared() {
		repository.listeners -= pushCallback
	}


	fun login(phoneNumber: String?, referralCode: String?) {
		// An existing session skips the network entirely.
		if (repository.isLoggedIn()) {
			phoneVerified.postValue(true)
		} else {
			// A null argument falls back to the stored number. The missing-number error is shown
			// only when both are null.
			val number = phoneNumber ?: repository.session.getPhoneNumber()
			if (number == null) {
				showError(ErrorCode.SPLASH_PHONE_NUMBER_MISSING)
			} else {
				viewModelScope.launch(Dispatchers.Default) {
					// doLogin returns Unit, so the elvis branch runs only when the token is null.
					CoroutineUtils.getFirebaseToken()?.let { token ->
						doLogin(token, number, referralCode)
					} ?: showError(ErrorCode.SPLASH_FIREBASE_TOKEN_MISSING)
				}
			}
		}
	}

	private suspend fun doLogin(firebaseToken: String, phoneNumber: String, referralCode: String?) {
		val response = repository.login(phoneNumber, firebaseToken)
		// Success and any unlisted result fall to else and post nothing here.
		when (response) {
			is LoginResult.ErrorCountryBlocked -> showError(ErrorCode.SPLASH_LOGIN_COUNTRY_BLOCKED)
			is LoginResult.ErrorTooManyRequests -> viewModelScope.launch {
				// Runs in its own coroutine, so doLogin returns without waiting. The error is
				// posted only after extendTimeout finishes.
				timeoutManager.extendTimeout(response.secondsUntilNextAllowedRequest)
				showError(ErrorCode.SPLASH_LOGIN_TIMEOUT_ERROR)
			}
			is LoginResult.Error -> if (response.statusCode == 401) {
				register(phoneNumber, firebaseToken, referralCode)
			} else {
				showError(ErrorCode.SPLASH_LOGIN_FAILED_AFTER_REGISTER)
			}
			else -> Unit
		}
	}

	/**
	 * Every error clears pendingRegistration. A later verification or code step then reports its
	 * own missing-data error.
	 */
	private fun showError(error: ErrorCode) {
		pendingRegistration = null
		errorEvent.postValue(error)
		finished.postValue(true)
	}

	private var pendingRegistration: VerificationData? = null

	private suspend fun register(phoneNumber: String, firebaseToken: String, referralCode: String?) {
		// Success only stores data with null tokens. The flow goes on when a request-token push
		// arrives.
		val response = repository.register(phoneNumber, firebaseToken)
		when (response) {
			is LoginResult.Success -> {
				pendingRegistration = VerificationData(
					phoneNumber = response.phoneNumber ?: phoneNumber,
					firebaseToken = firebaseToken,
					referralCode = referralCode,
					requestToken = null,
					verificationToken = null
				)
			}
			is LoginResult.ErrorTooManyRequests -> viewModelScope.launch {
				timeoutManager.extendTimeout(response.secondsUntilNextAllowedRequest)
				showError(ErrorCode.SPLASH_REGISTER_TIMEOUT_ERROR)
			}
			is LoginResult.ErrorCountryBlocked -> showError(ErrorCode.SPLASH_REGISTER_COUNTRY_BLOCKED)
			is LoginResult.Error -> showError(ErrorCode.SPLASH_REGISTER_ERROR_OTHER)
			else -> Unit
		}
	}

	fun setRegisterCode(code: String) {
		val data = pendingRegistration
		// Checks run in order, so the first missing piece decides which error is shown.
		when {
			data == null -> showError(ErrorCode.SPLASH_CODE_DATA_MISSING)
			data.requestToken == null -> showError(ErrorCode.SPLASH_CODE_REQUEST_TOKEN_MISSING)
			data.verificationToken == null -> showError(ErrorCode.SPLASH_CODE_VERIFICATION_TOKEN_MISSING)
			else -> {
				finished.postValue(false)
				viewModelScope.launch(Dispatchers.Default) {
					val result = repository.restApi.confirmPhoneVerification(
						phoneNumber = data.phoneNumber,
						firebaseToken = data.firebaseToken,
						referralCode = data.referralCode,
						requestToken = data.requestToken,
						verificationToken = data.verificationToken,
						code = code
					)
					when (result) {
						is ApiResult.Success -> {
							pendingRegistration = null
							// Clearing first means the follow-up login starts fresh. Another 401
							// would register again.
							login(data.phoneNumber, data.referralCode)
						}
						is ApiResult.Failure -> {
							showError(ErrorCode.SPLASH_CODE_FAILED.setCustomError(result.error))
							finished.postValue(true)
						}
						else -> {
							// Other results go to codeError without calling showError, so
							// pendingRegistration is kept and the code can be entered again.
							codeError.postValue(ErrorCode.SPLASH_CODE_NETWORK_ERROR)
							finished.postValue(true)
						}
					}
				}
			}
		}
	}

	private suspend fun verifyPhoneNumber(requestToken: String?) {
		// Gives the registration data a moment to arrive before checking it
		val data = CoroutineUtils.awaitNotNull(5) { pendingRegistration }
		when {
			// A missing request token is reported even when data is present.
			requestToken == null -> showError(ErrorCode.SPLASH_VERIFY_REQUEST_TOKEN_MISSING)
			data == null -> showError(ErrorCode.SPLASH_VERIFY_DATA_MISSING)
			else -> {
				val result = repository.restApi.startPhoneVerification(
					phoneNumber = data.phoneNumber,
					firebaseToken = data.firebaseToken,
					requestToken = requestToken,
					referralCode = data.referralCode
				)
				when (result) {
					is ApiResult.Failure -> showError(ErrorCode.SPLASH_VERIFY_FAILURE)
					is ApiResult.Idle -> showError(ErrorCode.SPLASH_VERIFY_NETWORK_ERROR)
					is ApiResult.Success -> {
						// Storing both tokens is what lets setRegisterCode proceed. result.data
						// becomes the verification token.
						pendingRegistration = VerificationData(
							phoneNumber = data.phoneNumber,
							firebaseToken = data.firebaseToken,
							referralCode = data.referralCode,
							requestToken = requestToken,
							verificationToken = result.data
						)
						finished.postValue(true)
					}
				}
			}
		}
	}
}
