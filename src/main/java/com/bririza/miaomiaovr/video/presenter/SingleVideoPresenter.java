/*
 * Handles actions on a single video screen: like, follow, block, collect and download each work on
 * the VideoInfo or URL passed in, not on a stored list. Network replies check that the view is
 * still attached, then change the passed model only after the server accepts. They then refresh
 * the view and post bus events so that list screens can resync. Only following has a busy flag;
 * the download runs on its own thread and reports back on the UI thread.
 */
package com.bririza.miaomiaovr.video.presenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.DeleteCurrentVideoItemEventR;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent;
import com.bririza.miaomiaovr.model.event.UpdateLikeStatus;
import com.bririza.miaomiaovr.video.activity.SingleVideoActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SingleVideoPresenter extends com.android.base.frame.mvp.BasePresenter<SingleVideoActivity> {

    public boolean isSelf;

    public int position;
    public String caption = "";

    /**
     * Set while a follow request is in flight so repeat taps are ignored; cleared in onFinish, or
     * at once when the model data is missing.
     */
    private boolean followLoading = false;
    public void toggleLike(VideoInfo video){
        // hasLike 1 gives status 0 (unlike) and 0 gives status 1 (like); no flag holds back a
        // second request while the first is pending.
        final int status = Math.abs(video.hasLike - 1);
        OkGo.<LzyResponse>post("https://app.bririza.com/social/likeWork").params("status", status).params("workId", video.simpleWork.workId).execute(new JsonCallback<LzyResponse>(getView()) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                if (getView() == null)
                    return;
                // The passed object itself is updated, so any list holding it sees the new hasLike
                // and likeCnt, for example 10 likes becoming 11 after a like.
                video.hasLike = status;
                if(status == 0){
                    video.simpleWork.likeCnt--;
                }else{
                    video.simpleWork.likeCnt++;
                }

                getView().refreshVideoStatus(2);
                Bus.INSTANCE.send(new RefreshPublicVideoEvent());
                Bus.INSTANCE.send(new UpdateLikeStatus(video.simpleWork.workId, status == 1));
            }
        });
    }

    /**
     * 关注，取消关注
     */
    public void toggleFollow(VideoInfo video){
        if(followLoading)
            return;
        followLoading = true;
        // Missing model or work data stops the method before any request and shows a toast.
        if (video.modelInfo == null || video.simpleWork == null){
            ToastUtils2.show(getView(), "视频源数据出错");
            followLoading = false;
            return;
        }

        // Relation 1 or 3 makes the request an unfollow (type 0); anything else makes it a follow
        // (type 1).
        final int type =  video.modelInfo.relation == 1 || video.modelInfo.relation == 3 ? 0 : 1;
        OkGo.<LzyResponse>post("https://app.bririza.com/social/follow").params("type", type).params("toUserId", video.modelInfo.userId).execute(new JsonCallback<LzyResponse>(getView()) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                if (getView() == null)
                    return;
                // Only this video's model is updated, and its relation becomes the type sent, 0 or
                // 1.
                video.modelInfo.relation = type;
                getView().refreshVideoStatus(1);

                // 发送关注事件
                Bus.INSTANCE.send(new RefreshPublicVideoEvent());
                Bus.INSTANCE.send(new RefreshFocusEvent());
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
        // Block request for this work: on success listeners are told to drop the current item, and
        // onError does nothing.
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

        // status 1 always adds to the collection; success and failure each show a toast if the
        // view is still attached.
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
                });
    }

    /**
     * Call on the UI thread: the spinner dialog is created and shown there, and the file is
     * fetched on a new thread.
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
                    // A null file means storage was not mounted; throwing routes it into the
                    // failure handler below.
                    if (file == null)
                        throw new java.io.IOException("external storage not mounted");
                    // The media scan broadcast lets the gallery find the file; the success toast
                    // waits one second and then runs on the UI thread.
                    Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                    getView().getActivity().sendBroadcast(intentBc);
                    sleep(1000);
                    getView().getActivity().runOnUiThread(() -> {
                        onDownloadFinished(progressDialog);
                    });
                } catch (Exception e) {
                    Log.e("saveLocalVideo", e.getMessage() + "");
                    // The view may be gone by now; without an activity the dialog is left open and
                    // no toast is shown.
                    final android.app.Activity activity = getView() == null ? null : getView().getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            progressDialog.dismiss();
                            ToastUtils2.show(activity, "下载失败");
                        });
                    }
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
            conn.setConnectTimeout(5000);
            // The dialog's maximum is the length the server reports; the loop below raises
            // progress to the number of bytes copied so far.
            progressDialog.setMax(conn.getContentLength());
            InputStream inputStream = conn.getInputStream();
            // 获取储存目录
            File fileDir = getView().getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Saved in a miaomiaovr folder under the app's external downloads directory, named
            // with a yyyyMMddHHmmss timestamp plus miao_vr.mp4.
            String filePath = fileDir.getPath() + "/miaomiaovr";
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
            String timeStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            File mediaFile = new File(file, timeStr + "miao_vr.mp4");
            FileOutputStream fos = new FileOutputStream(mediaFile);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                // Reads 1 KB at a time until read returns -1 at the end of the stream.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    progressDialog.setProgress(total);
                }
            } finally {
                // Closes the file and both streams and then disconnects, in this order, whether or
                // not the copy threw.
                fos.close();
                bis.close();
                inputStream.close();
                conn.disconnect();
            }
            // Reached only after a complete copy; any IO error propagates to run instead.
            result = mediaFile;
        }
        return result;
    }
}
