/*
 * Network callback base for OkGo. convertResponse finds the subclass's type argument by reflection
 * and lets JsonConvert parse the body. Failures reach onError(Response), which turns the exception
 * into an ErrorResp and passes it to onError(ErrorResp) for the relogin event or a toast.
 * onSuccess is empty, so subclasses override it to use the result.
 */
package com.bririza.miaomiaovr.common.network.callback;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bririza.miaomiaovr.common.network.model.ErrorResp;
import com.bririza.miaomiaovr.common.network.utils.JsonConvert;
import com.bririza.miaomiaovr.model.event.ReloginEvent;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析 JSON 的回调：响应体由 JsonConvert 按子类的泛型 T 解析；code 不是 200 时走 onError。
 * 默认的 onError 把错误交给 onError(ErrorResp)：-101（token 过期）和 -102（在其他设备登录）发 ReloginEvent(0)，
 * 其余提示 errorMsg（构造时给出的）或服务器的 message。回调都在主线程执行。
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    protected Context context;
    protected String errorMsg;

    public JsonCallback(Context context) {
        this(context, null);
    }

    public JsonCallback(Context context, String errorMsg) {
        this.context = context;
        this.errorMsg = errorMsg;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type genType = getClass().getGenericSuperclass();
        // Walks up the superclasses until one is parameterized: for B extends A, where A extends
        // JsonCallback<Foo>, it skips A and stops at JsonCallback<Foo>, giving Foo.
        while (!(genType instanceof ParameterizedType)) {
            genType = ((Class<?>) genType).getGenericSuperclass();
        }
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        return new JsonConvert<T>(type).convertResponse(response);
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        onError(toErrorResp(response.getException()));
    }

    public void onError(ErrorResp errorResp) {
        // These two codes only post the event and return, so no toast is shown for them.
        if (errorResp.getCode() == -101 || errorResp.getCode() == -102) {
            Bus.INSTANCE.send(new ReloginEvent(0, errorResp.getMessage()));
            return;
        }
        String text = TextUtils.isEmpty(errorMsg) ? errorResp.getMessage() : errorMsg;
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** "code&&message" from JsonConvert gives the server's code; anything else is a network failure (-1). */
    public static ErrorResp toErrorResp(Throwable e) {
        String msg = e == null ? null : e.getMessage();
        // Splits at the first "&&": "403&&denied" gives code 403 and message "denied", while a
        // non-numeric code such as "x&&y" falls through to the network failure below.
        if (msg != null && msg.contains("&&")) {
            int split = msg.indexOf("&&");
            try {
                return new ErrorResp(Integer.parseInt(msg.substring(0, split).trim()), msg.substring(split + 2));
            } catch (NumberFormatException ignored) {
            }
        }
        return new ErrorResp(-1, "网络连接失败");
    }
}
