/*
 * Posts the user's feedback text and tells the view once the server accepts it. The callback skips
 * the view if it has already gone.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.activity.FeedbackActivity;

public class FeedbackPresenter extends BasePresenter<FeedbackActivity> {


    //提交意见反馈
    public void submitFeedback(String content) {

        OkGo.<LzyResponse>post("https://api.app.example/feedback/advice")
                .params("content", content)
                .execute(new DialogCallback<LzyResponse>(getView()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        super.onSuccess(response);

                        // The view may be gone by the time the response arrives.
                        if (getView() == null) {
                            return;
                        }

                        getView().submitSuccess();
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }
}
