/*
 * Call outcome: Idle, Success with data, or Failure with a nullable status code and message.
 */
package app.network

sealed class ApiResult<out T, out E> {
    object Idle : ApiResult<Nothing, Nothing>()
    data class Success<T>(val data: T) : ApiResult<T, Nothing>()
    data class Failure<E>(val statusCode: Int?, val error: String?) : ApiResult<Nothing, E>()
}
