/*
 * Posts the user's feedback text and, if the request succeeds while the activity is still
 * attached, calls its submitSuccess.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.activity.FeedbackActivity;

public class PFeedback extends XPresenter<FeedbackActivity> {
    public void submit(String content) {
        PostRequest request = OkGo.post("https://api.vrvideo.example/feedback/advice");
        // Sends the text unchanged; DialogCallback is bound to the activity, and failures are left
        // to its onError.
        request.params("content", content)
                .execute(new DialogCallback<LzyResponse>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getV() == null) {
                            return;
                        }

                        getV().submitSuccess();
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }
}
