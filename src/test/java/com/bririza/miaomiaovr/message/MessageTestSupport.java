package com.bririza.miaomiaovr.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the message tests share: signing in, another user acting on the server, waiting, laying a list out. */
final class MessageTestSupport {
    private MessageTestSupport() {
    }

    static void login(Context context, long userId) {
        String token = TestServer.tokenFor(userId);
        UserStore.saveUserInfo(context, new Gson().fromJson(TestServer.userInfoJson(userId, token), UserInfo.class), token);
    }

    /** user userId calls path with the form params (name, value, name, value...), as their app would */
    static void act(long userId, String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url(TestServer.baseUrl() + path)
                .header("token", TestServer.tokenFor(userId)).post(form.build()).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    static View row(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
