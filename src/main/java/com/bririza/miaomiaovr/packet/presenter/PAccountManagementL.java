/*
 * Presenter for one tab of wallet history that pages through the wallet log list with moneyType 1,
 * filtered by a type index and a date range. Each returned record is wrapped in a
 * PacketHistoryMultiItem whose row type alternates by its position in historyMultiList. The
 * fragment is told to redraw through showData after every success with a non-null list and after
 * every error. A refresh resets paging and clears both lists before the request.
 */
package com.bririza.miaomiaovr.packet.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.PacketHistoryInfo;
import com.bririza.miaomiaovr.packet.fragment.AccountManagementLeft;
import com.bririza.miaomiaovr.packet.model.PacketHistoryMultiItem;

import java.util.ArrayList;
import java.util.List;

public class PAccountManagementL extends XPresenter<AccountManagementLeft> {
    /**
     * Number of records requested per page.
     */
    private final int PageSize=20;
    /**
     * 1-based page of the next request. It advances only after a non-empty page.
     */
    private int page =1;
    /**
     * Type filter sent with the most recent request.
     */
    public int index=0;
    public List<PacketHistoryInfo> historyList;
    public List<PacketHistoryMultiItem> historyMultiList;

    public PAccountManagementL(){
        historyList = new ArrayList<>();
        historyMultiList = new ArrayList<>();
    }

    /**
     * beginDate and endDate go into the request unchanged. index is both stored and sent as the
     * type filter.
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
                .params("moneyType",1)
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
                                    // Row type comes from the running list size rather than i, so
                                    // the alternation continues across pages. Example: with 20
                                    // rows already present, the next record gets DanHistoryType
                                    // and the one after it gets ShuangHistoryType.
                                    historyMultiList.add(new PacketHistoryMultiItem(historyMultiList.size()%2==0
                                            ? PacketHistoryMultiItem.DanHistoryType
                                            : PacketHistoryMultiItem.ShuangHistoryType
                                            , data.get(i)
                                    ));
                                }
                                page++;
                            }else if(page==1){
                                getV().noHistory();
                            }
                            // Runs for both empty and non-empty pages. It is skipped only when
                            // data is null.
                            getV().showData();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<PacketHistoryInfo>>> response) {
                        super.onError(response);
                        // Errors still call showData, so the view updates even though nothing was
                        // added.
                        if (getV()==null) return;
                        getV().showData();
                    }
                });
    }

}
