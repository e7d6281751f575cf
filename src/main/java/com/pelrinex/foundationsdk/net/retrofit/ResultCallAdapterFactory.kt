package com.pelrinex.foundationsdk.net.retrofit

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.Result
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * 描述：适配 retrofit2 的 call，对返回值进行封装，以适配 Result
 *      使用方法：
 *      在定义接口方法时，采用携程挂起 + 返回值为 Result，如
 *      @GET("xxx/xx")
 *      suspend fun xxx(): Result<String>
 **/
object ResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Retrofit presents suspend functions here as Call of their return type. Any other return
        // type is left to other factories.
        if (getRawType(returnType) != Call::class.java) {
            return null
        }

        if (returnType is ParameterizedType) {
            val responseType = getParameterUpperBound(0, returnType)
            val rawType = getRawType(responseType)
            // Only Call<Result<X>> is handled, and the converter is asked for X. For example,
            // Result<String> gives String. A bare Result without a type argument returns null.
            return if (rawType == Result::class.java && responseType is ParameterizedType) {
                ResultCallAdapter<Any?>(getParameterUpperBound(0, responseType))
            } else null
        }

        return null
    }

}
