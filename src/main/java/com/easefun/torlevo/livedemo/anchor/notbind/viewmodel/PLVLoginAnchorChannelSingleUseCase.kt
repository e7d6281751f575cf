/*
 * Builds a one-entry channel list from a single-channel login result. It exposes that list through
 * a derived view narrowed by live status, by channel text and by a window around the current time.
 * The setters write the three filter states, and showChannels recomputes from those states and
 * allChannels. init must run first; until then allChannels is null and showChannels is empty.
 */
package com.easefun.torlevo.livedemo.anchor.notbind.viewmodel

import com.easefun.torlevo.livedemo.anchor.shared.model.PLVLoginAnchorRepo
import com.easefun.polyv.livedemo.anchor.shared.model.vo.PLVLoginAnchorChannelData
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase.IPLVLoginAnchorChannelUseCase
import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.common.libs.lang.di.LifecycleAwareDependComponent
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.derivedStateOf
import net.torlevo.android.common.libs.lang.state.mutableStateOf

class PLVLoginAnchorChannelSingleUseCase(
    private val repo: PLVLoginAnchorRepo,
    private val coroutineScope: CoroutineScope,
) : IPLVLoginAnchorChannelUseCase, LifecycleAwareDependComponent {

    /**
     * Stays null until setupChannel runs, and the filter reads null as an empty list.
     */
    private val allChannels = mutableStateOf<List<PLVLoginAnchorChannelData>?>(null)
    override val filterLiveStatus = mutableStateOf<List<String>>(emptyList())
    override val filterChannel = mutableStateOf<String?>(null)
    override val filterDuration = mutableStateOf<Duration?>(null)

    override val showChannels = derivedStateOf {
        var temp = allChannels.value ?: emptyList()
        // liveStatus filter
        val liveStatuses = filterLiveStatus.value ?: emptyList()
        // An empty status list means no status filtering, so every channel passes.
        if (liveStatuses.isNotEmpty()) {
            temp = temp.filter { liveStatuses.contains(it.liveStatus) }
        }
        // channel filter
        val channel = filterChannel.value ?: ""
        // Null or blank text skips this step. Otherwise a channel is kept when its id or name
        // contains the text, and a null id or name counts as no match.
        if (channel.isNotBlank()) {
            temp = temp.filter { it.channelId?.contains(channel) ?: false || it.name?.contains(channel) ?: false }
        }
        // duration filter
        val duration = filterDuration.value
        if (duration != null) {
            // The window is now plus or minus the duration, inclusive. For example, a one-hour
            // duration at 12:00 keeps start times from 11:00 to 13:00.
            val now = Duration.millis(System.currentTimeMillis())
            val start = now.minus(duration)
            val end = now.plus(duration)
            temp = temp.filter {
                val startTime = try {
                    // startTime holds epoch milliseconds as a string. A missing or non-numeric
                    // value becomes null, and that channel is dropped.
                    it.startTime?.toLong()?.let { startMillis -> Duration.millis(startMillis) }
                } catch (e: Throwable) {
                    null
                }
                startTime != null && startTime >= start &&
                        startTime <= end
            }
        }
        temp
    }

    override fun init() {
        setupChannel()
    }

    private fun setupChannel() {
        // The cast throws if the login result is of another type. The !! checks below also require
        // loginVO and liveDetail to be non-null.
        val anchorLoginSingle = repo.mediator.loginAnchorResult as PLVAnchorLoginResult.SingleChannelLogin
        val loginVO = anchorLoginSingle.loginVO!!
        val liveDetail = anchorLoginSingle.liveDetail!!
        // Parses the start time in the default time zone into epoch millis. These are stored as a
        // string so the duration filter can read them back. A parse failure leaves startTime null.
        val startTimeMillis = try {
            SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).parse(liveDetail.data.startTime)?.time
        } catch (e: Throwable) {
            null
        }
        val singleChannel = PLVLoginAnchorChannelData(
            channelId = loginVO.channelId,
            name = loginVO.channelName,
            liveStatus = liveDetail.data.watchStatus,
            streamType = liveDetail.data.streamType,
            startTime = startTimeMillis?.toString(),
            coverImage = liveDetail.data.splashImg.takeIf { !it.isNullOrBlank() }
                ?: "https://images.example/default-img/cover/1.jpg"
        )
        allChannels.value = listOf(singleChannel)
    }

    override fun setFilterLiveStatus(target: List<String>) {
        filterLiveStatus.value = target
    }

    override fun setFilterChannel(channel: String?) {
        filterChannel.value = channel
    }

    override fun setFilterDuration(duration: Duration?) {
        filterDuration.value = duration
    }

    override fun onDestroy() {
        // Releases the channel and filter state sources registered to this instance.
        MutableSource.disposeAllSource(this)
    }
}
