package com.bririza.miaomiaovr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.VideoInfo;

/**
 * The share panel over a full-screen (landscape) player: holds a SharePanel and shows it for the
 * work on screen.
 */
public class SharePanelFullscreen extends FrameLayout {
    private final SharePanel sharePanel;

    public SharePanelFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_share_fullscreen, this, true);
        sharePanel = findViewById(R.id.fullscreenSharePanel);
    }

    public void show(VideoInfo videoInfo) {
        setVisibility(VISIBLE);
        sharePanel.showSharePanel(0, 0, videoInfo);
    }
}
