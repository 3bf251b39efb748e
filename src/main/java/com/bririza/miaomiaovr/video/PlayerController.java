/*
 * Moves one AliListPlayer and one inflated view, a TextureView with a play button, between page
 * containers, so one player serves the whole video list. Each video is registered under its workId
 * as a string uid, and moveTo, error retry and seek events find it by that uid. attachToContainer
 * re-parents the view into a cell and picks the video, stopAndDetach and pause undo this, and the
 * surface listener gives the player the texture's Surface whenever one exists. initPlayer must run
 * before attach, detach or isAttached, which use rootView.
 */
package com.bririza.miaomiaovr.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.eightbitlab.rxbus.Bus;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.PlayVideoEvent;
import com.bririza.miaomiaovr.view.LoadingView;

import java.util.List;

public class PlayerController {
    /**
     * Held by reference; appendVideos adds to this same list, so the caller's list grows too.
     */
    private List<VideoInfo> videoList;
    /**
     * Changed only through setCurrentIndex; attachToContainer compares against it but never
     * updates it.
     */
    private int currentIndex = 0;
    /**
     * -1 means no index has been recorded; this class only stores and returns it.
     */
    private int loadedIndex = -1;
    /**
     * Set by pause and cleared by resume and attachToContainer, for callers to read.
     */
    public boolean paused = false;
    /**
     * When false, every loading event and state change pauses the player again, because auto-play
     * would otherwise start it; resume also starts playback only while this is true.
     */
    public boolean playWhenReady = true;

    /**
     * URLs are registered only when the player already exists, and initPlayer adds none, so a list
     * set before initPlayer never reaches the player.
     */
    public synchronized void setVideoList(List<VideoInfo> videoList){
        this.videoList = videoList;
        if(player != null){
            // Clearing first keeps the player's uids one-to-one with the new list.
            player.clear();
            for(VideoInfo info : this.videoList) {
                player.addUrl(info.simpleWork.videoUrl, info.simpleWork.workId + "");
            }
        }
    }

    /**
     * Requires an earlier setVideoList, because videoList starts null.
     */
    public synchronized void appendVideos(List<VideoInfo> videos){
        videoList.addAll(videos);
        if(player != null){
            for(VideoInfo info : videos) {
                player.addUrl(info.simpleWork.videoUrl, info.simpleWork.workId + "");
            }
        }
    }

