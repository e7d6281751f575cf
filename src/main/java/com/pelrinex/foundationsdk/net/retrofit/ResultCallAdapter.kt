/*
 * Retrofit passes each raw Call to adapt, which wraps it in a ResultCall. The converter parses the
 * body as responseType, the type inside Result.
 */
package com.pelrinex.foundationsdk.net.retrofit

import java.lang.reflect.Type
import kotlin.Result
import retrofit2.Call
import retrofit2.CallAdapter

/**
 * 描述：适配 retrofit2 的 call，对返回值进行封装，以适配 Result
 **/
class ResultCallAdapter<T> (
    private val responseType: Type
) : CallAdapter<T, Call<Result<T>>> {

    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<T>): Call<Result<T>> {
        return ResultCall(call)
    }
}
