/*
 * Drives a video screen that can show a list of works: loadVideo fetches one work and makes it the
 * whole videoList, while loadNextPage fetches further pages and hands them to the view. toggleLike
 * and toggleFollow act on the videoList entry at position, and block, collect and download act on
 * what is passed in. Each network callback first checks that the view is still attached, then
 * updates the shared models, refreshes the view and posts bus events so other screens resync. The
 * busy flags make a second like, follow or collect request be ignored while one is in flight.
 */
package com.bririza.miaomiaovr.video.presenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.bririza.miaomiaovr.config.CityStore;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.DeleteCurrentVideoItemEventR;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.RefreshModelDetailEvent;
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus;
import com.bririza.miaomiaovr.model.event.UpdateLikeStatus;
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublicVideoPresenter extends BasePresenter<PublicVideoActivity> {

    /**
     * Sent as pageSize on every list request built in loadNextPage.
     */
    private final int PAGE_SIZE = 20;

    public boolean isSelf;
    /**
     * Index into videoList of the video on screen; getCurrentVideo, toggleLike, toggleFollow and
     * refreshTransCount all read the entry at this index.
     */
    public int position;
    /**
     * Next page to request: starts at 1 and advances only after a non-empty page arrives, so an
     * empty reply leaves it unchanged and the next call asks for the same page again.
     */
    public int page = 1;
    /**
     * Value 1 requests the local list by city and 2 requests a model's works; loadNextPage picks
     * the request from this value.
     */
    public int listType = 0;// 列表类型默认0关键词
    public boolean hasMore;
    /**
     * True while a loadNextPage request is in flight; onFinish clears it whether the request
     * succeeded or failed.
     */
    public boolean loading = false;

    public String keyword = ""; // 搜索关键字
    public String modelUserId = ""; // 模特ID

    /**
     * Set by loadVideo to a one-element list; the follow callback walks it to update every entry
     * by the same model.
     */
    public List<VideoInfo> videoList;

    /**
     * Set before the request and cleared in onFinish, so repeat taps are dropped until the reply
     * is handled.
     */
    private boolean likeLoading = false;
    private boolean followLoading = false;
    private boolean collectLoading = false;

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Increments transCnt of the current video only when its work id matches id. For example, id
     * 42 matching the work at position takes transCnt from 5 to 6 and shows 6. Any other id is
     * ignored.
     */
    public void refreshTransCount(int id){
        if (videoList.get(position).simpleWork.workId == id) {
            getView().showTransCount((++videoList.get(position).simpleWork.transCnt));
        }
    }

    /**
     * 载入下一页
     */
    public void loadNextPage() {
        // Set before the request is built and reset in the callback's onFinish.
        loading = true;
        GetRequest request = null;

        // Each list type calls its own endpoint with its own query: 0 searches by keyword, 1 sends
        // the stored city name and coordinates, and 2 asks for the works of modelUserId.
        if (listType == 0){
            request = OkGo.get("https://app.bririza.com/search/searchWork")
                    .params("keyword", keyword)
                    .params("page", page);
        }else if(listType == 1){
            request = OkGo.get("https://app.bririza.com/home/localWorkList")
                    .params("page", page)
                    .params("city", CityStore.getCityName(getView().getContext()))
                    .params("lat", CityStore.getCityLatitude(getView().getContext()))
                    .params("lot", CityStore.getCityLongitude(getView().getContext()));

        }else if(listType == 2){
            request = OkGo.get("https://app.bririza.com/work/modelWorkList").params("type", 0).params("modelUserId", modelUserId)
                    .params("page", page);
        }

        // pageSize is added to whichever request was built above.
        request.params("pageSize", PAGE_SIZE).execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getContext()) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<List<VideoInfo>>> response) {
                // If the view is gone by the time the reply arrives, nothing is touched.
                if (getView() == null)
                    return;
                List<VideoInfo> list = response.body().data;
                // A null or empty page is dropped: page stays as it is and the view receives
                // nothing.
                if (list == null || list.size() == 0) {
                    return;
                }
                // page advances before the items are handed on, so the next call asks for the
                // following page.
                page++;
                getView().addVideos(list);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading = false;
            }
        });
    }

    /**
     * 载入视频
     */
    public void loadVideo(int workId) {
        // Fetches one work's detail through a dialog callback and makes it the whole videoList, so
        // after this 0 is the only valid position.
        OkGo.<LzyResponse<VideoInfo>>get("https://app.bririza.com/work/detail")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null)
                            return;

                        VideoInfo videoInfo = response.body().data;
                        // isSelf is true when the work's model user id equals the stored user's
                        // id.
                        isSelf = videoInfo.modelInfo.userId == UserStore.getUserInfo(getView()).id;
                        List<VideoInfo> videoInfos = new ArrayList<>();
                        videoInfos.add(videoInfo);
                        videoList = videoInfos;
                        // For any non-zero price the view is told the video is paid, and this
                        // happens before it is told loading finished.
                        if (videoInfo.price != 0){
                            getView().onPaidVideo();
                        }
                        getView().onVideoLoaded();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    public VideoInfo getCurrentVideo(){
        return videoList.get(position);
    }

    /**
     * 点赞，取消赞
     */
    public void toggleLike(){
        if(likeLoading)
            return;
        likeLoading = true;
        // The entry is captured now, so the reply updates this video even if position changes
        // meanwhile.
        final VideoInfo video = videoList.get(position);
        // Flips the like state: hasLike 1 gives status 0 (unlike), and hasLike 0 gives status 1
        // (like).
        final int status = Math.abs(video.hasLike - 1);
        OkGo.<LzyResponse>post("https://app.bririza.com/social/likeWork").params("status", status).params("workId", video.simpleWork.workId).execute(new JsonCallback<LzyResponse>(getView()) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                if (getView() == null)
                    return;
                // Local state changes only after the server accepts: hasLike takes status and
                // likeCnt moves by one, so 10 likes become 11 on a like or 9 on an unlike.
                video.hasLike = status;
                if(status == 0){
                    video.simpleWork.likeCnt--;
                }else{
                    video.simpleWork.likeCnt++;
                }

                getView().refreshVideoStatus(2);
                // The events let other screens holding this work refresh; UpdateLikeStatus carries
                // the work id and whether the work is now liked.
                Bus.INSTANCE.send(new RefreshPublicVideoEvent());
                Bus.INSTANCE.send(new UpdateLikeStatus(video.simpleWork.workId, status == 1));
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                likeLoading = false;
            }
        });
    }

    /**
     * 关注，取消关注
     */
    public void toggleFollow(){
        if(followLoading)
            return;
        followLoading = true;
        final VideoInfo video = videoList.get(position);
        // Without model or work data there is nothing to follow; the flag is cleared here because
        // no request will reach onFinish.
        if (video.modelInfo == null || video.simpleWork == null){
            followLoading = false;
            ToastUtils2.show(getView(), "视频源数据出错");
            return;
        }

        // Relation 1 or 3 sends type 0 (unfollow); any other relation sends type 1 (follow).
        final int type =  video.modelInfo.relation == 1 || video.modelInfo.relation == 3 ? 0 : 1;
        OkGo.<LzyResponse>post("https://app.bririza.com/social/follow").params("type", type).params("toUserId", video.modelInfo.userId).execute(new JsonCallback<LzyResponse>(getView()) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                if (getView() == null)
                    return;
                // Every entry by the same model gets relation set to type, so after a follow each
                // shows 1 and after an unfollow each shows 0; entries without modelInfo are
                // skipped.
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).modelInfo != null && videoList.get(i).modelInfo.userId == video.modelInfo.userId) {
                        videoList.get(i).modelInfo.relation = type;
                    }
                }
                getView().refreshVideoStatus(1);

                // 发送关注事件
                Bus.INSTANCE.send(new RefreshModelDetailEvent());
                Bus.INSTANCE.send(new RefreshPublicVideoEvent());
                // UpdateFocusStatus carries the model's user id and whether that user is now
                // followed.
                Bus.INSTANCE.send(new UpdateFocusStatus(video.modelInfo.userId, type == 1));

                Bus.INSTANCE.send(new RefreshFocusEvent());
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                followLoading = false;
            }
        });
    }

    /**
     * 屏蔽视频
     *
     */
    public void blockVideo(VideoInfo video){
        // Blocks this work: on success listeners are told to drop the current item and a toast is
        // shown, while onError does nothing.
        OkGo.<LzyResponse<Object>>post("https://app.bririza.com/social/black").params("workId", video.simpleWork.workId).params("type", 1).execute(new com.bririza.miaomiaovr.common.network.callback.JsonCallback<LzyResponse<Object>>(getView().getActivity()) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<Object>> response) {
                if(getView() == null)
                    return;
                Bus.INSTANCE.send(new DeleteCurrentVideoItemEventR(0));
                ToastUtils2.show(getView().getActivity(),"操作成功，将减少此类视频的推荐");
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse<Object>> response) {
            }
        });
    }

    /**
     * 收藏视频
     */
    public void collectVideo(VideoInfo video) {
        if (collectLoading)
            return;
        collectLoading = true;
        // status is always 1, so this only adds a collection; the flag set above is cleared in
        // onFinish after success or failure.
        OkGo.<LzyResponse<Object>>post("https://app.bririza.com/social/collect")
                .params("workId", video.simpleWork.workId)
                .params("status", 1)
                .execute(new com.bririza.miaomiaovr.common.network.callback.JsonCallback<LzyResponse<Object>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<Object>> response) {
                        if (getView() == null)
                            return;
                        ToastUtils2.show(getView().getActivity(), "已收藏，你可在个人中心查看");
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<Object>> response) {
                        if (getView() == null)
                            return;
                        ToastUtils2.show(getView().getActivity(), "收藏失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        collectLoading = false;
                    }
                });
    }

    /**
     * Must be called on the UI thread with the view attached. It builds and shows a spinner that a
     * touch outside will not dismiss, then downloads on a new thread.
     */
    public void downloadVideo(String url) {
        final ProgressDialog progressDialog = new ProgressDialog(getView().getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("下载中...    ");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = downloadToFile(url, progressDialog);
                    // A null file means external storage was not mounted; throwing sends that case
                    // to the same failure path as a network or IO error.
                    if (file == null) {
                        throw new Exception("external storage not mounted");
                    }
                    // The broadcast asks the media scanner to index the new file so it shows in
                    // the gallery; the success toast follows one second later on the UI thread.
                    Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                    getView().getActivity().sendBroadcast(intentBc);
                    sleep(1000);
                    getView().getActivity().runOnUiThread(() -> {
                        onDownloadFinished(progressDialog);
                    });
                } catch (Exception e) {
                    Log.e("saveLocalVideo", e.getMessage() + "");
                    // If the view has detached, run returns without dismissing the dialog or
                    // showing the failure toast.
                    if (getView() == null)
                        return;
                    final android.app.Activity activity = getView().getActivity();
                    activity.runOnUiThread(() -> {
                        progressDialog.dismiss();
                        ToastUtils2.show(activity, "下载失败");
                    });
                }
            }

            private void onDownloadFinished(ProgressDialog progressDialog) {
                progressDialog.dismiss();
                ToastUtils2.show(getView().getActivity(), "请到相册中查看视频");
            }
        }.start();
    }

    /**
     *  下载到指定文件夹
     */
    private File downloadToFile(String urlStr, ProgressDialog progressDialog) throws Exception {
        File result = null;
        // 判断内存是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set; the dialog's maximum is the content length the
            // server reports.
            conn.setConnectTimeout(5000);
            progressDialog.setMax(conn.getContentLength());
            InputStream inputStream = conn.getInputStream();
            // 获取储存目录
            File fileDir = getView().getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Files go into a miaomiaovr folder under the app's external downloads directory,
            // which is created if missing.
            String filePath = fileDir.getPath() + "/miaomiaovr";
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
            // The name is a yyyyMMddHHmmss timestamp followed by miao_vr.mp4.
            String timeStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            File mediaFile = new File(file, timeStr + "miao_vr.mp4");
            FileOutputStream fos = new FileOutputStream(mediaFile);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                // Copies in 1 KB chunks until read returns -1, setting the dialog's progress to
                // the running byte total after each write.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    progressDialog.setProgress(total);
                }
            } finally {
                // The nested finally still closes the input streams if closing the output file
                // throws.
                try {
                    fos.close();
                } finally {
                    bis.close();
                    inputStream.close();
                }
            }
            // Reached only when the copy finished without an exception; otherwise the exception
            // propagates to run.
            result = mediaFile;
        }
        return result;
    }
}
