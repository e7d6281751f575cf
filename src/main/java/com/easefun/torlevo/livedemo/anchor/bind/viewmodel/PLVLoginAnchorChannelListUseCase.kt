/*
 * Loads the channels related to the anchor page by page in the background and publishes a filtered
 * view of them. init starts the fetch on the supplied coroutine scope, and each page appended
 * replaces allChannels with a longer list. showChannels is derived from allChannels and the three
 * filter states through processAllFilter, so changing either the data or a filter yields a new
 * shown list. The setters only write the filter states, and onDestroy disposes the state sources
 * registered for this object.
 */
package com.easefun.torlevo.livedemo.anchor.bind.viewmodel

import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorRepo
import com.easefun.polyv.livedemo.anchor.shared.model.vo.PLVLoginAnchorChannelData
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.IPLVLoginAnchorChannelUseCase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.common.libs.lang.di.LifecycleAwareDependComponent
import net.torlevo.android.common.libs.lang.retry
import net.torlevo.android.common.libs.lang.state.DerivedState
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.MutableState
import net.torlevo.android.common.libs.lang.state.derivedStateOf
import net.torlevo.android.common.libs.lang.state.mutableStateOf

class PLVLoginAnchorChannelListUseCase(
    private val repo: PLVLoginAnchorRepo,
    private val coroutineScope: CoroutineScope,
) : IPLVLoginAnchorChannelUseCase, LifecycleAwareDependComponent {
    /**
     * The job is kept so that a repeated fetch cancels the running one instead of leaving two
     * loops writing allChannels.
     */
    private var fetchAllChannelsJob: Job? = null
    /**
     * This stays null until the first page arrives, and showChannels treats null as an empty list.
     */
    private val allChannels = mutableStateOf<List<PLVLoginAnchorChannelData>?>(null)
    override val filterLiveStatus = mutableStateOf<List<String>>(emptyList())
    override val filterChannel = mutableStateOf<String?>(null)
    override val filterDuration = mutableStateOf<Duration?>(null)
    /**
     * Built with derivedStateOf around processAllFilter, which reads allChannels and all three
     * filter states.
     */
    override val showChannels = derivedStateOf {
        processAllFilter(allChannels.value ?: emptyList())
    }

    override fun init() {
        fetchAllChannels()
    }

    private fun fetchAllChannels() {
        fetchAllChannelsJob?.cancel()
        // The fetch runs on Dispatchers.IO, so network calls stay off the main thread and
        // allChannels is written from a background thread.
        fetchAllChannelsJob = coroutineScope.launch(Dispatchers.IO) {
            val fetchSize = 1000L
            var current = 1
            val data = mutableListOf<PLVLoginAnchorChannelData>()
            var fetchComplete = false

            // Fetch page by page until the fetched pages cover all items
            while (!fetchComplete) {
                // A response whose success is not true is turned into an exception inside the
                // retry block, so it counts as a failed request. If retry still ends in failure,
                // getOrThrow ends the coroutine and the pages loaded so far stay published.
                val response = retry {
                    val r = repo.listAnchorRelatedChannels(
                        pageSize = fetchSize,
                        pageNumber = current.toLong()
                    ).getOrThrow()
                    if (r.success != true) {
                        throw IllegalArgumentException("list anchor related channels failed")
                    }
                    r
                }.getOrThrow()
                // Null entries become channel data with all fields null, and a page with missing
                // contents adds nothing.
                data.addAll(response.data?.contents?.map { e ->
                    PLVLoginAnchorChannelData(
                        channelId = e?.channelId,
                        name = e?.name,
                        liveStatus = e?.liveStatus,
                        streamType = e?.streamType,
                        startTime = e?.startTime,
                        coverImage = e?.coverImageMergeBackgroundId
                    )
                } ?: emptyList())
                // A copy is published after each page, so the list grows as pages load instead of
                // appearing all at once.
                allChannels.value = data.toList()

                // The loop stops once the requested pages cover totalItems. For example, with 2500
                // items, page 3 gives 3000 >= 2500 and ends the loop. A missing totalItems counts
                // as 0, which ends the loop after the first page.
                fetchComplete = current * fetchSize >= (response.data?.totalItems ?: 0)
                current++
            }
        }
    }

    override fun setFilterLiveStatus(target: List<String>) {
        filterLiveStatus.value = target
    }

    override fun setFilterChannel(target: String?) {
        filterChannel.value = target
    }

    override fun setFilterDuration(target: Duration?) {
        filterDuration.value = target
    }

    /**
     * The filters apply in order: live status, then text, then time window. Each filter that is
     * empty, blank or null is skipped, so with none set the whole list is returned.
     */
    private fun processAllFilter(list: List<PLVLoginAnchorChannelData>): List<PLVLoginAnchorChannelData> {
        var result = list.toList()

        run {
            val target = filterLiveStatus.value ?: emptyList()
            if (target.isNotEmpty()) {
                // Keeps only channels whose liveStatus exactly equals one of the selected values.
                result = result.filter { it.liveStatus in target }
            }
        }

        run {
            // A null or whitespace-only value disables this filter. Otherwise, a case-sensitive
            // substring match on either channel id or name keeps the channel.
            val target = filterChannel.value ?: ""
            if (target.isNotBlank()) {
                result = result.filter {
                    it.channelId?.contains(target) == true || it.name?.contains(target) == true
                }
            }
        }

        run {
            val target = filterDuration.value
            if (target != null) {
                // Keeps channels whose start time lies within target before or after now. For
                // example, a one-hour target keeps starts from one hour ago through one hour
                // ahead.
                val now = Duration.millis(System.currentTimeMillis())
                val start = now - target
                val end = now + target
                result = result.filter {
                    // A start time that is null or fails to convert with toLong becomes null, and
                    // that channel is dropped.
                    val startTime = runCatching { it.startTime?.let { e -> Duration.millis(e.toLong()) } }.getOrNull()
                    startTime != null && startTime >= start && startTime <= end
                }
            }
        }

        return result
    }

    override fun onDestroy() {
        // Disposes the state sources tied to this object when its owning lifecycle is destroyed.
        MutableSource.disposeAllSource(this)
    }
}
