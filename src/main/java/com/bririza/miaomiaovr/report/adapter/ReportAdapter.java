/*
 * Shows report categories as a checklist and tracks which are checked. checkStates maps each item
 * id to its checked flag. replaceData resets every new id to unchecked, and each tap goes through
 * setChecked, which caps selections at three, rebuilds selectedCount and the comma-joined
 * selectedIds, then redraws the list.
 */
package com.bririza.miaomiaovr.report.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.base.tools.ToastUtils2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.ReportInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ReportAdapter extends BaseQuickAdapter<ReportInfo, BaseViewHolder> {
    private Context context;
    public HashMap<Integer,Boolean> checkStates = new HashMap<>();
    public int selectedCount = 0;
    public String selectedIds;

    public ReportAdapter(Context context){
        super(R.layout.item_report, new ArrayList<>());
        this.context = context;
    }

    @Override
    public void replaceData(@NonNull Collection<? extends ReportInfo> newData) {
        super.replaceData(newData);
        // Items must come through replaceData so every bound id has an entry in checkStates for
        // bindItem to read.
        for (ReportInfo info : newData){
            checkStates.put(info.id,false);
        }
    }

    public void setChecked(int itemId,boolean isChecked){
        // Only a new check is refused at three; unchecking still goes through, so the count can
        // drop back below the cap.
        if (selectedCount == 3 && isChecked){
            ToastUtils2.show(context,"最多只能选3个类型");
            return;
        }
        checkStates.put(itemId,isChecked);
        selectedCount = 0;
        selectedIds = "";
        // The totals are rebuilt from the whole map rather than adjusted, e.g. ids 4 and 7 checked
        // give selectedCount 2 and selectedIds "4,7," with a trailing comma, in HashMap iteration
        // order.
        for (Map.Entry<Integer, Boolean> entry : checkStates.entrySet()){
            if (entry.getValue()){
                selectedIds += entry.getKey() + ",";
                selectedCount++;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportInfo item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper, ReportInfo info) {
        helper.setText(R.id.tvName,info.item);
        helper.setImageResource(R.id.ivCheck,checkStates.get(info.id) ?R.mipmap.ic_check:R.mipmap.ic_uncheck);
        helper.setOnClickListener(R.id.ivCheck, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the stored state of this item id, then setChecked refreshes
                // every row.
                setChecked(info.id,!checkStates.get(info.id));
            }
        });
    }
}
