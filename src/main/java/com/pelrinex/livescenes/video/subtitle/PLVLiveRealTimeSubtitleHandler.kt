/*
 * Keeps the live subtitle state for one channel by merging incremental socket events with
 * snapshots loaded from the subtitle API. It exposes the current line and an index-ordered list of
 * origin and translation pairs. Every public entry point launches onto one serial scope, so events
 * are applied in arrival order. initData has to run first: until it stores the channel and viewer
 * ids, the API reload returns without loading. Both public states read as null unless the channel
 * setting enables subtitles and the latest enable event has not hidden them.
 */
package com.pelrinex.livescenes.video.subtitle

import com.pelrinex.foundationsdk.component.coroutine.subscribeAsResult
import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.livescenes.access.PLVChannelFeature
import com.pelrinex.livescenes.access.PLVChannelFeatureManager
import com.pelrinex.livescenes.net.PLVApiManager
import com.pelrinex.livescenes.socket.PLVSocketWrapper
import com.pelrinex.livescenes.video.subtitle.vo.PLVLiveSubtitleResponse
import com.pelrinex.livescenes.video.subtitle.vo.PLVLiveSubtitleSocketEventAdd
import com.pelrinex.livescenes.video.subtitle.vo.PLVLiveSubtitleSocketEventEnable
import com.pelrinex.livescenes.video.subtitle.vo.PLVLiveSubtitleSocketEventTranslate
import com.pelrinex.livescenes.video.subtitle.vo.PLVLiveSubtitleTranslation
import com.pelrinex.livescenes.video.subtitle.vo.PLVLiveSubtitleVO
import com.pelrinex.socket.net.PLVSocketApiHelper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.torlevo.android.common.libs.encdec.decodeFromJson
import net.torlevo.android.common.libs.encdec.toJson
import net.torlevo.android.common.libs.lang.state.DerivedState
import net.torlevo.android.common.libs.lang.state.MutableState
import net.torlevo.android.common.libs.lang.state.derivedStateOf
import net.torlevo.android.common.libs.lang.state.mutableStateOf

