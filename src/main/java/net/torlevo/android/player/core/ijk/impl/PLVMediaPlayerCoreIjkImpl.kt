/*
 * Adapts an IjkMediaPlayer to the IPLVMediaPlayerCore interface. Each setter records its value in
 * configStorage and, where the player accepts it, applies it to the player at once. setDataSource
 * then resets the player and writes the stored options, volume, speed, loop count and render view
 * again before setting the source and preparing asynchronously, so stored settings carry over to
 * every new source. The listener adapters and the render helper share the same internal player and
 * registries. destroy detaches the render view, releases the player and destroys both registries.
 */
package net.torlevo.android.player.core.ijk.impl

import android.graphics.Bitmap
import android.media.MediaFormat
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.config.PLVMediaPlayerConfigStorage
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.media.PLVMediaTrackType
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel
import net.torlevo.android.player.core.api.vo.PLVUriMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVUrlMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource
import net.torlevo.android.player.core.ijk.listener.PLVMediaPlayerIjkEventListenerAdapter
import net.torlevo.android.player.core.ijk.listener.PLVMediaPlayerIjkStateListenerAdapter
import net.torlevo.android.player.core.ijk.option.setupDefaultOption
import net.torlevo.android.player.core.ijk.render.PLVMediaPlayerIjkRenderHelper
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * Properties are initialized in declaration order, so internalPlayer, configStorage and both
 * registries must stay above the adapters and render helper that take them as constructor
 * arguments; init runs after all of them.
 */
internal class PLVMediaPlayerCoreIjkImpl : IPLVMediaPlayerCore {
    
    /**
     * 内部保存的真实的播放器
     */
    private val internalPlayer: IjkMediaPlayer = IjkMediaPlayer()
    
    /**
     * 所有的配置项的存储
     * 这里的配置项指所有需要暴露给外部进行设置的业务配置项
     * 比如倍速，音量等等
     */
    private val configStorage: PLVMediaPlayerConfigStorage = PLVMediaPlayerConfigStorage()
    
    /**
     * 状态监听注册表
     */
    override val stateListenerRegistry: PLVMediaPlayerStateListenerRegistry =
        PLVMediaPlayerStateListenerRegistry()
    
    /**
     * 用户(外部)事件回调注册表
     * 💠这里是针对用户(外部)的Listener
     */
    override val eventListenerRegistry: PLVMediaPlayerEventListenerRegistry =
        PLVMediaPlayerEventListenerRegistry()
    
    //====================================== 内置 listener  ======================================
    
    /**
     * 事件监听 适配器，作用是包装外部传进来的 Listener 并添加内部处理逻辑
     * 💠这个是用于内部 IjkMediaPlayer 的 Listener
     */
    internal val eventListenerAdapter: PLVMediaPlayerIjkEventListenerAdapter =
        PLVMediaPlayerIjkEventListenerAdapter(
            this,
            internalPlayer,
            eventListenerRegistry
        )
    
    /**
     * 状态监听 适配器，作用是包装外部传进来的 Listener 并添加内部处理逻辑
     * 💠这个是用于内部 IjkMediaPlayer 的 Listener
     */
    internal val stateListenerAdapter: PLVMediaPlayerIjkStateListenerAdapter =
        PLVMediaPlayerIjkStateListenerAdapter(
            internalPlayer,
            configStorage,
            eventListenerRegistry,
            stateListenerRegistry
        )
    
    //====================================== 内置 listener 结束 ======================================
    
    private val renderHelper: PLVMediaPlayerIjkRenderHelper =
        PLVMediaPlayerIjkRenderHelper(this, internalPlayer)
    
    /**
     * Defaults are written to storage here, not to the player; the player receives options only
     * through setOption in setDataSource and setPlayerOption.
     */
    init {
        // 写入内部默认配置
        setupDefaultOption(configStorage.internalPlayerOptionStorage)
    }
    
