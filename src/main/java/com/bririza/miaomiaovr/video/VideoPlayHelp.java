/*
 * Drives an Aliyun list player through a single reusable player view (a TextureView plus a play
 * icon) that is moved into whichever FrameLayout shows the current item. refreshData and addData
 * register each video URL under its workId string as uid, and startPlay, pause, resume and stop
 * act on that registered list. initPlayer must run before startPlay, stopPlay or the pause calls,
 * and refreshData must run before addData, since the view, the player and vList start out null.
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

import java.util.List;

public class VideoPlayHelp {
    private AliListPlayer mListPlayer;
    private TextureView mTextureView;
    private Surface mSurface;
    private ImageView mPlayIcon;

    private List<VideoInfo> vList;
    public  boolean isPause=false;
    private View mPlayerViewContainer;



    /**
     * The caller's list becomes vList itself, so a later addData grows the caller's list too. If
     * this runs before initPlayer, only vList is kept and no sources are registered, because
     * initPlayer adds none.
     */
    public  void refreshData(List<VideoInfo> list){
        vList = list;
        if(mListPlayer!=null){
            mListPlayer.clear();
            for (VideoInfo videoInfo : vList) {
                String urlSource = videoInfo.simpleWork.videoUrl;
                String uid = videoInfo.simpleWork.workId + "";
                mListPlayer.addUrl(urlSource, uid);
            }
        }
    }

    public void addData(List<VideoInfo> list){
        vList.addAll(list);
        if(mListPlayer!=null){
            for (VideoInfo videoInfo : list) {
                String urlSource = videoInfo.simpleWork.videoUrl;
                String uid = videoInfo.simpleWork.workId + "";
                mListPlayer.addUrl(urlSource, uid);
            }
        }
    }


    public VideoPlayHelp() {
    }

    public void initPlayer(Context context) {
        mPlayerViewContainer = View.inflate(context, R.layout.layout_player_view, null);
        mPlayIcon = mPlayerViewContainer.findViewById(R.id.iv_play);
         //初始化视频显示控件
        mTextureView = mPlayerViewContainer.findViewById(R.id.video_textureview);
        // The player cannot draw until the TextureView's surface exists. That surface is attached
        // and redrawn when it appears, and detached before it is released when it goes away.
        // Returning true lets the TextureView release its SurfaceTexture.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurface = new Surface(surfaceTexture);
                if(mListPlayer!=null){
                    mListPlayer.setSurface(mSurface);
                    mListPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if(mListPlayer!=null){
                    mListPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if(mListPlayer!=null){
                    mListPlayer.setSurface(null);
                }
                if(mSurface!=null){
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        mListPlayer = AliPlayerFactory.createAliListPlayer(context);
        // 设置硬解码
        mListPlayer.enableHardwareDecoder(true);
        mListPlayer.setPreloadCount(1);
        PlayerConfig config = mListPlayer.getConfig();
        // Stopping clears the last frame from the shared view, so the view does not show the
        // previous video when it is moved to another parent.
        config.mClearFrameWhenStop = true;
        mListPlayer.setConfig(config);
        mListPlayer.enableLog(true);
        mListPlayer.setLoop(true);
        // With auto-play off, playback starts only in onPrepared and only when isPause is false,
        // so a pause made before preparation finishes is kept.
        mListPlayer.setAutoPlay(false);
        mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);

        mListPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if(!isPause){
                    mListPlayer.start();
                }
            }
        });

        mListPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
            }
        });

        mListPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {
            }
        });

        mListPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // On a stream-open error the item at mCurrentPosition is selected again by its
                // uid. That position changes only through setCurrentPosition.
                if(errorInfo.getCode() == ErrorCode.ERROR_DEMUXER_OPENSTREAM){
                    VideoInfo videoInfo = vList.get(mCurrentPosition);
                    mListPlayer.moveTo(videoInfo.simpleWork.workId+ "");
                }
            }
        });

        // The uid is parsed back to an int, which works because every uid is a workId string added
        // by refreshData or addData.
        mListPlayer.setOnSeekCompleteListener(()->Bus.INSTANCE.send(new PlayVideoEvent(Integer.parseInt(mListPlayer.getCurrentUid()))));

    }

    /**
     * startPlay reads mCurrentPosition to choose the step but never updates it; callers set it.
     * mLastStopPosition is only stored and returned here.
     */
    private int mCurrentPosition = 0;
    private int mLastStopPosition = -1;
    public void setCurrentPosition(int position){
        this.mCurrentPosition = position;
    }
    public int getCurrentPosition(){
        return mCurrentPosition;
    }

    public void setLastStopPosition(int position){
        this.mLastStopPosition = position;
    }
    public int getLastStopPosition(){
        return mLastStopPosition;
    }

    /**
     * isPause is cleared and the icon hidden even when the position is out of range. Example: with
     * mCurrentPosition 3, position 4 calls moveToNext, 2 calls moveToPrev and 7 calls moveTo with
     * that item's workId.
     */
    public void startPlay(FrameLayout parent, int position) {
        isPause=false;
        if(mPlayIcon!=null){
            mPlayIcon.setVisibility(View.GONE);
        }
        if(position <0 || position >=vList.size()) return;
        VideoInfo videoInfo = vList.get(position);
        // A view can have only one parent, so it is detached before being added again; index 0
        // places it beneath the parent's other children.
        ViewParent container = mPlayerViewContainer.getParent();
        if(container instanceof FrameLayout){
            ((ViewGroup) container).removeView(mPlayerViewContainer);
        }
        if(parent!=null){
            parent.addView(mPlayerViewContainer, 0);
        }
        if(position - mCurrentPosition == 1){
            // 正常滑动到下一个
            mListPlayer.moveToNext();
        }else if(position - mCurrentPosition == -1){
            mListPlayer.moveToPrev();
        }else{
            mListPlayer.moveTo(videoInfo.simpleWork.workId+ "");
        }
    }

    public String getCurrentId(){
        return mListPlayer.getCurrentUid();
    }

    /**
     * The surface is set to null here; onSurfaceTextureAvailable attaches it again once the view
     * is shown in a parent.
     */
    public void stopPlay() {
        mListPlayer.stop();
        mListPlayer.setSurface(null);
        ViewParent container = mPlayerViewContainer.getParent();
        if(container instanceof  FrameLayout){
            ((FrameLayout) container).removeView(mPlayerViewContainer);
        }
    }

    /**
     * True while the player view is attached to any parent, not only to a FrameLayout.
     */
    public boolean isHasPlayView(){
        return  mPlayerViewContainer.getParent() != null ;
    }


    public void pausePlay() {
        isPause=true;
        if(mPlayIcon!=null){
            mPlayIcon.setVisibility(View.VISIBLE);
        }
        mListPlayer.pause();
    }

    public void resumePlay() {
        isPause=false;
        if(mPlayIcon!=null){
            mPlayIcon.setVisibility(View.GONE);
        }
        mListPlayer.start();
    }

    /**
     * After release the player cannot be used again; a new initPlayer call is needed to play.
     */
    public void releasePlay() {
        stopPlay();
        mListPlayer.clear();
        mListPlayer.release();
    }
}
