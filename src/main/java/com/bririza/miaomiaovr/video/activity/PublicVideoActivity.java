package com.bririza.miaomiaovr.video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base.frame.title.ETitleType;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.comment.CommentPopup;
import com.bririza.miaomiaovr.common.activity.MVPActivity;
import com.bririza.miaomiaovr.image.CountFormatter;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.video.PlayerController;
import com.bririza.miaomiaovr.video.adapter.VideoListAdapter;
import com.bririza.miaomiaovr.video.presenter.PublicVideoPresenter;
import com.bririza.miaomiaovr.view.SharePanel;
import com.bririza.miaomiaovr.view.recyclerview.PagerLayoutManager;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Player of a list of works, one per page, swiped up and down. Opened with videoList + position
 * (and currentType, isMine, canRecord; page with from=2/userId, form=1 or keyword to page on
 * through the same list the grid showed), or with a single workId that it loads itself.
 * A paid work the user may not play (canPlay 0) keeps its cover and shows its price instead.
 */
public class PublicVideoActivity extends MVPActivity<PublicVideoPresenter> {
    private final PlayerController player = new PlayerController();
    private VideoListAdapter adapter;
    private PagerLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView tvPayTip;
    private SharePanel sharePanel;
    /** next pages are asked for only when the caller's list was paged (it passed "page") */
    private boolean paged;
    protected int currentType;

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
        PublicVideoPresenter p = getP();
        currentType = intent.getIntExtra("currentType", 0);
        p.isSelf = intent.getBooleanExtra("isMine", false);
        p.position = intent.getIntExtra("position", 0);
        int page = intent.getIntExtra("page", 0);
        paged = page > 0;
        if (paged) p.page = page;
        if (intent.getIntExtra("from", 0) == 2) {
            p.listType = 2;
            p.modelUserId = String.valueOf(intent.getIntExtra("userId", 0));
        } else if (intent.getIntExtra("form", 0) == 1) {
            p.listType = 1;
        } else if (intent.getStringExtra("keyword") != null) {
            p.keyword = intent.getStringExtra("keyword");
        }

        recyclerView = findViewById(R.id.recyclerView);
        tvPayTip = findViewById(R.id.tvPayTip);
        sharePanel = findViewById(R.id.sharePanel);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        layoutManager = new PagerLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Status changes rebind the page in place, so the player view stays in it.
        recyclerView.setItemAnimator(null);
        adapter = new VideoListAdapter(this);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener((a, view, position) -> onItemChild(view, position));
        player.initPlayer(this);
        layoutManager.setOnViewPagerListener(new PagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                playAt(getP().position);
                if (getP().position == adapter.getItemCount() - 1) loadMore();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                if (position == player.getCurrentIndex() && player.isAttached()) player.stopAndDetach();
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                playAt(position);
                if (isBottom) loadMore();
            }
        });

        if (!intent.getBooleanExtra("canRecord", true)) onPaidVideo();
        Object list = intent.getSerializableExtra("videoList");
        if (list instanceof List && !((List<?>) list).isEmpty()) {
            p.videoList = new ArrayList<>((List<VideoInfo>) list);
            onVideoLoaded();
        } else {
            p.loadVideo(intent.getIntExtra("workId", 0));
        }
    }

    private void loadMore() {
        if (paged && !getP().loading) getP().loadNextPage();
    }

    /** The page at position plays, unless it is a paid work the user may not play yet. */
    private void playAt(int position) {
        List<VideoInfo> list = getP().videoList;
        if (list == null || position < 0 || position >= list.size()) return;
        getP().setPosition(position);
        VideoInfo video = list.get(position);
        boolean locked = video.price != 0 && video.canPlay != 1;
        tvPayTip.setVisibility(locked ? View.VISIBLE : View.GONE);
        if (locked) {
            tvPayTip.setText(getString(R.string.video_pay_tip, video.price));
            if (player.isAttached()) player.stopAndDetach();
            return;
        }
        FrameLayout container = (FrameLayout) adapter.getViewByPosition(position, R.id.video_parent);
        if (container == null) return;
        player.attachToContainer(container, position);
        player.setCurrentIndex(position);
    }

    private void onItemChild(View view, int position) {
        VideoInfo video = adapter.getData().get(position);
        if (view.getId() == R.id.iv_avatar) {
            startActivity(new Intent().setClassName(this, "com.bririza.miaomiaovr.detail.activity.ModelDetailActivity")
                    .putExtra("userId", video.modelInfo.userId));
        } else if (view.getId() == R.id.btn_comment) {
            new XPopup.Builder(this).moveUpToKeyboard(false).asCustom(new CommentPopup(this, video)).show();
        } else if (view.getId() == R.id.ll_share) {
            sharePanel.showSharePanel(position, 0, video);
        }
    }

    /** The list is in the presenter: show it from its position. */
    public void onVideoLoaded() {
        List<VideoInfo> list = getP().videoList;
        if (getP().position >= list.size()) getP().position = 0;
        player.setVideoList(list);
        adapter.setNewData(new ArrayList<>(list));
        recyclerView.scrollToPosition(getP().position);
    }

    /** A paid work: the screen may not be recorded or captured. */
    public void onPaidVideo() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** The next page of the list arrived. */
    public void addVideos(List<VideoInfo> list) {
        player.appendVideos(list);
        adapter.addData(list);
    }

    /** 1: the author's follow state changed; 2: the like state changed. */
    public void refreshVideoStatus(int type) {
        adapter.notifyItemChanged(getP().position);
    }

    public void showTransCount(int count) {
        View tvShare = adapter.getViewByPosition(getP().position, R.id.tvShare);
        if (tvShare != null) ((TextView) tvShare).setText(CountFormatter.formatCount(count));
    }

    // PPublicVideo's callbacks, handed on to the ones above.
    public void toShowVideo() {
        onVideoLoaded();
    }

    public void setCannotRecord() {
        onPaidVideo();
    }

    public void addData(List<VideoInfo> list) {
        addVideos(list);
    }

    public void updateBusinessView(int type) {
        refreshVideoStatus(type);
    }

    public void updateTransRecord(int count) {
        showTransCount(count);
    }

    // The page's adapter calls these.
    public void pauseVideo() {
        if (player.paused) player.resume();
        else player.pause();
    }

    public void toggleLike() {
        getP().toggleLike();
    }

    public void followAuthor() {
        getP().toggleFollow();
    }

    /** Long press: collect the work, hide works like it, or save it. */
    public void onVideoLongPressed() {
        final VideoInfo video = getP().getCurrentVideo();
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

    public Context getContext() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.playWhenReady = false;
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.playWhenReady = true;
        if (player.isAttached()) player.resume();
    }

    @Override
    protected void onDestroy() {
        player.releasePlayer();
        super.onDestroy();
    }
}
