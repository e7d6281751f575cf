/*
 * Sends chat events to the chat server as form POSTs over HTTPS through one shared OkHttp client.
 * emit picks the host on every call, so a domain set later takes effect on the next emit. It fires
 * the request asynchronously and returns nothing to the caller.
 */
package com.pelrinex.livescenes.socket

import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.foundationsdk.manager.PLVChatDomainManager
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The chat room socket: [emit] sends an event with its message to the chat server (the chat domain given at
 * login, else the default one), without waiting for the answer.
 */
class PLVSocketWrapper private constructor() {
    /**
     * Built once per instance, so all emits share its connection pool, and
     * PLVBackendHostInterceptor sees every request.
     */
    private val client = OkHttpClient.Builder().addInterceptor(PLVBackendHostInterceptor).build()

    fun emit(event: String, msg: String) {
        // Falls back to the default when either the chat domain object or its chatDomain string is
        // null.
        val domain = PLVChatDomainManager.getInstance().chatDomain?.chatDomain ?: DEFAULT_CHAT_DOMAIN
        val request = Request.Builder().url("https://$domain/socket/emit")
            .post(FormBody.Builder().add("event", event).add("message", msg).build()).build()
        // enqueue returns at once, and the call runs on OkHttp's dispatcher threads.
        client.newCall(request).enqueue(object : Callback {
            // A failure is only logged; the caller is never told.
            override fun onFailure(call: Call, e: IOException) = PLVCommonLog.exception(e)
            // Closing the response releases its connection back to the pool; the body is never
            // read.
            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }

    companion object {
        private const val DEFAULT_CHAT_DOMAIN = "chat.example"
        private val INSTANCE = PLVSocketWrapper()

        @JvmStatic
        fun getInstance(): PLVSocketWrapper = INSTANCE
    }
}
