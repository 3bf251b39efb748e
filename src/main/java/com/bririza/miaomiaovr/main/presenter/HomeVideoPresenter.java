/*
 * Backs the home video feed. It loads paged lists from the follow or recommended endpoint, sends
 * like, follow, collect and reduce-recommendation actions for one video, and saves a video file to
 * app storage. Paging state lives in the public fields page, loading and noMoreData, which the
 * list callbacks update. Like and follow each have their own in-progress flag, so a second tap
 * during a pending request does nothing. Results reach other code through Bus events, and the
 * download runs on a plain thread that posts its outcome back with runOnUiThread.
 */
package com.bririza.miaomiaovr.main.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.ErrorResp;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.main.HomeView;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.DeleteCurrentVideoItemEventR;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus;
import com.bririza.miaomiaovr.model.event.UpdateLikeStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeVideoPresenter extends BasePresenter<HomeView> {

    private final int pageSize = 20;

    public int page = 1; //首页, 作品列表
    public boolean loading = false; //是否加载中
    public boolean noMoreData = false; //是否没有更多了

    private boolean likeInProgress = false;
    private boolean followInProgress = false;

    public void loadVideoList(int flag) {
        // Once a reply returns an empty list, every later call returns here. Nothing in this class
        // clears noMoreData or resets page, so starting over means setting those public fields
        // from outside.
        if (noMoreData) {
            return;
        }

        // Cleared again in onFinish, which runs after success and after failure.
        loading = true;
        //flag是tab的位置, 0代表关注tab,1代表推荐tab
        GetRequest<LzyResponse<ArrayList<VideoInfo>>> get = OkGo.<LzyResponse<ArrayList<VideoInfo>>>get(
                flag == 0 ? "https://api.appserver.example/home/followWorkList"
                        : "https://api.appserver.example/home/recWorkList")
                .params("page", page)
                .params("pageSize", pageSize);

        get.execute(new JsonCallback<LzyResponse<ArrayList<VideoInfo>>>(getView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<ArrayList<VideoInfo>>> response) {
                if (getView() == null) {
                    return;
                }
                ArrayList<VideoInfo> list = response.body().data;
                // For a page 1 request, an empty list sets noMoreData and leaves page at 1, so the
                // check below shows the empty state. On page 3 an empty list only sets noMoreData.
                // A null list changes neither field, so the next call asks for the same page, and
                // on page 1 the empty state is also shown.
                if (list != null) {
                    if (list.size() == 0) {
                        noMoreData = true;
                    } else {
                        if (page == 1) {
                            getView().showVideos(list);
                        } else {
                            getView().appendVideos(list);
                        }
                        page++;
                    }

                }
                if (page == 1 && (list == null || list.size() == 0)) {
                    getView().showEmpty();
                }
            }

            @Override
            public void onError(ErrorResp resp) {
                super.onError(resp);
                // Every error goes through the base handler first, and only code -101 also shows
                // the empty state.
                if (resp.getCode() == -101 && getView() != null) {
                    getView().showEmpty();
                }
            }

            @Override
            public void onFinish() {
                loading = false;
                // loading is reset before the view check, so a screen closed during the request
                // does not leave it at true.
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
            }

        });
    }

    public void toggleLike(final VideoInfo video) {
        if (likeInProgress) {
            return;
        }
        likeInProgress = true;

        // Flips the like state: hasLike 1 gives status 0 and hasLike 0 gives status 1.
        final int status = Math.abs(video.hasLike - 1);

        OkGo.<LzyResponse>post("https://api.appserver.example/social/likeWork")
                .params("status", status)
                .params("workId", video.simpleWork.workId)
                .execute(new JsonCallback<LzyResponse>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getView() == null) {
                            return;
                        }
                        // Only the Bus event carries the new state. video.hasLike is not changed
                        // in this method, so the next toggle reads whatever value the object holds
                        // at that time.
                        Bus.INSTANCE.send(new UpdateLikeStatus(video.simpleWork.workId, status == 1));
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        likeInProgress = false;
                    }
                });
    }

    public void toggleFollow(final VideoInfo video) {
        if (followInProgress) {
            return;
        }
        followInProgress = true;
        // followInProgress is cleared on this early exit because no request starts, so no onFinish
        // would clear it.
        if (video.modelInfo == null || video.simpleWork == null) {
            followInProgress = false;
            ToastUtils2.show(getView().getActivity(), "视频源数据出错");
            return;
        }
        final int type;
        // Same mapping as ModelDetailPresenter.toggleFollow: relation 0 or 2 sends type 1, any
        // other value sends type 0, and the event's followed flag is type == 1.
        switch (video.modelInfo.relation) {
            case 0:
            case 2:
                type = 1;
                break;
            default:
                type = 0;
                break;
        }

        OkGo.<LzyResponse>post("https://api.appserver.example/social/follow")
                .params("type", type)
                .params("toUserId", video.modelInfo.userId)
                .execute(new JsonCallback<LzyResponse>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getView() == null) {
                            return;
                        }
                        Bus.INSTANCE.send(new UpdateFocusStatus(video.modelInfo.userId, type == 1));
                        Bus.INSTANCE.send(new RefreshFocusEvent());
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        followInProgress = false;
                    }
                });
    }


    public void reduceRecommendation(VideoInfo videoInfo) {
        OkGo.<LzyResponse<Object>>post("https://api.appserver.example/social/black")
                .params("workId", videoInfo.simpleWork.workId)
                .params("type", 1)
                .execute(new JsonCallback<LzyResponse<Object>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        if (getView() == null) {
                            return;
                        }
                        Bus.INSTANCE.send(new DeleteCurrentVideoItemEventR(0));
                        ToastUtils2.show(getView().getActivity(), "操作成功，将减少此类视频的推荐");
                    }

                    // errors are silently ignored here
                    @Override
                    public void onError(Response<LzyResponse<Object>> response) {
                    }
                });
    }

    public void collectWork(VideoInfo videoInfo) {
        // Always sends status 1, so this only adds to the collection. Unlike the other actions,
        // its failure shows its own toast and skips the base error handler.
        OkGo.<LzyResponse<Object>>post("https://api.appserver.example/social/collect")
                .params("workId", videoInfo.simpleWork.workId)
                .params("status",1)
                .execute(new JsonCallback<LzyResponse<Object>>(getView().getActivity()){
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        if (getView() == null) {
                            return;
                        }
                        ToastUtils2.show(getView().getActivity(), "已收藏，你可在个人中心查看");
                    }

                    @Override
                    public void onError(Response<LzyResponse<Object>> response) {
                        if (getView() == null) {
                            return;
                        }
                        ToastUtils2.show(getView().getActivity(), "收藏失败");
                    }
                });
    }


    /**
     * Downloads on a background thread behind a spinner that cannot be dismissed by touching
     * outside it. The dialog is dismissed when the download succeeds or fails.
     */
    public void downloadVideo(String videoUrl) {

        // The activity is read and the dialog is built and shown on the calling thread before the
        // worker starts, so this must be called on the UI thread.
        final Activity activity = getView().getActivity();
        final ProgressDialog  progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("下载中...    ");
        progressDialog.setCanceledOnTouchOutside(!true);
        progressDialog.show();

        new Thread(){
            @Override public void run(){
                try{
                    File file = saveVideoFile(videoUrl,progressDialog);
                    // A null file means external storage was not mounted. Throwing here sends that
                    // case down the same failure path as a network or write error.
                    if (file == null) {
                        throw new Exception("external storage not mounted");
                    }
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+file)));
                    sleep(1000);
                    activity.runOnUiThread(()->{
                        showSaveComplete(progressDialog);
                    });
                }catch(Exception e){
                    Log.e("saveLocalVideo",""+e.getMessage());
                    activity.runOnUiThread(()->{
                        progressDialog.dismiss();
                        ToastUtils2.show(activity, "下载失败");
                    });
                }
            }
            private void showSaveComplete(ProgressDialog progressDialog) {
                progressDialog.dismiss();
                ToastUtils2.show(activity, "请到相册中查看视频");
            }
        }.start();
    }

    private File saveVideoFile(String videoUrl,ProgressDialog progressDialog) throws Exception {
        // Returns null when external storage is not mounted. Otherwise it copies the whole
        // response stream into a new file and returns that file, throwing on any connection, read
        // or write failure.
        String SDState = Environment.getExternalStorageState();
        if(SDState.equals(Environment.MEDIA_MOUNTED))
        {
            java.net.URL url = new java.net.URL(videoUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(5000);
            progressDialog.setMax(conn.getContentLength());
            InputStream inputStream = conn.getInputStream();
            // Files go into a miaomiaovr folder under the app-specific Downloads directory, and
            // mkdir creates it when it is absent.
            String file = progressDialog.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/miaomiaovr";
            File destFile = new File(file);
            if (!destFile.exists())
                destFile.mkdir();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date();
            // The name is a 14-digit yyyyMMddHHmmss timestamp followed by miao_vr.mp4. A second
            // save within the same second uses the same name, and FileOutputStream replaces the
            // earlier content.
            String fileName = sdf.format(date)+"miao_vr.mp4";
            File videoFile =  new File(destFile,fileName);
            FileOutputStream fos = null;

            BufferedInputStream bis = new BufferedInputStream(inputStream);
            try {
                fos = new FileOutputStream(videoFile);
                byte[]buffer = new byte[1024];
                int len;
                int total=0;
                // Copies in 1024-byte chunks while total keeps the running byte count; after three
                // full reads, for example, it is 3072.
                while((len =bis.read(buffer))!=-1){
                    fos.write(buffer, 0, len);
                    total+= len; //获取当前下载量 设置进度条的当前位置
                    progressDialog.setProgress(total);
                }
            } finally {
                if (fos != null) {
                    fos.close();
                }
                bis.close();
                inputStream.close();
                conn.disconnect();
            }

            return videoFile;
        }
        else
        {
            return null;
        }
    }
}
