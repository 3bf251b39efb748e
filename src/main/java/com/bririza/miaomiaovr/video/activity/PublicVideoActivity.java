package com.bririza.miaomiaovr.video.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.base.frame.title.ETitleType;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.activity.ExtraActivity;
import com.bririza.miaomiaovr.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Player of a list of works, opened with either videoList + position (and currentType, isMine,
 * canRecord, page, from/userId or form/keyword to page on), or a single workId.
 */
public class PublicVideoActivity extends ExtraActivity {
    protected List<VideoInfo> videoList;
    protected int position;
    protected int workId;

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
        Intent intent = getIntent();
        Object list = intent.getSerializableExtra("videoList");
        videoList = list instanceof List ? new ArrayList<>((List<VideoInfo>) list) : new ArrayList<>();
        position = intent.getIntExtra("position", 0);
        workId = intent.getIntExtra("workId", 0);
    }
}
