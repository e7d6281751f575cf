/*
 * Decodes SVGA animation files from assets through the shared SVGAParser and hands the results on
 * as SVGADrawable objects. The init block runs on first use of the object and gives the shared
 * parser the application context, when one is available, before any decode here. The plain loader
 * decodes on every call and reports through the caller's callbacks. The SVGAImageView extension
 * keeps decoded entities in a map keyed by file name, sets the drawable and may start playback,
 * and can register a lifecycle observer that drops the map entry when the view's screen is
 * destroyed.
 */
package com.pelrinex.thirdpart.svga

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.foundationsdk.utils.PLVAppUtils
import com.pelrinex.foundationsdk.utils.PLVSugarUtil

/**
 * desc: SVGA助手类。
 *
 * <br> [PLVSvgaHelper.loadFromAssets]，从assets文件夹中读取文件名为[fileName]的SVGA文件，并得到[SVGADrawable]
 * <br> [SVGAImageView.loadFromAssets]，从assets文件夹中读取文件名为[fileName]的SVGA文件，并可以指定是否在页面销毁后清除
 */
object PLVSvgaHelper {

    private val TAG = PLVSvgaHelper::class.java.simpleName

    /**
     * 保存SVGAVideoEntity，使用完后动态清除，避免泄露内存
     */
    private val svgaVideoEntityMap = mutableMapOf<String, SVGAVideoEntity>()

    init {
        PLVAppUtils.getApp()?.let {
            SVGAParser.shareParser().init(it)
        }
    }

    /**
     * 从assets文件夹中读取文件名为[fileName]的SVGA文件，并得到[SVGADrawable]
     */
    @JvmStatic
    @JvmOverloads
    fun loadFromAssets(fileName: String,
                       onSuccess: PLVSugarUtil.Consumer<SVGADrawable>,
                       onError: PLVSugarUtil.Callback? = null) {

        // Nothing is cached here, so each call decodes the file again, even one the extension has
        // already cached.
        SVGAParser.shareParser().decodeFromAssets(fileName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                onSuccess.accept(SVGADrawable(videoItem))
            }

            // With no onError given, a failure is only logged.
            override fun onError() {
                PLVCommonLog.e(TAG, "loadFromAssets error: $fileName")
                onError?.onCallback()
            }
        })
    }

    /**
     * 从assets文件夹中读取文件名为[fileName]的SVGA文件，并自动播放[autoPlay]，支持绑定[LifecycleOwner]自动销毁[bindLifecycle]
     */
    @JvmStatic
    @JvmOverloads
    fun SVGAImageView.loadFromAssets(fileName: String,
                                     autoPlay: Boolean = true,
                                     bindLifecycle: Boolean = true) {

        /**
         * [SVGADrawable]加载成功回调
         */
        val parseCompletion = PLVSugarUtil.Consumer<SVGADrawable> { drawable ->
            setImageDrawable(drawable)
            if (autoPlay) {
                startAnimation()
            }
        }

        // On a cache hit a fresh SVGADrawable wraps the stored entity, and no observer is added,
        // so only the call that decoded the file binds the entry to a lifecycle.
        if (svgaVideoEntityMap.containsKey(fileName)) {
            parseCompletion.accept(SVGADrawable(svgaVideoEntityMap[fileName]!!))
        } else {
            SVGAParser.shareParser().decodeFromAssets(fileName, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // Stored before the drawable is set, so any later call for this file reuses
                    // the entity instead of decoding again.
                    svgaVideoEntityMap[fileName] = videoItem
                    parseCompletion.accept(SVGADrawable(videoItem))
                }

                // This variant has no error callback, so on failure the view keeps whatever
                // drawable it had.
                override fun onError() {
                    PLVCommonLog.e(TAG, "loadFromAssets error: $fileName")
                }
            })

            // 当前所在的页面销毁时清除缓存
            (context as? LifecycleOwner)?.takeIf { bindLifecycle }?.let { activity ->
                activity.lifecycle.addObserver(object : GenericLifecycleObserver {
                    // Called for every lifecycle change, but it checks the owner's current state
                    // rather than the event, and only DESTROYED acts.
                    override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
                        if (source?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
                            // Removing the entry makes the next load decode the file again. The
                            // entity is not cleared: views of other screens may still draw it.
                            svgaVideoEntityMap.remove(fileName)
                        }
                    }
                })
            }
        }
    }

}
