/*
 * Drives a video feed screen: it pages through either the followed or the recommended video list,
 * sends like, follow, "not interested" and collect requests, and saves a video to device storage.
 * Each network call goes through OkGo with a JsonCallback bound to the view's current activity.
 * Results go back either straight to the view (setData, addData, showEmptyView, onFinishRequest)
 * or out over the RxBus Bus as status events. The paging fields page and alreadyNoData carry over
 * from one loadRecVideoList call to the next, and isSettingFocus makes setFocus ignore calls while
 * its own request is still running. saveLocalVideo runs getFileFromServer on a background thread
 * while a spinner dialog tracks the bytes written.
 */
package com.bririza.miaomiaovr.home.presenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.base.frame.presenter.XPresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.ErrorResp;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.home.IVideoOperating;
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
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PVideoHome extends XPresenter<IVideoOperating> {
    /**
     * Next page to request, starting at 1. It only advances after a non-empty page, and while it
     * is 1 a result replaces the view's data instead of being appended.
     */
    public int page = 1;
    private final int pageSize = 30;
    /**
     * Set to true when a list request starts and back to false in onFinish. Nothing in this class
     * reads it.
     */
    public boolean isLading = false;

    /**
     * Once an empty page sets this, every later loadRecVideoList returns at once. Nothing here
     * resets it, so restarting the feed means resetting both this flag and page from outside.
     */
    public boolean alreadyNoData = false;

    /**
     * A focus of 0 requests the followed list; any other value requests the recommended list.
     */
    public void loadRecVideoList(int focus) {
        if (alreadyNoData) {
            return;
        }
        isLading = true;
        GetRequest request = OkGo.get(focus == 0 ? "https://api.vrvideo.example/home/followWorkList"
                : "https://api.vrvideo.example/home/recWorkList");

        request.params("page", page)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<ArrayList<VideoInfo>>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<ArrayList<VideoInfo>>> response) {
                        // The view can detach before the response arrives, so the callback stops
                        // here instead of touching it.
                        if (getV() == null) {
                            return;
                        }

                        ArrayList<VideoInfo> result = response.body().data;
                        // Null data changes neither page nor alreadyNoData. An empty list marks
                        // the end of the feed.
                        if (result != null) {
                            if (result.size() != 0) {
                                if (page == 1) {
                                    getV().setData(result);
                                } else {
                                    getV().addData(result);
                                }
                                // Advances only after rows were delivered. For example, after the
                                // first page is shown page becomes 2, so the next call appends
                                // page 2.
                                page++;
                            } else {
                                alreadyNoData = true;
                            }
                        }

                        // page has already been advanced if anything was loaded, so it is still 1
                        // here only when nothing has been shown yet and this response was null or
                        // empty.
                        if (page == 1 && (result == null || result.size() == 0)) {
                            getV().showEmptyView();
                        }
                    }

                    @Override
                    public void onError(ErrorResp errorResp) {
                        super.onError(errorResp);
                        // Only error code -101 shows the empty view here; the superclass call
                        // handles everything else.
                        if (errorResp.getCode() == -101 && getV() != null) {
                            getV().showEmptyView();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success and after failure alike, so the loading flag and the
                        // view's finish hook are always reset.
                        isLading = false;
                        if (getV() != null) {
                            getV().onFinishRequest();
                        }
                    }
                });
    }


    public void setLike(final VideoInfo videoInfo) {
        // Flips 0 and 1: abs(0 - 1) = 1 and abs(1 - 1) = 0. Any other stored value, for example 2,
        // gives abs(2 - 1) = 1.
        final int willHasLike = Math.abs(videoInfo.hasLike - 1);
        PostRequest request = OkGo.post("https://api.vrvideo.example/social/likeWork");

        request.params("status", willHasLike)
                .params("workId", videoInfo.simpleWork.workId)
                .execute(new JsonCallback<LzyResponse>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getV() == null) {
                            return;
                        }

                        // videoInfo itself is not changed here; listeners update their state from
                        // the workId, the new like state and the value 1 carried in the event.
                        Bus.INSTANCE.send(new UpdateLikeStatus(videoInfo.simpleWork.workId, willHasLike == 1, 1));
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }

    private boolean isSettingFocus = false;

    public void setFocus(final VideoInfo videoInfo) {
        if (isSettingFocus) {
            return;
        }
        isSettingFocus = true;

        // The flag is cleared before returning, because otherwise every later setFocus call would
        // be ignored.
        if (videoInfo.modelInfo == null || videoInfo.simpleWork == null) {
            isSettingFocus = false;
            ToastUtils2.showShort(getV().getCurrentActivity(), "视频源数据出错");
            return;
        }
        // A relation of 1 or 3 sends type 0; any other relation sends 1. The event below reports
        // willFocus == 1 as the new follow state.
        final int willFocus = (videoInfo.modelInfo.relation == 1 || videoInfo.modelInfo.relation == 3) ? 0 : 1;
        PostRequest request = OkGo.post("https://api.vrvideo.example/social/follow");

        request.params("type", willFocus)
                .params("toUserId", videoInfo.modelInfo.userId)
                .execute(new JsonCallback<LzyResponse>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getV() == null) {
                            return;
                        }

                        // Broadcasts the new follow state for this user and then asks listeners to
                        // refresh their followed content.
                        Bus.INSTANCE.send(new UpdateFocusStatus(videoInfo.modelInfo.userId, willFocus == 1, 0));
                        Bus.INSTANCE.send(new RefreshFocusEvent());
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared in onFinish so that both success and failure let the next
                        // setFocus call through.
                        isSettingFocus = false;
                    }
                });
    }

    /**
     * Posts a type 1 "black" entry for this work. On success it broadcasts a delete-current-item
     * event and shows a toast. The empty onError override means the superclass error handling is
     * not run.
     */
    public void addNoFeel(final VideoInfo videoInfo) {
        PostRequest request = OkGo.post("https://api.vrvideo.example/social/black");

        request.params("workId", videoInfo.simpleWork.workId)
                .params("type", 1)
                .execute(new JsonCallback<LzyResponse<Object>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        if (getV() == null) {
                            return;
                        }
                        Bus.INSTANCE.send(new DeleteCurrentVideoItemEventR(0));
                        ToastUtils2.showShort(getV().getCurrentActivity(), "操作成功，将减少此类视频的推荐");
                    }

                    @Override
                    public void onError(Response<LzyResponse<Object>> response) {
                    }
                });
    }

    /**
     * Always sends status 1; this class has no matching call that sends any other status.
     */
    public void toSocialCollect(final VideoInfo videoInfo) {
        PostRequest request = OkGo.post("https://api.vrvideo.example/social/collect");

        request.params("workId", videoInfo.simpleWork.workId)
                .params("status", 1)
                .execute(new JsonCallback<LzyResponse<Object>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        if (getV() == null) {
                            return;
                        }
                        ToastUtils2.showShort(getV().getCurrentActivity(), "已收藏，你可在个人中心查看");
                    }

                    @Override
                    public void onError(Response<LzyResponse<Object>> response) {
                        // Does not call super; it shows its own failure toast instead.
                        if (getV() == null) {
                            return;
                        }
                        ToastUtils2.showShort(getV().getCurrentActivity(), "收藏失败");
                    }
                });
    }

    /**
     * Shows a spinner that cannot be dismissed by touching outside, then downloads on a separate
     * thread so the network and file work stay off the main thread. Any exception is printed, and
     * the spinner is dismissed with a failure toast.
     */
    public void saveLocalVideo(final String path) {
        final ProgressDialog pd = new ProgressDialog(getV().getCurrentActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("下载中...    ");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(path, pd);
                    // A null result means external storage was not mounted. Throwing sends that
                    // case into the same catch block as download errors.
                    if (file == null) {
                        throw new IllegalStateException("external storage not mounted");
                    }
                    //进入相册
                    Uri localUri = Uri.parse("file://" + file);
                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                    // Asks the media scanner to index the new file so the video shows up in the
                    // gallery.
                    getV().getCurrentActivity().sendBroadcast(localIntent);

                    // Keeps the dialog up one more second after the scan request, then toasts on the
                    // main thread.
                    sleep(1000L);
                    pd.dismiss();
                    getV().getCurrentActivity().runOnUiThread(() -> ToastUtils2.showShort(getV().getCurrentActivity(),"请到相册中查看视频"));

                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    // The view is checked once before posting and again inside the runnable,
                    // because it can detach between those two moments.
                    if (getV() != null) {
                        getV().getCurrentActivity().runOnUiThread(() -> {
                            if (getV() != null) {
                                ToastUtils2.showShort(getV().getCurrentActivity(), "下载失败");
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Returns null without any network access when external storage is not mounted. Otherwise it
     * streams the URL into a newly named file and returns that file. Connection and I/O errors are
     * thrown to the caller.
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();

            // Files go into a "miaomiaovr" folder inside the app-specific external Downloads
            // directory.
            String path2 = getV().getCurrentActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/miaomiaovr";
            File file = new File(path2);
            if (!file.exists()) {
                // mkdir creates only this last folder level, and its result is not checked.
                file.mkdir();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // The name is a 14-digit yyyyMMddHHmmss timestamp followed by "miao_vr.mp4". Two
            // downloads within the same second get the same name, and FileOutputStream overwrites
            // the earlier file.
            String s = simpleDateFormat.format(new Date()) + "miao_vr.mp4";
            File uploadFile = new File(file, s);
            FileOutputStream fos = new FileOutputStream(uploadFile);
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                byte[] buffer = new byte[1024];
                int len;
                //当前文件进度
                int total = 0;
                // total is the running byte count passed to the dialog. For example, reads of
                // 1024, 1024 and 500 bytes leave total at 2548.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    //获取当前下载量
                    pd.setProgress(total);
                }
            } finally {
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
            return uploadFile;
        } else {
            return null;
        }
    }
}
