/*
 * Loads paged video search results for a fragment and keeps every loaded item in videoList. A
 * refresh resets to page one, clears the list and hands the page to the fragment as new data,
 * while later loads append to it. page advances only after a non-empty response.
 */
package com.bririza.miaomiaovr.search.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.search.fragment.SearchVideoGridFragment;

import java.util.ArrayList;
import java.util.List;

public class PSearchVideoGrid extends XPresenter<SearchVideoGridFragment> {

    private final int PageSize = 20;
    /**
     * Public so callers can read it; it stays 1 until the first non-empty page of a search
     * arrives.
     */
    public int page = 1;

    public String keyword = "";

    public List<VideoInfo> videoList = new ArrayList<>();

    public void load(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            videoList.clear();
        }

        OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.example/search/searchWork")
                .params("keyword", keyword)
                .params("page", page)
                .params("pageSize", PageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {

                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                        if (getV() == null) {
                            return;
                        }
                        List<VideoInfo> data = response.body().data;
                        if (data == null || data.size() == 0) {
                            // Unlike the user search, the empty tip appears only when the first
                            // page is empty; an empty later page just stops paging silently.
                            if (page == 1) {
                                getV().showEmptyTip();
                            }
                            return;
                        }

                        videoList.addAll(data);
                        // isRefresh is captured from this call, so a refresh replaces the
                        // fragment's data with exactly this page instead of appending.
                        if (isRefresh) {
                            getV().setNewData(data);
                        } else {
                            getV().addData(data);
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
