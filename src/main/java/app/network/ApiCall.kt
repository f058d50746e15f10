package app.network

import kotlinx.coroutines.CancellationException
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

/**
 * Status code of the response that the interceptors hand back when the request never got an
 * answer; no HTTP server sends it.
 */
private const val NETWORK_FAILURE_CODE = 0

/**
 * Runs one Retrofit call: a 2xx answer gives Success with the body (null when the body is
 * empty), any other status gives Failure with the error body text, and a network failure gives
 * Idle.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> apiCall(call: suspend () -> Response<T>): ApiResult<T, String> = try {
    val response = call()
    when {
        // Checked before isSuccessful, because status 0 is not 2xx; without this line a network
        // failure would become a Failure with code 0.
        response.code() == NETWORK_FAILURE_CODE -> ApiResult.Idle
        // The unchecked cast lets a null body pass as T; for example, a 204 answer gives
        // Success(null).
        response.isSuccessful -> ApiResult.Success(response.body() as T)
        else -> ApiResult.Failure(response.code(), response.errorBody()?.string())
    }
} catch (e: CancellationException) {
    // Rethrown so that cancelling the calling coroutine still cancels it, instead of being
    // reported as Idle.
    throw e
} catch (e: Exception) {
    // Any other exception, such as an IOException or a body conversion error, is reported as Idle,
    // the same as a network failure.
    ApiResult.Idle
}

/**
 * Transforms the data of a Success; Failure and Idle pass through unchanged.
 */
inline fun <T, R, E> ApiResult<T, E>.map(transform: (T) -> R): ApiResult<R, E> = when (this) {
    is ApiResult.Success -> ApiResult.Success(transform(data))
    is ApiResult.Failure -> ApiResult.Failure(statusCode, error)
    // Idle is a single object with no data, so it passes through as it is; Failure above is
    // rebuilt only to change its data type to R.
    ApiResult.Idle -> ApiResult.Idle
}

/**
 * The fallback response for a request that failed before an answer arrived; apiCall turns it
 * into Idle.
 */
fun failureResponse(request: Request): okhttp3.Response =
    okhttp3.Response.Builder()
        .request(request)
        .protocol(Protocol.HTTP_1_1)
        .code(NETWORK_FAILURE_CODE)
        .message("Network failure")
        .body("".toResponseBody(null))
        .build()

/**
 * Sends the session token as a bearer token, replacing any Authorization header already set.
 */
fun Request.Builder.addSessionToken(token: String): Request.Builder =
    header("Authorization", "Bearer $token")
