/*
 * Presenter for the other wallet history tab, identical to the left one except that it requests
 * moneyType 2. Records from the wallet log list are filtered by type index and date range and
 * wrapped in PacketHistoryMultiItem rows whose type alternates with the running count in
 * historyMultiList. showData is called after every success with a non-null list and after every
 * error. A refresh resets page to 1 and clears both lists before sending.
 */
package com.bririza.miaomiaovr.packet.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.PacketHistoryInfo;
import com.bririza.miaomiaovr.packet.fragment.AccountManagementRight;
import com.bririza.miaomiaovr.packet.model.PacketHistoryMultiItem;

import java.util.ArrayList;
import java.util.List;

public class PAccountManagementR extends XPresenter<AccountManagementRight> {
    /**
     * Page size sent with every request.
     */
    private final int PageSize=20;
    /**
     * 1-based page for the next request, incremented only when a page brings records.
     */
    private int page =1;
    /**
     * Type filter most recently passed to loadListData.
     */
    public int index=0;
    public List<PacketHistoryInfo> historyList;
    public List<PacketHistoryMultiItem> historyMultiList;

    public PAccountManagementR(){
        historyList = new ArrayList<>();
        historyMultiList = new ArrayList<>();
    }

    /**
     * The dates are forwarded as-is. index is saved on the presenter and also sent as the type
     * parameter.
     */
    public void loadListData(boolean isRefresh, final int index, String beginDate, String endDate){
        this.index=index;
        if (isRefresh) {
            page = 1;
            historyList.clear();
            historyMultiList.clear();
        }
        OkGo.<LzyResponse<List<PacketHistoryInfo>>>get("https://app.sample.example/order/walletLogList")
                .params("page",page)
                .params("pageSize",PageSize)
                .params("moneyType",2)
                .params("beginDate",beginDate)
                .params("endDate",endDate)
                .params("type",index)
                .execute(new JsonCallback<LzyResponse<List<PacketHistoryInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<PacketHistoryInfo>>> response) {
                        if (getV()==null) return;
                        List<PacketHistoryInfo> data=response.body().data;
                        if(data!=null) {
                            if (data.size() != 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    // Alternation keys off historyMultiList.size(), so it carries
                                    // on from earlier pages. Example: after 3 rows the next record
                                    // is ShuangHistoryType, because 3 % 2 is 1.
                                    historyMultiList.add(new PacketHistoryMultiItem(historyMultiList.size()%2==0
                                                    ? PacketHistoryMultiItem.DanHistoryType
                                                    : PacketHistoryMultiItem.ShuangHistoryType
                                            ,data.get(i)
                                    ));
                                }
                                page++;
                            }else if(page==1){
                                getV().noHistory();//没有历史
                            }
                            // Reached for both empty and filled pages, but not when data is null.
                            getV().showData();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<PacketHistoryInfo>>> response) {
                        super.onError(response);
                        // The view is still refreshed after an error, provided it is attached.
                        if (getV()==null) return;
                        getV().showData();
                    }
                });
    }

}
