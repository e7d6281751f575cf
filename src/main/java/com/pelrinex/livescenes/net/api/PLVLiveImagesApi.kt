/*
 * Declares the form upload to the image store host; the multipart body is sent as given.
 */
package com.pelrinex.livescenes.net.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 图片存储的表单上传
 */
internal interface PLVLiveImagesApi {

    /**
     * "/" resolves to the root of IMAGES_BASE_URL, so the whole address comes from the base URL.
     */
    @POST("/")
    fun uploadLiveImages(@Body body: MultipartBody): Observable<ResponseBody>
}
