/*
 * Wraps a Retrofit call so that its outcomes reach the caller as a Response.success holding a
 * Result, not as failed responses or callback errors. A 2xx reply with a body becomes a success. A
 * non-2xx reply, an empty body or a transport error becomes a failure. The other methods forward
 * to the wrapped call.
 */
package com.pelrinex.foundationsdk.net.retrofit

import java.io.IOException
import kotlin.Result
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * 描述：适配 retrofit2 的 call，对返回值进行封装，以适配 Result
 **/
class ResultCall<T>(
    private val delegate: Call<T>,
) : Call<Result<T>> {

    override fun enqueue(callback: Callback<Result<T>>) {
        delegate.enqueue(object : Callback<T> {

            override fun onResponse(call: Call<T>, response: Response<T>) {

                val result = if (response.isSuccessful) {
                    // An empty body (e.g. 204) is a failure rather than a NullPointerException that
                    // would leave the callback unanswered.
                    response.body()?.let { Result.success(it) } ?: Result.failure(NullPointerException("Response body is empty"))
                } else {
                    // HttpException keeps the whole response, so the caller can still read the
                    // status code and the error body.
                    Result.failure(HttpException(response))
                }

                // Every branch goes through Response.success, so this class never calls the outer
                // callback's onFailure.
                callback.onResponse(this@ResultCall, Response.success(result))

            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                val result = Result.failure<T>(t)
                callback.onResponse(this@ResultCall, Response.success(result))
            }

        })
    }

    override fun execute(): Response<Result<T>> {
        try {
            val response = delegate.execute()
            val result = if (response.isSuccessful) {
                response.body()?.let { Result.success(it) } ?: Result.failure(NullPointerException("Response body is empty"))
            } else {
                // The error body is read into the message, so a 404 with body "x" gives
                // "Unexpected error: x".
                Result.failure(IOException("Unexpected error: " + response.errorBody()?.string()))
            }
            return Response.success(result)
        } catch (e: Exception) {
            // Exceptions thrown by delegate.execute, IOException among them, are returned as a
            // failed Result instead of being rethrown.
            return Response.success(Result.failure(e))
        }
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    /**
     * Clones the delegate, because a Retrofit call can be executed only once and the copy can be
     * sent again.
     */
    override fun clone(): ResultCall<T> {
        return ResultCall(delegate.clone())
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout {
        return Timeout.NONE
    }
}
