/*
 * Uploads a bitmap and returns a link to it. uploadImage crops the bitmap to JPEG bytes on the
 * default dispatcher while it requests a signed upload token on the IO dispatcher. Once both
 * finish, it posts a multipart form. The token supplies the directory and the policy, signature
 * and callback fields, and the file key both names the upload and ends the returned link.
 */
package com.pelrinex.livescenes.upload

import android.graphics.Bitmap
import android.util.Pair

import com.pelrinex.foundationsdk.component.coroutine.subscribeAsResult
import com.pelrinex.foundationsdk.rx.PLVRxEncryptDataFunction
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import com.pelrinex.livescenes.model.PLVUploadTokenVO
import com.pelrinex.livescenes.net.PLVApiManager

import java.io.ByteArrayOutputStream

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

object PLVImageUploadManager {

    /**
     * PLVImageUploadManager.uploadImage
     *
     * 该函数实现了图片上传功能：
     * 1.重置图片
     * 2.请求上传token
     * 3.上传图片
     *
     * @param bitmap 该参数为要上传的图片
     * @param usage 用于设置上传后的图片名称及访问路径，需要自定义
     * @param resampleWidth 重置后图片的宽度
     * @param resampleHeight 重置后图片的高度
     * @param appId appId
     * @param appSecret appSecret
     * @param channelId 直播间频道号
     *
     * @return Result 成功时为上传图片指向的链接
     * */
    suspend fun uploadImage(
        bitmap: Bitmap,
        usage: String,
        resampleWidth: Int,
        resampleHeight: Int,
        appId: String,
        appSecret: String,
        channelId: String,
    ): Result<String> = coroutineScope {
        val resampleImageDeferred = async(Dispatchers.Default) {resampleImage(bitmap, resampleWidth, resampleHeight)}

        val uploadTokenDeferred = async(Dispatchers.IO) { requestUploadToken(appId, appSecret, channelId) }

        val resampledImageBytes = resampleImageDeferred.await()
        // getOrThrow makes a failed token request throw out of uploadImage instead of returning a
        // failed Result.
        val uploadToken = uploadTokenDeferred.await().getOrThrow()

        // The millisecond timestamp gives different keys to uploads with the same usage and
        // channel made in different milliseconds.
        val fileName = "${usage}_Android_${channelId}_${System.currentTimeMillis()}.jpg"

        val key = uploadToken.data.dir + fileName

        val body = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("key", key)
            addFormDataPart("policy", uploadToken.data.policy)
            addFormDataPart("OSSAccessKeyId", uploadToken.data.accessid)
            addFormDataPart("signature", uploadToken.data.signature)
            addFormDataPart("success_action_status", "200")
            addFormDataPart("callback", uploadToken.data.encodedCallback)
            addFormDataPart("file", fileName, resampledImageBytes.toRequestBody("image/jpeg".toMediaType()))
        }.build()

        // A failed upload comes back as a failed Result, without a URL.
        withContext(Dispatchers.IO) {
            uploadImageBody(body).map { "https://cdn.example/$key" }
        }
    }

    suspend fun resampleImage(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): ByteArray {
        // 从原图中间截取，使图片的宽高比和要求保持一致，且宽高不超过要求

        // 要上传的图片宽高比
        val targetRatio = targetWidth.toFloat() / targetHeight

        // 原始图片的宽高比
        val bitmapRatio = bitmap.width.toFloat() / bitmap.height

        // True when either side exceeds its target, so the crop path runs even when the ratio
        // already matches.
        val shouldScale = bitmap.width > targetWidth || bitmap.height > targetHeight
        // 如果图片的宽高比和要求一致，并且宽高值在要求范围内，则不需要进行采样
        var outBitmap = if (abs(bitmapRatio - targetRatio) < 1e-6 && !shouldScale){
            bitmap
        } else {
            // 把图片从中间截取为合适宽高的图片
            var cropWidth: Int
            var cropHeight: Int
            val suitableWidth = minOf(bitmap.width, targetWidth)
            val suitableHeight = minOf(bitmap.height, targetHeight)
            // 根据要求截取图片， 截取后的图片在要求范围内，不需要缩放
            if (suitableWidth / suitableHeight.toFloat() > targetRatio) {
                // Here the suitable box is wider than the target ratio. For example, a 500x100
                // bitmap with a 300x300 target gives suitable 300x100, ratio 3, so the crop is
                // 100x100.
                cropWidth = (suitableHeight * targetRatio).toInt()
                cropHeight = suitableHeight
            } else {
                cropWidth = suitableWidth
                cropHeight = (suitableWidth / targetRatio).toInt()
            }

            Bitmap.createBitmap(
                bitmap, bitmap.width / 2 - cropWidth / 2,
                bitmap.height / 2 - cropHeight / 2, cropWidth, cropHeight
            )
        }

        // Both paths end as JPEG at quality 80, and use closes the stream after the bytes are
        // copied out.
        return ByteArrayOutputStream().use {
            outBitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
            it.flush()
            it.toByteArray()
        }
    }

    private suspend fun requestUploadToken(appId: String, appSecret: String, channelId: String): Result<PLVUploadTokenVO> {
        // 请求上传图片 webToken
        val timeStamp = System.currentTimeMillis().toString()
        val paramMap = mapOf(
            "appId" to appId,
            "channelId" to channelId,
            "timestamp" to timeStamp
        )
        val autoParams = PLVSignCreator.createSignWithSignatureNonceEncrypt(
            appSecret,
            paramMap
        )
        return PLVApiManager.getPlvLiveStatusApi()
            .getUploadToken2(
                appId,
                timeStamp,
                autoParams[0], channelId,
                PLVSignCreator.getSignatureMethod(), // 签名方法
                autoParams[1],
                autoParams[2]
            )
            .map(object : PLVRxEncryptDataFunction<PLVUploadTokenVO>(PLVUploadTokenVO.DataBean::class.java) {
                // Hands the mapping function the response's data object with its encryption flag,
                // alongside the DataBean class given to its constructor.
                override fun accept(vo: PLVUploadTokenVO): Pair<Any, Boolean> {
                    return Pair(vo.getDataObj(), vo.isEncryption())
                }
            })
            .subscribeAsResult()
    }

    private suspend fun uploadImageBody(body: MultipartBody): Result<ResponseBody> {
        // The listener given here ignores both arguments it receives, and subscribeAsResult wraps
        // the response or its error in a Result.
        return PLVApiManager.getPlvLiveImagesApi(body) { _, _ -> }
            .uploadLiveImages(body)
            .subscribeAsResult()
    }
}
