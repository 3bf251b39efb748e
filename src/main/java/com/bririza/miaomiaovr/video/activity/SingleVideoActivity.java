package com.bririza.miaomiaovr.video.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.base.frame.title.ETitleType;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.activity.ExtraActivity;
import com.bririza.miaomiaovr.model.VideoInfo;

/**
 * Player of one work, opened with the VideoInfo extra "video".
 */
public class SingleVideoActivity extends ExtraActivity {
    protected VideoInfo video;

    @Override
    public int getLayoutId() {
        return R.layout.activity_public_video;
    }

    @Override
    protected ETitleType showToolBarType() {
        return ETitleType.NO_TITLE;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        video = (VideoInfo) getIntent().getSerializableExtra("video");
    }
}
