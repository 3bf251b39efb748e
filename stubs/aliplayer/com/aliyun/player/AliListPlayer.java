// A plain stand-in for the Aliyun list player: there is no video decoder or renderer here, so it only keeps
// its list of URLs by uid, the current uid, its settings and its state (idle, initalized, prepared, started,
// paused, stopped), and fires the prepared, rendering-start and state-changed callbacks that the calls
// imply, on the main looper. Loading, error and seek callbacks never fire: nothing is loaded or played.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.nativeclass.PlayerConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AliListPlayer implements IPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> urls = new LinkedHashMap<>();
    private String currentUid;
    private int state = idle;
    private boolean rendered;
    private int moves;
    private PlayerConfig config = new PlayerConfig();
    private boolean hardwareDecoder;
    private boolean log;
    private int preloadCount;
    private boolean loop;
    private boolean autoPlay;
    private float volume = 1f;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private Surface surface;
    private OnPreparedListener onPreparedListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnStateChangedListener onStateChangedListener;
    private OnLoadingStatusListener onLoadingStatusListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    AliListPlayer() {
    }

    public void addUrl(String url, String uid) {
        urls.put(uid, url);
    }

    public void clear() {
        urls.clear();
    }

    public String getCurrentUid() {
        return currentUid;
    }

    /** Makes uid's source current and prepares it; it starts once prepared when autoplay is on. */
    public boolean moveTo(String uid) {
        if (!urls.containsKey(uid)) {
            return false;
        }
        currentUid = uid;
        rendered = false;
        setState(initalized);
        final int move = ++moves;
        handler.post(() -> {
            if (move != moves || state != initalized) {
                return;
            }
            state = prepared;
            notifyState(prepared);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (autoPlay) {
                start();
            }
        });
        return true;
    }

    public boolean moveToNext() {
        List<String> uids = new ArrayList<>(urls.keySet());
        int index = uids.indexOf(currentUid);
        return index >= 0 && index + 1 < uids.size() && moveTo(uids.get(index + 1));
    }

    public boolean moveToPrev() {
        List<String> uids = new ArrayList<>(urls.keySet());
        int index = uids.indexOf(currentUid);
        return index > 0 && moveTo(uids.get(index - 1));
    }

    /** Plays a prepared or paused source; the first start after preparing "renders" its first frame. */
    public void start() {
        if (state != prepared && state != paused) {
            return;
        }
        setState(started);
        if (!rendered) {
            rendered = true;
            handler.post(() -> {
                if (onRenderingStartListener != null) {
                    onRenderingStartListener.onRenderingStart();
                }
            });
        }
    }

    public void pause() {
        if (state == started) {
            setState(paused);
        }
    }

    public void stop() {
        if (state != idle && state != stopped) {
            moves++;
            setState(stopped);
        }
    }

    /** Ends the player: no callback fires after this. */
    public void release() {
        moves++;
        urls.clear();
        currentUid = null;
        state = idle;
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onRenderingStartListener = null;
        onStateChangedListener = null;
        onLoadingStatusListener = null;
        onErrorListener = null;
        onSeekCompleteListener = null;
    }

    private void setState(final int newState) {
        state = newState;
        handler.post(() -> notifyState(newState));
    }

    private void notifyState(int newState) {
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(newState);
        }
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void enableHardwareDecoder(boolean enable) {
        hardwareDecoder = enable;
    }

    public void enableLog(boolean enable) {
        log = enable;
    }

    public void setPreloadCount(int count) {
        preloadCount = count;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Nothing is drawn, so there is nothing to redraw. */
    public void redraw() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }
}