    /**
     * Read straight from the player on every access, with nothing cached.
     */
    override val currentPosition: Long get() = internalPlayer.currentPosition
    
    override val startTraceContent: String get() = internalPlayer.mediaPlayerPlayStartTrace.toLogContent()
    
    /**
     * 视频整体占用流量
     */
    override val trafficStatisticByteCount: Long get() = internalPlayer.trafficStatisticByteCount
    
    /**
     * Recomputed from the player's track list on every read, turning each ijk track into one
     * PLVMediaTrackInfo.
     */
    override val trackInfo: List<PLVMediaTrackInfo>
        get() = internalPlayer.trackInfo.map {
            // Missing fields get fallbacks: a null language becomes "und", a null format or MIME
            // becomes the text "null", and width or height become 0 whenever the access throws,
            // because runCatching swallows the exception.
            PLVMediaTrackInfo(
                // ijk 轨道类型：1 视频，2 音频，3 时序文本，4 字幕，5 元数据
                when (it.trackType) {
                    // Values outside 1 to 5, for example 0 or 6, fall to the else branch and
                    // become UNKNOW.
                    2 ->
                        PLVMediaTrackType.AUDIO
                    
                    1 ->
                        PLVMediaTrackType.VIDEO
                    
                    3 ->
                        PLVMediaTrackType.TIMEDTEXT
                    
                    4 ->
                        PLVMediaTrackType.SUBTITLE
                    
                    5 ->
                        PLVMediaTrackType.METADATA
                    
                    else ->
                        PLVMediaTrackType.UNKNOW
                },
                it.language ?: "und",
                it.format?.let { mediaFormat ->
                    mediaFormat.getString(MediaFormat.KEY_MIME)
                } ?: "null",
                runCatching { it.format.getInteger(MediaFormat.KEY_WIDTH) }.getOrDefault(0),
                runCatching { it.format.getInteger(MediaFormat.KEY_HEIGHT) }.getOrDefault(0),
            )
        }
    
    /**
     * Returns the same string as the provider's coreIdentifier, since both use the simple class
     * name.
     */
    override fun identifier(): String {
        return PLVMediaPlayerCoreIjkImpl::class.java.simpleName
    }
    
    /**
     * Clears only the external storage that setPlayerOption fills; the defaults in the internal
     * storage are kept.
     */
    override fun clearPlayerOption() {
        configStorage.externalPlayerOptionStorage.clean()
    }
    
    override fun destroy() {
        // The render view is detached first, while the player has not yet been released.
        renderHelper.setRenderView(null)
        internalPlayer.release()
        eventListenerRegistry.destroy()
        stateListenerRegistry.destroy()
    }
    
    override fun pause() {
        internalPlayer.pause()
    }
    
    /**
     * Delegates to the render helper; the result may be null, as the return type allows.
     */
    override fun screenShot(): Bitmap? {
        return renderHelper.screenshot()
    }
    
