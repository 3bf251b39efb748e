/*
 * Receives WeChat SDK callbacks. Each intent, whether it arrives at creation or on reuse, goes to
 * the IWXAPI, which calls onReq or onResp. The activity finishes after either callback, or at once
 * when the SDK does not handle the intent. Only a SendAuth response with a non-empty code produces
 * a WechatCodeGotEvent on the bus.
 */
package com.bririza.miaomiaovr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bririza.miaomiaovr.model.event.WechatCodeGotEvent;
import com.eightbitlab.rxbus.Bus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat calls back with its answers. An authorization answer with a code is handed on
 * as WechatCodeGotEvent to the bind screens; then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && !TextUtils.isEmpty(((SendAuth.Resp) resp).code)) {
            Bus.INSTANCE.send(new WechatCodeGotEvent(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
