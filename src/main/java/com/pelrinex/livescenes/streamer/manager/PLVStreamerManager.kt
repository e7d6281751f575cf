/*
 * Replaces a channel's cover image in four steps. The bitmap is cropped when needed to a 16:9
 * centre region no larger than 1920x1080 and JPEG-encoded, while a signed request fetches an
 * upload token at the same time. The bytes are then posted as a multipart form built from that
 * token. Finally, the remote URL is written into the channel's basic settings through a second
 * signed call. Everything runs in runBlocking inside Observable.create, so subscribing blocks the
 * subscribing thread until the chain ends. Any failure, including a failed token or upload Result,
 * reaches the subscriber through onError.
 */
package com.pelrinex.livescenes.streamer.manager

import android.graphics.Bitmap
import com.pelrinex.foundationsdk.component.coroutine.subscribeAsResult
import com.pelrinex.foundationsdk.sign.PLVKeyTag
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import com.pelrinex.livescenes.model.PLVChannelSettingReqVO
import com.pelrinex.livescenes.model.PLVUploadTokenVO
import com.pelrinex.livescenes.net.PLVApiManager
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import java.io.ByteArrayOutputStream
import kotlin.math.abs

object PLVStreamerManagerKt {

    /**
     * Target frame size; only its ratio and upper bounds are used, since cropping never scales
     * pixels.
     */
    private const val splashViewWidth = 1920
    private const val splashViewHeight = 1080
    private const val splashQuality = 80

