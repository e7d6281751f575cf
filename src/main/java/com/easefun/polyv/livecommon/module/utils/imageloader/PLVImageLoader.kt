package com.easefun.polyv.livecommon.module.utils.imageloader

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import net.torlevo.android.common.libs.lang.concurrent.postToMainThread
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

private val client by lazy { OkHttpClient.Builder().addInterceptor(PLVBackendHostInterceptor).build() }

/**
 * Loads the image at [url] ("//host/path" taken as https) into this view; a blank URL or a failed
 * load leaves the view as it is. Only the last URL asked for a view is shown.
 */
fun ImageView.loadImage(url: String?) {
    setTag(android.R.id.icon, url)
    if (url.isNullOrBlank()) return
    val fullUrl = if (url.startsWith("//")) "https:$url" else url
    val request = try {
        Request.Builder().url(fullUrl).build()
    } catch (e: IllegalArgumentException) {
        return
    }
    client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {}

        override fun onResponse(call: Call, response: Response) {
            val bitmap = response.use { if (it.isSuccessful) BitmapFactory.decodeStream(it.body!!.byteStream()) else null }
                ?: return
            postToMainThread { if (getTag(android.R.id.icon) == url) setImageBitmap(bitmap) }
        }
    })
}
