package com.bririza.miaomiaovr.vr;

import androidx.fragment.app.FragmentActivity;

import com.android.base.frame.mvp.LayoutIdProvider;
import com.bririza.miaomiaovr.model.SearchUserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;

import java.util.List;

/**
 * The VR channel's list page (VrVideoListFragment) and what its presenter tells it.
 */
public interface VrVideoListContract {

    interface IVideoList extends LayoutIdProvider {
        FragmentActivity getCurrentActivity();

        /** page 1 of the list */
        void setData(List<VideoInfo> data);

        void addData(List<VideoInfo> data);

        /** page 1 came back empty */
        void showEmptyView();

        void onFinishRequest();

        void notMore();

        void updateLike(int position);

        void updateCollection(int position);

        void toPlayVideo(VideoInfo po);

        /** paid by points, not enough of them: recharge or share to unlock */
        void showShareTipDialog(int workId);

        /** paid by coins and enough of them: confirm buys */
        void showChargeDialog(int workId, VideoInfo videoInfo);

        /** paid by coins, not enough of them: confirm opens the recharge dialog */
        void showPayTipDialog(int workId, VideoInfo videoInfo);

        /** enough points: confirm buys */
        void payScoreDialog(VideoInfo videoInfo);

        /** neither enough: recharge coins or earn points */
        void scoreCoinDialog(VideoInfo videoInfo);

        void setUserList(List<SearchUserInfo> data);

        /** after a purchase or a share that unlocks (isForWatch) */
        void refreshMyBuyVideo(boolean isForWatch);

        /** the work's detail, to open its comments */
        void setCanPLay(VideoInfo po);
    }
}