    /**
     * 更改频道封面
     */
    @JvmStatic
    fun updateChannelSplashImage(
          appId: String,
          appSecret: String,
          channelId: String,
          splashImage: Bitmap
    ): Observable<String> = Observable.create { emitter ->
        try {
            // The value passed to onNext is the URL that ends the runBlocking block, so onComplete
            // follows only after every step has succeeded.
            emitter.onNext(runBlocking {
                // Resampling on Default and the token request on IO do not depend on each other,
                // so both start here and are joined by the awaits below.
                val deferredSplashImage = async(Dispatchers.Default) {
                    resampleSplashImage(splashImage)
                }

                val deferredUploadTokenVO = async(Dispatchers.IO) {
                    requestUploadToken(appId, appSecret, channelId)
                }

                val splashImageData = deferredSplashImage.await()
                // getOrThrow turns a failed token Result into an exception, which the catch below
                // forwards to onError.
                val uploadTokenVO = deferredUploadTokenVO.await().getOrThrow()

                // The millisecond timestamp gives each upload a distinct name unless two uploads
                // for the same channel start in the same millisecond.
                val fileName = "splashImg_Android_${channelId}_${System
                      .currentTimeMillis()}.jpg"
                // The key sits under the directory granted by the token, and the same key later
                // forms the public URL.
                val fileKey = "${uploadTokenVO.data.dir}${fileName}"
                val requestBody = MultipartBody.Builder().apply {
                    setType(MultipartBody.FORM)
                    addFormDataPart("key", fileKey)
                    addFormDataPart("policy", uploadTokenVO.data.policy)
                    addFormDataPart("OSSAccessKeyId", uploadTokenVO.data.accessid)
                    addFormDataPart("signature", uploadTokenVO.data.signature)
                    addFormDataPart("success_action_status", "200")
                    addFormDataPart("callback", uploadTokenVO.data.encodedCallback)
                    addFormDataPart(
                          "file",
                          fileName,
                          splashImageData.toRequestBody("image/jpeg".toMediaTypeOrNull())
                    )
                }.build()

                val remoteSplashImageUrl = withContext(Dispatchers.IO) {
                    // The response body is discarded: only success matters, and the URL is built
                    // from the key rather than read from the response.
                    uploadImageBody(requestBody).getOrThrow()
                    "https://liveimages.example/${fileKey}"
                }

                withContext(Dispatchers.IO) {
                    val channelSettingVO = PLVChannelSettingReqVO().apply {
                        basicSetting = PLVChannelSettingReqVO.BasicSettingBean().apply {
                            splashImg = remoteSplashImageUrl
                        }
                    }
                    val timestamp = System.currentTimeMillis()
                    // One timestamp is both signed and sent, so they always match. The three
                    // returned entries go to separate parameters of the update call.
                    val signatureNonce = PLVSignCreator.createSignWithSignatureNonceEncrypt(
                          appSecret,
                          mapOf(
                                "appId" to appId,
                                "channelId" to channelId,
                                "timestamp" to timestamp.toString()
                          )
                    )
                    // Only when this update succeeds does the URL become the result; its failure
                    // is thrown to onError.
                    PLVApiManager.getPlvLiveStatusApi().updateChannelSetting(
                          PLVKeyTag.createKey(appSecret),
                          channelId,
                          timestamp,
                          appId,
                          signatureNonce[0],
                          channelSettingVO,
                          PLVSignCreator.getSignatureMethod(),
                          signatureNonce[1],
                          signatureNonce[2]
                    ).subscribeAsResult().getOrThrow()
                }
                remoteSplashImageUrl
            })
            emitter.onComplete()
        } catch (e: Throwable) {
            // Exceptions from any step, including the rethrown Result failures, end up here.
            emitter.onError(e)
        }
    }

    /**
     * 压缩、裁剪封面照片
     */
    suspend fun resampleSplashImage(splashImage: Bitmap): ByteArray {
        // 裁剪
        val resampledBitmap = if (abs(splashImage.width.toFloat() / splashImage.height.toFloat() -
                                    splashViewWidth.toFloat() / splashViewHeight) < 1e-6 &&
                            splashImage.width <= splashViewWidth &&
                            splashImage.height <= splashViewHeight
                ) {
                    // An image already at the target ratio and within bounds is encoded as is,
                    // without a copy.
                    splashImage
                } else {
                    // For example, a 1000x1000 image keeps width 1000. Its ratio 1 is below 16:9,
                    // so the height becomes 562 and the crop starts at (0, 219).
                    var clippingWidth = splashImage.width.coerceAtMost(splashViewWidth)
                    var clippingHeight = splashImage.height.coerceAtMost(splashViewHeight)
                    if (clippingWidth.toFloat() / clippingHeight.toFloat() > splashViewWidth.toFloat() /
                          splashViewHeight) {
                        // For example, 3000x1000 is first capped to 1920x1000. The ratio 1.92
                        // exceeds 16:9, so the width becomes 1777 and the crop starts at (612, 0).
                        clippingWidth = (splashViewWidth.toFloat() / splashViewHeight * clippingHeight).toInt()
                    } else {
                        clippingHeight = (clippingWidth / (splashViewWidth.toFloat() / splashViewHeight)).toInt()
                    }
                    Bitmap.createBitmap(
                          splashImage,
                          (splashImage.width / 2 - clippingWidth / 2),
                          (splashImage.height / 2 - clippingHeight / 2),
                          clippingWidth,
                          clippingHeight
                    )
                }
        // Encodes as JPEG at quality 80 and copies the bytes out before closing the stream.
        return ByteArrayOutputStream().let {
            resampledBitmap.compress(Bitmap.CompressFormat.JPEG, splashQuality, it)
            it.flush()
            val byteArray = it.toByteArray()
            it.close()
            return@let byteArray
        }
    }

    /**
     * 上传
     */
    private suspend fun uploadImageBody(requestBody: MultipartBody): Result<ResponseBody> {
        // The progress callback given to the API factory ignores both of its arguments.
        return PLVApiManager.getPlvLiveImagesApi(requestBody) { _, _ -> }.uploadLiveImages(requestBody).subscribeAsResult()
    }

    /**
     * 获取封面上传用的token
     */
    private suspend fun requestUploadToken(
          appId: String,
          appSecret: String,
          channelId: String
    ): Result<PLVUploadTokenVO> {
        // The string timestamp is signed and then sent unchanged.
        val timestamp = System.currentTimeMillis().toString()
        val signatureNonce = PLVSignCreator.createSignWithSignatureNonceEncrypt(
              appSecret,
              mapOf(
                    "appId" to appId,
                    "channelId" to channelId,
                    "timestamp" to timestamp,
              )
        )
        // The response is mapped through RequestUploadTokenFunction before subscribeAsResult, so
        // any error becomes a failed Result instead of a throw.
        return PLVApiManager.getPlvLiveStatusApi()
            .getUploadToken2(
                  appId,
                  timestamp,
                  signatureNonce[0],
                  channelId,
                  PLVSignCreator.getSignatureMethod(),
                  signatureNonce[1],
                  signatureNonce[2],
            ).map(RequestUploadTokenFunction(
                  PLVUploadTokenVO.DataBean::class.java
            )).subscribeAsResult()
    }
}
