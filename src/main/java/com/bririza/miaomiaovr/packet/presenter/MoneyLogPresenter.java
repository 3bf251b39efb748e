/*
 * Loads the wallet log requested with moneyType 1 for a fragment, one page at a time. reset clears
 * both lists and returns to page 1. Non-empty pages are appended as alternating left and right
 * rows, and page then advances. Empty and failed loads tell the view to stop paging, and noHistory
 * is shown only when the first page is empty.
 */
package com.bririza.miaomiaovr.packet.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.PacketHistoryInfo;
import com.bririza.miaomiaovr.packet.fragment.AccountManagementLeft;
import com.bririza.miaomiaovr.packet.item.PacketHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class MoneyLogPresenter extends BasePresenter<AccountManagementLeft> {
    /**
     * page always names the next page to fetch, starting at 1, with 20 records per page.
     */
    private final int pageSize = 20;
    private int page = 1;
    /**
     * reset clears this list, but nothing in this class adds to it.
     */
    public List<PacketHistoryInfo> historyList = new ArrayList<>();
    public List<PacketHistoryItem> itemList = new ArrayList<>();
    public int type = 0;

    /**
     * Call with reset true whenever type or the date range changes; otherwise the new results are
     * appended after the old rows.
     */
    public void loadLogs(boolean reset, int type, String beginDate, String endDate) {
        this.type = type;
        if (reset) {
            page = 1;
            historyList.clear();
            itemList.clear();
        }

        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get("https://app.vrshop.example/order/walletLogList")
                .params("page", page)).params("pageSize", pageSize)).params("moneyType", 1)).params("beginDate", beginDate))
                .params("endDate", endDate)).params("type", type))
                .execute(new JsonCallback<LzyResponse<List<PacketHistoryInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<PacketHistoryInfo>>> response) {
                        if (getView() == null) return;

                        List<PacketHistoryInfo> data = response.body().data;
                        // A null data list returns without any view call, so the view gets no
                        // signal that loading has ended.
                        if (data == null) return;

                        if (data.size() == 0) {
                            if (page == 1) {
                                getView().noHistory();
                            }
                            getView().noMoreData();
                        } else {
                            for (int i = 0; i < data.size(); i++) {
                                // Alternation follows the total row count across pages: with 20
                                // rows already present, the next row gets type 0.
                                itemList.add(new PacketHistoryItem((itemList.size() % 2 == 0 ? 0 : 1), data.get(i)));
                            }

                            // Here page advances before showData, so the view already sees the
                            // next page number when it redraws.
                            page++;
                            getView().showData();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<PacketHistoryInfo>>> response) {
                        // On error the view is told there is no more data, and page is left as it
                        // was.
                        super.onError(response);
                        if (getView() == null) return;
                        getView().noMoreData();
                    }
                });
    }
}
