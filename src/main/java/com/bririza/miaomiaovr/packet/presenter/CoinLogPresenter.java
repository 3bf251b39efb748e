/*
 * Loads one wallet log, requested with moneyType 2, page by page for a fragment. A reset call
 * clears the lists and restarts at page 1. Each non-empty page is appended to itemList as rows
 * that alternate between the two row types, and only then does page advance. Empty pages, failures
 * and the first empty page are reported to the view through separate callbacks.
 */
package com.bririza.miaomiaovr.packet.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.PacketHistoryInfo;
import com.bririza.miaomiaovr.packet.fragment.AccountManagementRight;
import com.bririza.miaomiaovr.packet.item.PacketHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class CoinLogPresenter extends BasePresenter<AccountManagementRight> {
    /**
     * page is the 1-based number of the next page to request.
     */
    private final int pageSize = 20;
    private int page = 1;
    /**
     * Cleared on reset but never filled here; rows live in itemList.
     */
    public List<PacketHistoryInfo> historyList = new ArrayList<>();
    public List<PacketHistoryItem> itemList = new ArrayList<>();
    public int type = 0;

    /**
     * type, begin and end go to the server as given. Set reset when the filters change so that old
     * rows are not mixed with new ones.
     */
    public void loadLogs(boolean reset, int type, String begin, String end) {
        this.type = type;
        if (reset) {
            page = 1;
            historyList.clear();
            itemList.clear();
        }

        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get("https://app.vrshop.example/order/walletLogList")
                .params("page", page)).params("pageSize", pageSize)).params("moneyType", 2)).params("beginDate", begin))
                .params("endDate", end)).params("type", type))
                .execute(new JsonCallback<LzyResponse<List<PacketHistoryInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<PacketHistoryInfo>>> response) {
                        if (getView() == null) return;

                        List<PacketHistoryInfo> data = response.body().data;
                        if (data == null) return;

                        if (data.size() == 0) {
                            // An empty first page means the filter has no records at all; an empty
                            // later page just ends paging.
                            if (page == 1) {
                                getView().noHistory();
                            }
                            getView().noMoreData();
                        } else {
                            for (int i = 0; i < data.size(); i++) {
                                // The row type comes from the running row count, so alternation
                                // carries across pages. After a 3-row first page, the next row
                                // sees size 3 and gets type 1.
                                itemList.add(new PacketHistoryItem((itemList.size() % 2 == 0 ? 0 : 1), data.get(i)));
                            }

                            getView().showData();
                            // page advances only on a non-empty page; a null list returns early
                            // and leaves page unchanged, so the same page is requested again.
                            page++;
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<PacketHistoryInfo>>> response) {
                        // A failed request ends paging in the view, but page stays the same.
                        super.onError(response);
                        if (getView() == null) return;
                        getView().noMoreData();
                    }
                });
    }
}
