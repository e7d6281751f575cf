package com.pelrinex.foundationsdk.net.retrofit

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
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

/**
 * Creates [service] so that its suspend functions always suspend before they answer: Kotlin reads a Result that is
 * returned at once as its unboxed value, while Retrofit hands it boxed, so an answer that came before the call
 * suspended ended in a ClassCastException.
 */
fun <T> Retrofit.createResultApi(service: Class<T>): T {
    val api = create(service)
    return service.cast(Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
        val answer = try {
            method.invoke(api, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        @Suppress("UNCHECKED_CAST")
        val continuation = args?.lastOrNull() as? Continuation<Any?>
        if (continuation == null || answer === COROUTINE_SUSPENDED) {
            answer
        } else {
            Dispatchers.Default.dispatch(continuation.context) { continuation.intercepted().resume(answer) }
            COROUTINE_SUSPENDED
        }
    })
}
