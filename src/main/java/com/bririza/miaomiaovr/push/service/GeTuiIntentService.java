/*
 * Receives callbacks from the push SDK and turns pass-through payloads into local notifications.
 * onReceiveMessageData decodes the payload bytes as JSON into PushInfo, raises a red-point event
 * on the bus, then dispatches on the type field to one of three show methods. Each show method
 * asks LocalDataManager for a notice id under a fixed key, uses that id as the PendingIntent
 * request code, builds a NoticeBuilder on a per-type channel and hands it back to LocalDataManager
 * under the same key. onReceiveClientId stores the client id and, when user info is stored,
 * registers it with the server.
 */
package com.bririza.miaomiaovr.push.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.eightbitlab.rxbus.Bus;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.notice.helper.NoticeBuilder;
import com.bririza.miaomiaovr.notice.helper.LocalDataManager;
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity;
import com.bririza.miaomiaovr.message.activity.MessageActivity;
import com.bririza.miaomiaovr.message.activity.SysMsgActivity;
import com.bririza.miaomiaovr.model.event.ShowRedPointEvent;
import com.bririza.miaomiaovr.push.model.PushInfo;
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GeTuiIntentService extends GTIntentService {
    private final String tag = "GeTuiPushService";

    public GeTuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        System.out.println("xxx-pid=" + pid);
    }

    /**
     * 处理透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // A null payload ends handling before any event or notification is produced.
        byte[] payload = msg.getPayload();
        if (payload == null){
            return;
        }
        // The red-point event is sent for every non-null payload, even when the type matches none
        // of the branches below.
        Bus.INSTANCE.send(new ShowRedPointEvent());
        // The bytes are decoded with the platform default charset before JSON parsing.
        String data = new String(payload);
        PushInfo info = new Gson().fromJson(data, PushInfo.class);
        // 按推送类型展示对应的通知
        if (TextUtils.equals("1", info.type)){
            showVideoNotice(context,info);
        }else if (TextUtils.equals("2", info.type)){
            showSysNotice(context,info);
        }else if (TextUtils.equals("3", info.type)){
            // Type "3" goes to the reward notice; any other type value produces no notification.
            showRewardNotice(context,info);
        }
    }


    /**
     * 接收 CID
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // An empty client id is neither stored nor bound.
        if (!clientid.isEmpty()) {
            UserStore.savePushCid(context, clientid);
            // Binding needs stored user info, so without it the id is only saved locally.
            if (UserStore.getUserInfo(context) != null) {
                bindClientId(context,clientid);
            }
        }
    }

    /**
     * Posts the client id as the clientId form parameter; both callbacks only log the outcome, so
     * a failed bind is not retried here.
     */
    private void bindClientId(Context context,String clientid){
        PostRequest<LzyResponse> request = OkGo.post("https://backend.example/push/bindClientId");
        request.params("clientId",clientid);
        request.execute(new JsonCallback<LzyResponse>(context) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                Log.e("DEV","onSuccess");
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse> response) {
                // super.onError runs the shared JsonCallback error handling before the log line.
                super.onError(response);
                Log.e("DEV","onError");
            }
        });
    }

    /**
     * cid 离线上线通知
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e("", "");
    }

    /**
     * 各种事件处理回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e("", "");
    }

    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        System.out.println(msg.getTitle());
    }

    /**
     * 通知点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * Opens SysMsgActivity when tapped. The id from getNoticeId doubles as the PendingIntent
     * request code, and FLAG_UPDATE_CURRENT makes a later intent with the same code update the
     * existing one rather than create another.
     */
    private void showSysNotice(Context context,PushInfo info){
        Intent intent = new Intent(context, SysMsgActivity.class);
        int requestCode = LocalDataManager.getInstance(context).getNoticeId("SysNotice#系统消息");
        PendingIntent pi = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NoticeBuilder builder = new NoticeBuilder(info.title,info.content)
            .setChannel(getResources().getString(R.string.channel_001))
            .setPendingIntent(pi);
        // Uses the same key as getNoticeId above, so the id and the shown notice belong together.
        LocalDataManager.getInstance(context).showNotice("SysNotice#系统消息",builder);
    }


    /**
     * Opens MessageActivity with toIndex 2 on channel_002; the request code comes from its own
     * key, separate from the system and video notices.
     */
    private void showRewardNotice(Context context,PushInfo info){
        int requestCode = LocalDataManager.getInstance(context).getNoticeId("ShangNotice#获赏消息");
        Intent intent = new Intent(context,MessageActivity.class);
        intent.putExtra("toIndex",2);
        PendingIntent pi = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NoticeBuilder builder = new NoticeBuilder(info.title,info.content)
            .setChannel(getResources().getString(R.string.channel_002))
            .setPendingIntent(pi);
        LocalDataManager.getInstance(context).showNotice("ShangNotice#获赏消息",builder);
    }


    /**
     * jumpType "1" opens ModelDetailActivity with the user id; any other value opens
     * PublicVideoActivity with the work id and isBuy false.
     */
    private void showVideoNotice(Context context,PushInfo info){
        int requestCode = LocalDataManager.getInstance(context).getNoticeId("VideoNotice#新视频消息");
        Intent intent;
        // 跳转模特主页或作品播放页
        if(info.jumpType.equals("1")){
            intent = new Intent(context, ModelDetailActivity.class);
            // The payload carries ids as strings, so they are parsed to ints, e.g. "42" becomes
            // 42.
            intent.putExtra("userId",Integer.parseInt(info.userId));
        }else {
            intent = new Intent(context, PublicVideoActivity.class);
            intent.putExtra("isBuy",false);
            intent.putExtra("workId",Integer.parseInt(info.workId));
        }

        // The request code is shared by both targets, so a new video notice updates the pending
        // intent of the previous one.
        PendingIntent pi = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NoticeBuilder builder = new NoticeBuilder(info.title,info.content)
            .setChannel(getResources().getString(R.string.channel_003))
            .setPendingIntent(pi);
        LocalDataManager.getInstance(context).showNotice("VideoNotice#新视频消息",builder);
    }

}