class PLVLiveRealTimeSubtitleHandler {
    /**
     * A single-thread dispatcher runs every launched block one at a time, so the mutable fields
     * here are never touched concurrently. Its thread ends when idle, so a handler that is dropped
     * leaves none behind. SupervisorJob keeps one failing block from cancelling later ones, and the
     * handler only logs the error.
     */
    private val subtitleProcessScope = CoroutineScope(
        ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, LinkedBlockingQueue()).apply { allowCoreThreadTimeOut(true) }
            .asCoroutineDispatcher() + SupervisorJob() + CoroutineExceptionHandler { _, e ->
            PLVCommonLog.exception(e)
        },
    )

    private val realTime: MutableState<PLVLiveSubtitleVO?> = mutableStateOf(null)
    private val translations: MutableState<List<PLVLiveSubtitleTranslation>?> = mutableStateOf(null)
    /**
     * Set only from the channel setting in initData; no socket event changes it.
     */
    private val enableSubtitle = mutableStateOf(false)
    /**
     * Starts true and is changed only by enable socket events, so subtitles show by default once
     * the channel setting enables them.
     */
    private val showSubtitle = mutableStateOf(true)

    /**
     * realTime keeps updating while hidden, so re-enabling shows the latest value at once.
     */
    val realTimeSubtitle: DerivedState<PLVLiveSubtitleVO?> = derivedStateOf {
        if (enableSubtitle.value == true && showSubtitle.value == true) {
            realTime.value
        } else {
            null
        }
    }
    val translateSubtitle: DerivedState<List<PLVLiveSubtitleTranslation>?> = derivedStateOf {
        if (enableSubtitle.value == true && showSubtitle.value == true) {
            translations.value
        } else {
            null
        }
    }

    /**
     * Both stay null until initData runs; loadCurrentSubtitleFromApi returns early while either is
     * null.
     */
    private var channelId: String? = null
    private var viewerId: String? = null

    private var isInitial = false
    private var originLanguage: String? = null
    internal var translateLanguage: String? = null
    /**
     * The default of Int.MAX_VALUE makes every takeLast call keep the whole list.
     */
    private var subtitleLimit: Int = Int.MAX_VALUE

    /**
     * Only the first call has any effect, and later calls with other ids are ignored. The flag is
     * set before the API load, so a load that throws does not allow a second initialisation.
     */
    fun initData(channelId: String, viewerId: String) = subtitleProcessScope.launch {
        if (isInitial) return@launch
        isInitial = true
        this@PLVLiveRealTimeSubtitleHandler.channelId = channelId
        this@PLVLiveRealTimeSubtitleHandler.viewerId = viewerId
        val setting = PLVChannelFeatureManager.onChannel(channelId).get(PLVChannelFeature.LIVE_SUBTITLE_SETTING)
        this@PLVLiveRealTimeSubtitleHandler.enableSubtitle.value = setting?.enable == true
        this@PLVLiveRealTimeSubtitleHandler.originLanguage = setting?.originLanguage
        translateLanguage = setting?.defaultTranslationLanguage
        subtitleLimit = setting?.displayLimit ?: Int.MAX_VALUE
        loadCurrentSubtitleFromApi()
    }

    /**
     * Events not matched below are ignored. Each message is queued behind earlier work, so an add
     * is applied before a translate that follows it.
     */
    fun onSubtitleSocketMessage(event: String, message: String) = subtitleProcessScope.launch {
        when (event) {
            PLVLiveSubtitleSocketEventAdd.EVENT -> {
                onSubtitleSocketMessageAdd(message)
            }

            PLVLiveSubtitleSocketEventTranslate.EVENT -> {
                onSubtitleSocketMessageTranslate(message)
            }

            PLVLiveSubtitleSocketEventEnable.EVENT -> {
                onSubtitleSocketMessageEnable(message)
            }
        }
    }

    fun setTranslateLanguage(language: String) = subtitleProcessScope.launch {
        // Normalises the casing, for example "ENGLISH" and "english" both become "English", so
        // repeated requests for the same language return early.
        val updateLanguage = language.lowercase().replaceFirstChar { it.uppercaseChar() }
        if (translateLanguage == updateLanguage) {
            return@launch
        }
        translateLanguage = updateLanguage
        // The new language is announced to the socket before the list is reloaded. The reload
        // passes false, so realTime is left alone and only translations are rebuilt with text for
        // the new language key.
        PLVSocketWrapper.getInstance().emit(
            "subtitles",
            mapOf(
                "EVENT" to "LISTEN_LANGUAGE",
                "language" to updateLanguage,
            ).toJson(),
        )
        loadCurrentSubtitleFromApi(false)
    }

    /**
     * An undecodable message is dropped. The event updates both the real-time line and the list
     * entry with the same index.
     */
    internal fun onSubtitleSocketMessageAdd(message: String) {
        val add = message.decodeFromJson<PLVLiveSubtitleSocketEventAdd?>() ?: return
        realTime.value = handleSubtitleAppend(realTime.value, add)
        val translationCache = translations.value?.find { it.index == add.index }
        // An existing entry keeps its translation and merges the new text into its origin.
        // Otherwise a new entry starts with no translation.
        val translation = translationCache?.let { old ->
            old.copy(
                origin = handleSubtitleAppend(old.origin, add),
            )
        } ?: PLVLiveSubtitleTranslation(
            index = add.index ?: 0,
            origin = handleSubtitleAppend(null, add),
            translation = null,
        )
        // Drops any entry with the same index, appends the updated one, then sorts ascending.
        // takeLast keeps only the subtitleLimit newest indices. A null add.index replaces nothing.
        val list = buildList {
            addAll(
                (translations.value?.filter { add.index == null || it.index != add.index } ?: emptyList()),
            )
            add(translation)
        }.sortedBy { it.index }.takeLast(subtitleLimit)
        translations.value = list
    }

    internal fun onSubtitleSocketMessageTranslate(message: String) {
        val translate = message.decodeFromJson<PLVLiveSubtitleSocketEventTranslate?>() ?: return
        // A translation for an index that has no origin entry yet is discarded.
        val translationCache = translations.value?.find { it.index == translate.index } ?: return
        // A translation replaces the previous one whole, with no partial merging, so
        // textStartIndex is 0.
        val update = PLVLiveSubtitleVO(
            index = translate.index ?: 0,
            isSlice = true,
            text = translate.result ?: "",
            textStartIndex = 0,
            language = translate.language ?: "",
        )
        val list = buildList {
            addAll(
                (translations.value?.filter { translate.index == null || it.index != translate.index }
                    ?: emptyList()),
            )
            add(translationCache.copy(translation = update))
        }.sortedBy { it.index }.takeLast(subtitleLimit)
        translations.value = list
    }

    /**
     * The reload runs before the flag flips, so the subtitles are already refreshed when the
     * derived states become non-null again.
     */
    internal suspend fun onSubtitleSocketMessageEnable(message: String) {
        val enable = message.decodeFromJson<PLVLiveSubtitleSocketEventEnable?>() ?: return
        val show = enable.enable == true
        if (show) {
            loadCurrentSubtitleFromApi()
        }
        showSubtitle.value = show
    }

    /**
     * Merges a partial update into a line. A different or missing old line starts fresh, with
     * replaceIndex as the offset of the stored text.
     */
    private fun handleSubtitleAppend(
        old: PLVLiveSubtitleVO?,
        add: PLVLiveSubtitleSocketEventAdd,
    ): PLVLiveSubtitleVO {
        if (old == null ||
            old.index != add.index
        ) {
            return PLVLiveSubtitleVO(
                index = add.index ?: 0,
                isSlice = add.sliceType == 2,
                text = add.text ?: "",
                textStartIndex = add.replaceIndex ?: 0,
                language = add.language ?: "",
            )
        }
        // replaceIndex is absolute, and subtracting the stored offset gives a position inside
        // old.text. Example: old text "Hello wor" at offset 0 with replaceIndex 6 and text "world"
        // keeps "Hello " and gives "Hello world". A negative result is clamped to 0, which
        // replaces the whole text.
        val textStartIndex = (add.replaceIndex ?: 0).minus(old.textStartIndex).coerceAtLeast(0)
        val isSlice = add.sliceType == 2
        val text = old.text.take(textStartIndex) + (add.text ?: "")
        return old.copy(
            isSlice = isSlice,
            text = text,
            textStartIndex = minOf(old.textStartIndex, add.replaceIndex ?: 0),
        )
    }

    /**
     * Needs ids from initData and an enabled channel setting. A failed token or list request
     * throws to the caller, which inside a launched block reaches the scope's logging handler.
     */
    internal suspend fun loadCurrentSubtitleFromApi(
        updateRealTime: Boolean = true,
        updateTranslations: Boolean = true,
    ) {
        val channelId = channelId ?: return
        val viewerId = viewerId ?: return
        val setting = PLVChannelFeatureManager.onChannel(channelId).get(PLVChannelFeature.LIVE_SUBTITLE_SETTING)
        if (setting == null || setting.enable == false) {
            return
        }
        // The chat token is fetched first because the subtitle list request needs it. Both network
        // calls run on the IO dispatcher.
        val response = withContext(Dispatchers.IO) {
            PLVSocketApiHelper.getChatToken(viewerId, channelId, "student", null).subscribeAsResult().getOrThrow()
                .let {
                    PLVApiManager.getPlvApichatApiKt().getSubtitlesList(
                        null,
                        channelId,
                        null,
                        null,
                        -1,
                        it.data.token,
                    ).getOrThrow()
                }
        }.data
        // Null or undecodable items are skipped. Each item's text is read from the raw JSON under
        // the current language keys, and a missing key gives empty text.
        val list = response?.list?.mapNotNull { json ->
            if (json == null) return@mapNotNull null
            (
                json.toJson().decodeFromJson<PLVLiveSubtitleResponse.Data.Item?>() ?: return@mapNotNull null
                ).run {
                val originLanguage = this@PLVLiveRealTimeSubtitleHandler.originLanguage
                val translateLanguage = this@PLVLiveRealTimeSubtitleHandler.translateLanguage
                PLVLiveSubtitleTranslation(
                    index = index ?: 0,
                    origin = PLVLiveSubtitleVO(
                        index = index ?: 0,
                        isSlice = this.sliceType == 2,
                        text = json.get(originLanguage)?.asString ?: "",
                        textStartIndex = 0,
                        language = originLanguage ?: "",
                    ),
                    translation = PLVLiveSubtitleVO(
                        index = index ?: 0,
                        isSlice = this.sliceType == 2,
                        text = json.get(translateLanguage)?.asString ?: "",
                        textStartIndex = 0,
                        language = translateLanguage ?: "",
                    ),
                )
            }
        }.orEmpty().sortedBy { it.index }.takeLast(subtitleLimit)
        if (updateRealTime) {
            // With an empty list this returns before translations is touched, so an empty response
            // leaves both states unchanged when updateRealTime is true. The newest line is the real-time one.
            val last = list.lastOrNull() ?: return
            realTime.value = last.origin
        }
        // When both flags are true, this runs only after a non-empty list has set realTime.
        if (updateTranslations) {
            translations.value = list
        }
    }
}
