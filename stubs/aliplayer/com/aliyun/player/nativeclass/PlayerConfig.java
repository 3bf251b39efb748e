// A plain stand-in for the Aliyun player's PlayerConfig: the settings the app reads and writes back.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /** Clear the last frame when playback stops. */
    public boolean mClearFrameWhenStop = false;
    /** Buffer this much (ms) before playback starts. */
    public int mStartBufferDuration = 500;
}
