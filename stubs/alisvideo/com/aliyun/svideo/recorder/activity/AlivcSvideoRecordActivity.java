// A plain stand-in for the Aliyun short-video recorder screen: there is no camera here, so its one control
// ends a recording: it writes a small placeholder clip (an MP4 header) and cover into the app's files, adds
// one draft for the logged-in user to the app's draft list ("TAG_LocalDraftVideo" + user id, a list of
// VideoInfo whose simpleWork holds the cover and video path), then closes.
package com.aliyun.svideo.recorder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.image.ListCacheUtil;
import com.bririza.miaomiaovr.model.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AlivcSvideoRecordActivity extends Activity {
    private static final byte[] CLIP = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};

    public static void startRecord(Context context, AlivcRecordInputParam param) {
        Intent intent = new Intent(context, AlivcSvideoRecordActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setText("此处没有摄像头，结束录制将存下一段占位草稿");
        layout.addView(text);
        Button stop = new Button(this);
        stop.setId(android.R.id.button1);
        stop.setText("结束录制");
        stop.setOnClickListener(v -> saveDraft());
        layout.addView(stop);
        setContentView(layout);
    }

    private void saveDraft() {
        String key = "TAG_LocalDraftVideo" + UserStore.getUserInfo(this).id;
        ArrayList<VideoInfo> drafts = ListCacheUtil.loadVideoList(key);
        VideoInfo draft = new VideoInfo();
        for (VideoInfo d : drafts) {
            draft.workId = Math.max(draft.workId, d.workId);
        }
        draft.workId++;
        File dir = new File(getFilesDir(), "drafts");
        dir.mkdirs();
        File clip = new File(dir, "draft" + draft.workId + ".mp4");
        File cover = new File(dir, "draft" + draft.workId + ".jpg");
        Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        try (FileOutputStream clipOut = new FileOutputStream(clip); FileOutputStream coverOut = new FileOutputStream(cover)) {
            clipOut.write(CLIP);
            picture.compress(Bitmap.CompressFormat.JPEG, 80, coverOut);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        draft.simpleWork = new VideoInfo.SimpleWorkBean(cover.getPath());
        draft.simpleWork.videoUrl = clip.getPath();
        draft.simpleWork.mData = System.currentTimeMillis();
        drafts.add(draft);
        ListCacheUtil.saveVideoList(key, drafts);
        finish();
    }
}
