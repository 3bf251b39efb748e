/*
 * Loads paged video search results for SearchVideoGridFragment using the public keyword and page.
 * videos keeps every item fetched. The fragment's own list is either replaced or appended to,
 * depending on whether the load was a refresh.
 */
package com.bririza.miaomiaovr.search.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.search.fragment.SearchVideoGridFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoPresenter extends BasePresenter<SearchVideoGridFragment> {
    private final int pageSize = 20;
    public int page = 1;

    public String keyword = "";

    public List<VideoInfo> videos = new ArrayList<>();

    public void loadVideos(boolean isFresh) {
        // Unlike the user search, a refresh empties videos at once, before the request is sent.
        if (isFresh) {
            page = 1;
            videos.clear();
        }
        GetRequest<LzyResponse<List<VideoInfo>>> lzyResponseGetRequest = OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.vr-app.example/search/searchWork")
                .params("keyword", keyword)
                .params("page", page)
                .params("pageSize", pageSize);


        lzyResponseGetRequest.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                if (getView() == null) {
                    return;
                }
                List<VideoInfo> list = response.body().data;
                // An empty page only ends the load-more state, and page stays where it was.
                if (list == null || list.size() == 0) {
                    getView().finishLoadMore();
                    return;
                }
                videos.addAll(list);
                // isFresh is captured from the call. A refresh that returns 20 items passes them
                // to setNewData and page becomes 2, while later pages go to addData.
                if (isFresh) {
                    getView().setNewData(list);
                } else {
                    getView().addData(list);
                }

                page++;

            }

            @Override
            public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                super.onError(response);
            }
        });

    }

}