    /**
     * The position is passed to seekTo unchanged, without clamping.
     */
    override fun seek(position: Long) {
        internalPlayer.seekTo(position)
    }
    
    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        // The ratio is stored even when there is no view, so setRenderView can apply it when a
        // view is attached later.
        configStorage.aspectRatio = aspectRatio
        // 只有当渲染视图存在的时候才会执行 aspectRatio 的设置
        configStorage.renderView?.setVideoAspectRatio(aspectRatio)
    }
    
    override fun setDataSource(dataSource: PLVMediaDataSource) {
        
        // Reset comes first so that the options, settings and new source below are applied to a
        // player that has been reset.
        internalPlayer.reset()
        
        //================================= 设置所有播放器配置 =================================
        
        configStorage.allOptionStorage.getValues().forEach {
            // Each stored option is passed by its category index, key and value.
            internalPlayer.setOption(
                it.option.category.index,
                it.option.key,
                it.value
            )
        }
        
        //================================= 设置转换并设置用户期望配置 =================================
        
        internalPlayer.setVolume(
            configStorage.volume
                .coerceAtLeast(0).coerceAtMost(100)
                .toFloat() / 100,
            configStorage.volume
                .coerceAtLeast(0).coerceAtMost(100)
                .toFloat() / 100
        )
        // Speed and loop count are taken from storage and applied again unchanged.
        internalPlayer.setSpeed(configStorage.speed)
        internalPlayer.setLoopCount(configStorage.loopCount)
        
        //================================= 设置数据源并准备 =================================
        
        // 设置 renderView
        renderHelper.setRenderView(configStorage.renderView)
        
        // The render view is set before the source. Any other data source subclass throws
        // IllegalArgumentException here, after the player was already reset and configured, so
        // prepareAsync is not reached.
        when (dataSource) {
            is PLVUrlMediaDataSource -> {
                internalPlayer.setDataSource(dataSource.url, dataSource.headers)
            }
            
            is PLVUriMediaDataSource -> {
                // Resolving a Uri needs a Context, so the application context is passed.
                internalPlayer.setDataSource(
                    PLVApplicationContext.getApplicationContext(),
                    dataSource.uri,
                    dataSource.headers
                )
            }
            
            is PLVVodMediaDataSource -> {
                // With m3u8 bytes, the player receives both the URL and the playlist content;
                // without them, the URL is played just as a plain URL source would be.
                if (dataSource.m3u8Data != null) {
                    internalPlayer.setDataSource(
                        dataSource.url,
                        dataSource.m3u8Data,
                        dataSource.headers
                    )
                } else internalPlayer.setDataSource(dataSource.url, dataSource.headers)
            }
            
            else -> {
                throw IllegalArgumentException("IjkMediaPlayer not support DataSource of type ${dataSource::class.java.simpleName}")
            }
        }
        
        
        // Preparation runs asynchronously, and this method does not start playback itself.
        internalPlayer.prepareAsync()
    }
    
    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
        configStorage.logLevel = logLevel
        // native_setLogLevel is a static call, so the level is not tied to this instance; the
        // value is also kept in configStorage.
        IjkMediaPlayer.native_setLogLevel(logLevel.value)
    }
    
    override fun setLoopCount(count: Int) {
        // Stored so that the next setDataSource applies it again, and applied to the current
        // player at once.
        configStorage.loopCount = count
        internalPlayer.setLoopCount(count)
    }
    
    /**
     * Each option is recorded in the external storage under its option, so a later entry with the
     * same option replaces the stored one; it is also sent to the player immediately.
     */
    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
        options.forEach {
            configStorage.externalPlayerOptionStorage.set(it.option, it)
            internalPlayer.setOption(
                it.option.category.index,
                it.option.key,
                it.value
            )
        }
    }
    
    override fun setRenderView(view: IPLVMediaPlayerRenderView?) {
        // The stored aspect ratio is pushed to a new view, while a null view only clears the
        // stored view and detaches rendering.
        configStorage.renderView = view
        view?.setVideoAspectRatio(configStorage.aspectRatio)
        renderHelper.setRenderView(view)
    }
    
    override fun setSpeed(speed: Float) {
        // Stored for the next setDataSource and applied to the current player immediately.
        configStorage.speed = speed
        internalPlayer.setSpeed(speed)
    }
    
    override fun setVolume(volume: Int) {
        configStorage.volume = volume
        // The value is clamped to the range 0 to 100 and divided by 100 for both channels, so 150
        // becomes 1.0, -5 becomes 0.0 and 55 becomes 0.55. The unclamped value is the one kept in
        // storage, and setDataSource clamps it again.
        internalPlayer.setVolume(
            volume
                .coerceAtLeast(0).coerceAtMost(100)
                .toFloat() / 100,
            volume
                .coerceAtLeast(0).coerceAtMost(100)
                .toFloat() / 100
        )
    }
    
    /**
     * Calls start directly, with no check here on whether preparation has finished.
     */
    override fun start() {
        internalPlayer.start()
    }
    
}
