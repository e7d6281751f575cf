/*
 * Routes every call to one MediaPlayer. A prepared flag decides whether a call reaches it now or,
 * for a seek or a pause, is kept for onPrepared. onPrepared applies the pending seek (or the
 * seek-at-start option) and tells the prepared and audio-format listeners. It then starts playback
 * unless a pause was asked for or start-on-prepared is 0.
 */
package com.easefun.polyv.mediasdk.player;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.easefun.polyv.mediasdk.player.IjkMediaPlayer, the vendor's native ijkplayer fork, which no registry
 * serves. It hands playback on to android.media.MediaPlayer (under Robolectric its shadow simulates a source described
 * with ShadowMediaPlayer.addMediaInfo). Of the options it honours the player options start-on-prepared (default 1)
 * and seek-at-start; the ffmpeg ones have no meaning for MediaPlayer and are only kept until reset(). Calls that
 * MediaPlayer refuses before prepare answer as ijk does (0, ignored), and a pause before prepare holds the auto start.
 */
public class IjkMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    private static int logLevel;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, String> options = new HashMap<>();
    private final PlayStartTrace trace = new PlayStartTrace();
    private boolean prepared;
    private boolean pauseRequested;
    private boolean renderStarted;
    private long pendingSeek = -1;
    private float speed = 1F;
    private int loopCount = 1;
    private int loopsPlayed;
    private long trafficBase;
    private File m3u8File;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnAudioFormatListener onAudioFormatListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> {
            // loop count 0 loops for ever, n plays n times
            if (loopCount == 0 || ++loopsPlayed < loopCount) {
                player.seekTo(0);
                player.start();
            } else if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            return onErrorListener != null && onErrorListener.onError(this, what, extra);
        });
        player.setOnInfoListener((mp, what, extra) -> notifyInfo(what, extra));
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, percent);
        });
        // MediaPlayer reports no sample aspect ratio: its pixels are square
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (onVideoSizeChangedListener != null) onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, 1, 1);
        });
    }

    private void onPrepared() {
        prepared = true;
        trace.preparedAt = SystemClock.elapsedRealtime();
        long seek = pendingSeek >= 0 ? pendingSeek : parseLong(options.get(OPT_CATEGORY_PLAYER + "/seek-at-start"), 0);
        if (seek > 0) player.seekTo((int) seek);
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
        notifyAudioFormat();
        if (!pauseRequested && parseLong(options.get(OPT_CATEGORY_PLAYER + "/start-on-prepared"), 1) != 0) start();
    }

    private void notifyAudioFormat() {
        for (MediaPlayer.TrackInfo track : getTrackInfo()) {
            MediaFormat format = track.getFormat();
            if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO && format != null
                    && format.containsKey(MediaFormat.KEY_SAMPLE_RATE) && onAudioFormatListener != null) {
                int channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 2;
                onAudioFormatListener.onAudioFormat(this, format.getInteger(MediaFormat.KEY_SAMPLE_RATE), channels, 16);
                return;
            }
        }
    }

    private boolean notifyInfo(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The level is kept in a field that nothing reads, whereas ijkplayer passes it to its native
     * logging.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(int category, String name, String value) {
        options.put(category + "/" + name, value);
    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        trace.dataSourceAt = SystemClock.elapsedRealtime();
        trafficBase = uidTraffic();
        if (headers == null || headers.isEmpty()) player.setDataSource(path);
        else player.setDataSource(path, headers);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        trace.dataSourceAt = SystemClock.elapsedRealtime();
        trafficBase = uidTraffic();
        player.setDataSource(context, uri, headers);
    }

    /**
     * Fork only: plays the given m3u8 content; its relative URIs are resolved against the url.
     */
    public void setDataSource(String url, byte[] m3u8, Map<String, String> headers) throws IOException {
        StringBuilder playlist = new StringBuilder();
        for (String line : new String(m3u8, StandardCharsets.UTF_8).split("\r?\n")) {
            boolean relative = !line.isEmpty() && !line.startsWith("#") && !line.contains("://");
            playlist.append(relative ? URI.create(url).resolve(line.trim()).toString() : line).append('\n');
        }
        deleteM3u8File();
        m3u8File = File.createTempFile("ijk", ".m3u8");
        try (FileOutputStream out = new FileOutputStream(m3u8File)) {
            out.write(playlist.toString().getBytes(StandardCharsets.UTF_8));
        }
        setDataSource(m3u8File.getPath(), headers);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        if (!prepared) return;
        player.start();
        if (speed != 1F) applySpeed();
        if (!renderStarted) {
            renderStarted = true;
            trace.firstRenderAt = SystemClock.elapsedRealtime();
            notifyInfo(MEDIA_INFO_AUDIO_RENDERING_START, 0);
        }
    }

    public void pause() {
        if (prepared) player.pause();
        else pauseRequested = true;
    }

    public void seekTo(long msec) {
        if (prepared) player.seekTo((int) msec);
        else pendingSeek = msec;
    }

    public void reset() {
        player.reset();
        options.clear();
        prepared = false;
        pauseRequested = false;
        renderStarted = false;
        pendingSeek = -1;
        loopsPlayed = 0;
        trace.dataSourceAt = trace.preparedAt = trace.firstRenderAt = 0;
        deleteM3u8File();
    }

    public void release() {
        player.release();
        prepared = false;
        deleteM3u8File();
    }

    private void deleteM3u8File() {
        if (m3u8File != null) m3u8File.delete();
        m3u8File = null;
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared && player.isPlaying()) applySpeed();
    }

    // Only while playing: MediaPlayer starts a prepared or paused player when it gets a speed.
    private void applySpeed() {
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Never null: empty before prepare or when MediaPlayer cannot tell. */
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        try {
            MediaPlayer.TrackInfo[] tracks = prepared ? player.getTrackInfo() : null;
            return tracks != null ? tracks : new MediaPlayer.TrackInfo[0];
        } catch (RuntimeException e) {
            return new MediaPlayer.TrackInfo[0];
        }
    }

    /** Bytes this app received since the data source was set (MediaPlayer keeps no count of its own). */
    public long getTrafficStatisticByteCount() {
        long now = uidTraffic();
        return now > 0 && trafficBase > 0 ? now - trafficBase : 0;
    }

    private static long uidTraffic() {
        return TrafficStats.getUidRxBytes(Process.myUid());
    }

    public PlayStartTrace getMediaPlayerPlayStartTrace() {
        return trace;
    }

    /** Fork only: times of the last start of playback. */
    public static class PlayStartTrace {
        private long dataSourceAt;
        private long preparedAt;
        private long firstRenderAt;

        public String toLogContent() {
            return "prepare_cost=" + (preparedAt > 0 ? preparedAt - dataSourceAt : -1)
                    + ",first_render_cost=" + (firstRenderAt > 0 ? firstRenderAt - dataSourceAt : -1);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnAudioFormatListener(OnAudioFormatListener listener) {
        onAudioFormatListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared(IjkMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IjkMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(IjkMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(IjkMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(IjkMediaPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IjkMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    public interface OnAudioFormatListener {
        void onAudioFormat(IjkMediaPlayer mp, int sampleRate, int channels, int bitDepth);
    }
}