    private View rootView;
    private TextureView textureView;
    private Surface playerSurface;
    private ImageView playButton;
    private FrameLayout container;
    private AliListPlayer player;
    public void initPlayer(Context context){
        rootView = View.inflate(context, R.layout.layout_player_view, null);
        playButton = rootView.findViewById(R.id.iv_play);
        textureView = rootView.findViewById(R.id.video_textureview);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Makes a new Surface each time the texture appears; when a player exists it is
                // bound, and redraw repaints the current frame onto it.
                Surface view = new Surface(surface);
                playerSurface = view;
                if (player != null) {
                    player.setSurface(view);
                    player.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (player != null) player.redraw();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Unbinds the player before the Surface is released, so it never draws into a
                // released surface; returning true lets the TextureView release the SurfaceTexture
                // itself.
                if (player != null) player.setSurface(null);
                if (playerSurface != null) {
                    playerSurface.release();
                    playerSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        player = AliPlayerFactory.createAliListPlayer(context);
        player.enableHardwareDecoder(true);
        // Preloads up to 10 list entries.
        player.setPreloadCount(10);
        PlayerConfig config = player.getConfig();
        // Stopping clears the last frame, so a detached view does not keep showing the old video.
        config.mClearFrameWhenStop = true;
        config.mStartBufferDuration = 10;
        player.setConfig(config);
        player.enableLog(true);
        player.setLoop(true);
        // With looping and auto-play, moving to a uid starts that video, and it repeats until it
        // is paused or stopped.
        player.setAutoPlay(true);
        player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        player.setOnRenderingStartListener(this::onRenderingStart);
        player.setOnStateChangedListener(this::onPlayerStateChanged);
        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                getLoadingView().start();
                if(!playWhenReady){
                    player.pause();
                }
            }

            @Override
            public void onLoadingEnd() {
                getLoadingView().stop();
                if(!playWhenReady){
                    player.pause();
                }
            }

            @Override
            public void onLoadingProgress(int i, float v) {
                if(!playWhenReady){
                    player.pause();
                }
            }
        });
        player.setOnErrorListener(this::onPlayerError);
        player.setOnSeekCompleteListener(this::onSeekCompleted);
    }

    private void onRenderingStart() {
        // The thumbnail belongs to the cell, not to rootView, so it is found through rootView's
        // current parent and hidden once the first frame renders.
        ViewGroup pr = (ViewGroup) rootView.getParent();
        if(pr != null)
            pr.<ImageView>findViewById(R.id.iv_thumbnail).setVisibility(View.GONE);
        getLoadingView().stop();
        // If the texture is not visible when rendering starts, playback is paused at once.
        if(!textureView.isShown()){
            player.pause();
        }
    }

    private void onPlayerStateChanged(int state) {
        if(!playWhenReady){
            player.pause();
        }
    }

    // Retry the current video after a loading timeout or a failure to open the stream
    private void onPlayerError(ErrorInfo errorInfo){
        if(errorInfo.getCode() == ErrorCode.ERROR_LOADING_TIMEOUT
                || errorInfo.getCode() == ErrorCode.ERROR_DEMUXER_OPENSTREAM){
            VideoInfo info = videoList.get(currentIndex);
            player.moveTo(info.simpleWork.workId + "");
        }
    }

    private void onSeekCompleted(){
        // The uid was built from workId + "", so parseInt turns it back into the workId for
        // PlayVideoEvent.
        Bus.INSTANCE.send(new PlayVideoEvent(Integer.parseInt(player.getCurrentUid())));
    }

    private LoadingView getLoadingView(){
        // Searches the current container, so it needs a container set by attachToContainer.
        return container.findViewById(R.id.loadingView);
    }

    public void setCurrentIndex(int index){
        currentIndex = index;
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    public void setLoadedIndex(int loadedIndex) {
        this.loadedIndex = loadedIndex;
    }

    public int getLoadedIndex() {
        return loadedIndex;
    }

    /**
     * The container is replaced and paused cleared before the index is checked; an out-of-range
     * index therefore swaps the container but neither moves the player nor re-parents the view.
     */
    public void attachToContainer(FrameLayout container, int index){
        this.container = container;
        paused = false;
        if(playButton != null){
            playButton.setVisibility(View.GONE);
        }
        if(index < 0 || index >= videoList.size()) return;
        VideoInfo info = videoList.get(index);
        // Neighbours use relative moves and other jumps use the uid. For example, with
        // currentIndex 3, index 4 calls moveToNext, index 2 calls moveToPrev and index 7 calls
        // moveTo with its workId.
        if(index - currentIndex == 1) {
            player.moveToNext();
        }else if(index - currentIndex == -1){
            player.moveToPrev();
        }else{
            player.moveTo(info.simpleWork.workId+"");
        }
        // Removes the view from its previous cell first, because a view can have only one parent.
        ViewParent pr = rootView.getParent();
        if(pr != null)
            ((ViewGroup)pr).removeView(rootView);
        // Index 0 puts the video below the cell's other children, so the thumbnail and loading
        // view draw over it.
        container.addView(rootView, 0);
        getLoadingView().start();
    }

    public String getCurrentVideoUid(){
        if(player == null) return null;
        return player.getCurrentUid();
    }

    public void stopAndDetach(){
        player.stop();
        player.setSurface(null);
        ViewParent pr = rootView.getParent();
        // Only a FrameLayout parent gets the view removed, its thumbnail shown again and its
        // loading view stopped.
        if(pr instanceof FrameLayout){
            ((FrameLayout) pr).removeView(rootView);
            ((FrameLayout)pr).<ImageView>findViewById(R.id.iv_thumbnail).setVisibility(View.VISIBLE);
            getLoadingView().stop();
        }
    }

    public boolean isAttached(){
        return rootView.getParent() != null;
    }

    public void pause(){
        paused = true;
        if(playButton != null){
            playButton.setVisibility(View.VISIBLE);
        }
        if(player == null) return;
        player.pause();
    }

    public void resume(){
        paused = false;
        if(playButton != null){
            playButton.setVisibility(View.GONE);
        }
        if(player == null) return;
        // The play button is hidden even when playWhenReady is false and the player stays paused.
        if(playWhenReady)
            player.start();
    }

    public void releasePlayer(){
        if(player == null) return;
        // The surface is unbound before release; the player field still holds the released
        // instance afterwards.
        player.setSurface(null);
        player.release();
    }
}
