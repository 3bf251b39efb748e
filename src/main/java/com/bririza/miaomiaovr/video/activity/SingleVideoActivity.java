/*
 * Shows one work, passed as the VideoInfo extra "video", in a fixed layout. The cover, avatar,
 * name, description and counts are filled once from that object, and a PlayerController plays it
 * from a one-item list attached at index 0. Every click and gesture listener hands the same video
 * object to the SingleVideoPresenter. refreshVideoStatus reads the object's fields again on each
 * call, so it shows whatever values they hold at that moment. The player follows the activity's
 * lifecycle: it is paused in onPause, resumed in onResume and released in onDestroy.
 */
package com.bririza.miaomiaovr.video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.base.frame.title.ETitleType;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.comment.CommentPopup;
import com.bririza.miaomiaovr.common.activity.MVPActivity;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.image.CountFormatter;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.video.PlayerController;
import com.bririza.miaomiaovr.video.presenter.SingleVideoPresenter;
import com.bririza.miaomiaovr.view.DouYinHeaderView;
import com.bririza.miaomiaovr.view.LikeLayout;
import com.bririza.miaomiaovr.view.SharePanel;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Player of one work, opened with the VideoInfo extra "video": plays it, and likes it, follows
 * its author, collects it, comments and shares on it.
 */
public class SingleVideoActivity extends MVPActivity<SingleVideoPresenter> {
    /**
     * One controller per activity: it is set up at the end of initData and released in onDestroy.
     */
    private final PlayerController player = new PlayerController();
    /**
     * Set once from the intent; every listener below, showMenu and refreshVideoStatus read this
     * one object.
     */
    protected VideoInfo video;

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_video;
    }

    @Override
    protected ETitleType showToolBarType() {
        return ETitleType.NO_TITLE;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Null when the extra is absent; the activity then closes before any view reads from it.
        video = (VideoInfo) getIntent().getSerializableExtra("video");
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        if (video == null) {
            finish();
            return;
        }
        ImageLoadUtil.loadImage(this, video.simpleWork.coverImg, findViewById(R.id.iv_thumbnail));
        ImageLoadUtil.loadHeaderAvatar(this, video.modelInfo, (DouYinHeaderView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_title)).setText(video.modelInfo.nickName);
        ((TextView) findViewById(R.id.tv_desc)).setText(video.simpleWork.intro != null ? video.simpleWork.intro : "");
        ((TextView) findViewById(R.id.tvMessage)).setText(CountFormatter.formatCount(video.simpleWork.commentCnt));
        ((TextView) findViewById(R.id.tvShare)).setText(CountFormatter.formatCount(video.simpleWork.transCnt));
        // Draws the initial like count, heart image and follow button before any user action.
        refreshVideoStatus(0);

        LikeLayout likeLayout = findViewById(R.id.like_layout);
        // A single tap toggles playback by reading player.paused, so a tap while paused resumes
        // and a tap while playing pauses.
        likeLayout.setOnPauseListener(() -> {
            if (player.paused) player.resume();
            else player.pause();
        });
        // A double tap only likes: when hasLike is already 1 it does nothing, so it never unlikes.
        // like_btn below calls toggleLike whatever the state.
        likeLayout.setOnLikeListener(() -> {
            if (video.hasLike == 0) getP().toggleLike(video);
        });
        // A long press opens the same three-item menu as showMenu.
        likeLayout.setOnLongListener(this::showMenu);
        findViewById(R.id.like_btn).setOnClickListener(v -> getP().toggleLike(video));
        // refreshVideoStatus hides this follow view for the user's own work or an author already
        // followed.
        findViewById(R.id.lottieAnimationView).setOnClickListener(v -> getP().toggleFollow(video));
        findViewById(R.id.btn_comment).setOnClickListener(v ->
                new XPopup.Builder(this).moveUpToKeyboard(false).asCustom(new CommentPopup(this, video)).show());
        // Position 0 is passed because this screen holds only one work.
        findViewById(R.id.ll_share).setOnClickListener(v ->
                ((SharePanel) findViewById(R.id.sharePanel)).showSharePanel(0, 0, video));
        findViewById(R.id.iv_avatar).setOnClickListener(v ->
                startActivity(new Intent().setClassName(this, "com.bririza.miaomiaovr.detail.activity.ModelDetailActivity")
                        .putExtra("userId", video.modelInfo.userId)));

        // The controller works on a list and an index; here the list holds just this work, so 0 is
        // the only index passed to attachToContainer.
        List<VideoInfo> list = new ArrayList<>();
        list.add(video);
        // initPlayer runs before setVideoList and attachToContainer.
        player.initPlayer(this);
        player.setVideoList(list);
        player.attachToContainer(findViewById(R.id.video_parent), 0);
    }

    /** Shows the like count and state and whether the author can still be followed. */
    public void refreshVideoStatus(int type) {
        ((TextView) findViewById(R.id.tvLike)).setText(CountFormatter.formatCount(video.simpleWork.likeCnt));
        ((ImageView) findViewById(R.id.ivLike)).setImageResource(video.hasLike == 1 ? R.mipmap.comment_red_heart : R.mipmap.comment_gray_heart);
        // With no stored user, me is null and the work never counts as the user's own.
        UserInfo me = UserStore.getUserInfo(this);
        // Compares the stored user's id with the author's userId.
        boolean mine = me != null && me.id == video.modelInfo.userId;
        // relation values 1 and 3 both count as followed; any other value leaves the follow view
        // visible unless the work is the user's own.
        boolean followed = video.modelInfo.relation == 1 || video.modelInfo.relation == 3;
        findViewById(R.id.lottieAnimationView).setVisibility(mine || followed ? View.GONE : View.VISIBLE);
    }

    /**
     * Item 0 collects the work, item 1 blocks it, and any other index downloads
     * simpleWork.videoUrl.
     */
    private void showMenu() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"收藏", "不感兴趣", "保存到本地"}, (d, which) -> {
                    if (which == 0) getP().collectVideo(video);
                    else if (which == 1) getP().blockVideo(video);
                    else getP().downloadVideo(video.simpleWork.videoUrl);
                })
                .show();
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // playWhenReady is cleared here and set again in onResume, so it is false for as long as
        // the activity is paused.
        player.playWhenReady = false;
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.playWhenReady = true;
        // The player was attached in initData, so resume is called without the isAttached check
        // the list player uses.
        player.resume();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy.
        player.releasePlayer();
        super.onDestroy();
    }
}
