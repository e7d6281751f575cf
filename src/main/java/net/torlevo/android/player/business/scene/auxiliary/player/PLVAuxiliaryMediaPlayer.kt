/*
 * Shows one ad or intro at a time for a bound player: show ends any previous content, records the
 * data source and callback, emits the show event, then starts a main-thread job. Images load on an
 * IO thread into the image view while a delay runs; videos play on a core chosen by probe score.
 * Every ending goes through finish, which cancels the job, drops the completion observer, pauses
 * video and clears state; only a notifying finish calls the saved callback.
 */
package net.torlevo.android.player.business.scene.auxiliary.player

import android.graphics.BitmapFactory
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.torlevo.android.common.libs.lang.state.MutableObserver
import net.torlevo.android.player.business.PLVMediaPlayerPool
import net.torlevo.android.player.business.scene.auxiliary.listener.IPLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.business.scene.auxiliary.listener.PLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.business.scene.auxiliary.listener.PLVAuxiliaryOnShowAdvertEvent
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAuxiliaryMediaDataSource
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.model.api.playerHttpClient
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.vo.PLVUrlMediaDataSource
import okhttp3.Request

/**
 * 伴音播放器：图片广告显示在图片view中，视频广告与片头片尾由内核播放在渲染view中，各自展示到时间后回到绑定的播放器
 */
class PLVAuxiliaryMediaPlayer(
    private val delegate: PLVBaseMediaPlayerDelegate = PLVBaseMediaPlayerDelegate(),
) : IPLVAuxiliaryMediaPlayer, IPLVMediaPlayerCore by delegate {

    private val registry = PLVAuxiliaryMediaPlayerListenerRegistry()
    override val auxiliaryListenerRegistry: IPLVAuxiliaryMediaPlayerListenerRegistry get() = registry

    private var renderImageView: ImageView? = null
    private var dataSource: PLVAuxiliaryMediaDataSource? = null
    private var onFinish: (() -> Unit)? = null
    private var job: Job? = null
    private var completedObserver: MutableObserver<Unit>? = null

    override val bindingHandler: IPLVAuxiliaryMediaPlayerBindingHandler = object : IPLVAuxiliaryMediaPlayerBindingHandler {
        override fun show(content: PLVMediaPlayTargetContent, onFinish: () -> Unit) {
            // The previous content ends silently, so its callback is never invoked once it has
            // been replaced.
            finish(false)
            // Any other data source type throws ClassCastException here.
            val dataSource = content.dataSource as PLVAuxiliaryMediaDataSource
            this@PLVAuxiliaryMediaPlayer.dataSource = dataSource
            this@PLVAuxiliaryMediaPlayer.onFinish = onFinish
            registry.onShowAdvertEvent.value = PLVAuxiliaryOnShowAdvertEvent(content.stage, dataSource)
            job = PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.Main) {
                if (dataSource.isImage) {
                    // The image loads in a child coroutine, so the countdown below starts at once
                    // rather than after the download.
                    launch { showImage(dataSource.url) }
                } else {
                    playVideo(content, dataSource)
                }
                // A video whose showDuration is 0 has no timer and ends only on completion; an
                // image with 5000 waits 5 s even if loading fails.
                if (dataSource.isImage || dataSource.showDuration > 0) {
                    delay(dataSource.showDuration)
                    finish(true)
                }
            }
        }

        override fun stop() = finish(false)
    }

    override fun skip() {
        // With nothing shown, or when skipping is not allowed, nothing happens.
        if (dataSource?.canSkip == true) {
            finish(true)
        }
    }

    override fun setRenderImageView(renderImageView: ImageView) {
        this.renderImageView = renderImageView
    }

    override fun destroy() {
        finish(false)
        delegate.destroy()
        registry.destroy()
    }

    private suspend fun showImage(url: String) {
        val bitmap = withContext(Dispatchers.IO) {
            // Any network or decode failure gives null, which clears the image view instead of
            // throwing.
            runCatching {
                playerHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    response.body?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                }
            }.getOrNull()
        }
        renderImageView?.setImageBitmap(bitmap)
    }

    private fun playVideo(content: PLVMediaPlayTargetContent, dataSource: PLVAuxiliaryMediaDataSource) {
        val source = PLVUrlMediaDataSource(dataSource.url)
        // The core is created once and kept across shows; it is replaced only when it is null.
        if (delegate.internalPlayer == null) {
            delegate.internalPlayer = PLVMediaPlayerPool.coreProviders.maxBy { it.probe(source) }.provide()
        }
        delegate.setPlayerOption(content.playerOptions)
        // The end of the video finishes the content and returns to the bound player.
        completedObserver = delegate.eventListenerRegistry.onCompleted.observe { finish(true) }
        delegate.setDataSource(source)
    }

    /** 结束正在展示的内容；[notify] 为 true 时回到绑定的播放器 */
    private fun finish(notify: Boolean) {
        // The callback is copied before the state is cleared, so it can still be invoked at the
        // end.
        val onFinish = onFinish
        job?.cancel()
        job = null
        completedObserver?.dispose()
        completedObserver = null
        // Only a showing video needs pausing; with nothing shown, dataSource is null and the check
        // fails.
        if (dataSource?.isImage == false) {
            delegate.pause()
        }
        renderImageView?.setImageDrawable(null)
        dataSource = null
        this.onFinish = null
        if (notify) {
            onFinish?.invoke()
        }
    }
}
