package net.torlevo.android.media.cast

import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.common.libs.lang.retry
import net.torlevo.android.common.libs.lang.di.DependScope
import net.torlevo.android.media.cast.model.listener.PLVMediaCastListenerRegistry
import net.torlevo.android.media.cast.model.natives.PLVMediaCastNative
import net.torlevo.android.media.cast.model.vo.PLVMediaCastDevice
import net.torlevo.android.media.cast.model.vo.PLVMediaCastException
import net.torlevo.android.media.cast.model.vo.PLVMediaCastPlayState
import net.torlevo.android.media.cast.usecase.PLVMediaCastUseCases

/**
 * Media cast controller is designed to encap all cast control actions.
 * A failure in execution will be returned as [Result.failure] type with a [PLVMediaCastException] cause.
 *
 * @property device The cast device of current cast session.
 */
class PLVMediaCastController(
  dependScope: DependScope,
  val device: PLVMediaCastDevice,
) {

  internal val useCases: PLVMediaCastUseCases = dependScope.get(PLVMediaCastUseCases::class.java)

  val listenerRegistry: PLVMediaCastListenerRegistry = dependScope.get(PLVMediaCastListenerRegistry::class.java)

  /**
   * Get play state.
   * If get success, the cast state will also be updated with the transport info.
   *
   * @return The media cast play state.
   */
  suspend fun getPlayState(): Result<PLVMediaCastPlayState> {
    return withRetry {
      val playInfo = PLVMediaCastNative.nGetTransportInfo()
      useCases.updateMediaCastStateUseCase.updateTransportInfo(playInfo)
      // The value is read back from the registry after the transport info is applied, so a
      // registry with no play state yet reports STOPPED.
      listenerRegistry.playState.value ?: PLVMediaCastPlayState.STOPPED
    }
  }

  /**
   * Get total duration.
   * If get success, the cast state's duration will also be updated.
   *
   * @return Now total duration of cast media.
   */
  suspend fun getDuration(): Result<Duration> {
    return withRetry {
      val duration = PLVMediaCastNative.nGetDuration()
      // Negative values are native error codes, not durations. Throwing inside the retry block
      // means the read is retried, and the cached duration is never overwritten with an error
      // code.
      if (duration < 0) throw PLVMediaCastException.failCastControl(duration.toInt())
      useCases.updateMediaCastStateUseCase.updateDuration(duration)
      Duration.seconds(duration)
    }
  }

  /**
   * Get current cast media play position.
   * If get success, the cast state's current position will also be updated.
   *
   * @return Current cast media play position.
   */
  suspend fun getCurrentPosition(): Result<Duration> {
    return withRetry {
      val position = PLVMediaCastNative.nGetCurrentPosition()
      if (position < 0) throw PLVMediaCastException.failCastControl(position.toInt())
      useCases.updateMediaCastStateUseCase.updateCurrentPosition(position)
      Duration.seconds(position)
    }
  }

  /**
   * Get volume of the cast device.
   * If get success, the cast state's volume will also be updated.
   *
   * @return Now volume of the cast device.
   */
  suspend fun getVolume(): Result<Int> {
    return withRetry {
      val volume = PLVMediaCastNative.nGetVolume()
      if (volume < 0) throw PLVMediaCastException.failCastControl(volume)
      useCases.updateMediaCastStateUseCase.updateVolume(volume)
      volume
    }
  }

  /**
   * Start to play media.
   * As well as [listenerRegistry] play state will be updated to "PLAYING".
   */
  suspend fun play(): Result<Unit> {
    return withRetry {
      val status = PLVMediaCastNative.nCastControlPlay()
      if (status != 0) throw PLVMediaCastException.failCastControl(status)
      // The play state is set locally, and only after the native call returns 0. A failed attempt
      // leaves the previous state in place.
      listenerRegistry.playState.value = PLVMediaCastPlayState.PLAYING
    }
  }

  /**
   * Pause playing media.
   * As well as [listenerRegistry] play state will be updated to "PAUSED".
   */
  suspend fun pause(): Result<Unit> {
    return withRetry {
      val status = PLVMediaCastNative.nCastControlPause()
      if (status != 0) throw PLVMediaCastException.failCastControl(status)
      listenerRegistry.playState.value = PLVMediaCastPlayState.PAUSED
    }
  }

  /**
   * Stop playing media.
   * As well as [listenerRegistry] play state will be updated to "STOPPED".
   */
  suspend fun stop(): Result<Unit> {
    return withRetry {
      val status = PLVMediaCastNative.nStopCast()
      // Stop failures use their own exception type, separate from the other control calls.
      if (status != 0) throw PLVMediaCastException.failStopCast(status)
      listenerRegistry.playState.value = PLVMediaCastPlayState.STOPPED
    }
  }

  /**
   * Set the volume of cast device.
   * The volume range is [0, 100].
   * As well as the cast state's volume will be updated to [volume].
   *
   * @param volume The volume of cast device.
   */
  suspend fun setVolume(volume: Int): Result<Unit> {
    // These checks run before the retry wrapper, so an out-of-range volume throws
    // IllegalArgumentException to the caller instead of coming back as a Result.failure.
    require(volume >= 0) { "Volume must be >= 0" }
    require(volume <= 100) { "Volume must be <= 100" }

    return withRetry {
      val status = PLVMediaCastNative.nSetVolume(volume)
      if (status != 0) throw PLVMediaCastException.failCastControl(status)
      useCases.updateMediaCastStateUseCase.updateVolume(volume)
    }
  }

  /**
   * Seek to the [duration] point.
   *
   * It will update the cast state's current position
   * to [duration] if seek success.
   *
   * See [getCurrentPosition].
   *
   * @param duration The point of seeking.
   */
  suspend fun seek(duration: Duration): Result<Unit> {
    val position = duration.toSeconds()
    // As with setVolume, a negative position throws here directly rather than being returned as a
    // failure Result.
    require(position >= 0) { "seek position must be >= 0" }

    return withRetry {
      val status = PLVMediaCastNative.nSeek(position)
      if (status != 0) throw PLVMediaCastException.failCastControl(status)
      // The cached position takes the requested seek target, not a position read back from the
      // device.
      useCases.updateMediaCastStateUseCase.updateCurrentPosition(duration.toSeconds())
    }
  }

  // Runs the block with retries, waiting 200, 400 and 800 ms between attempts
  private suspend fun <T> withRetry(block: suspend () -> T): Result<T> {
    return retry(listOf(200L, 400L, 800L), block)
  }

}
