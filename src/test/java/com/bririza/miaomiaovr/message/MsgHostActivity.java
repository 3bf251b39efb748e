package com.bririza.miaomiaovr.message;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.base.frame.activity.FragmentActivity;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.message.fragment.MsgFragment;

/** Hosts MsgFragment as MainActivity does (its layout's container, addFragment), until MainActivity is in the build. */
public class MsgHostActivity extends FragmentActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        addFragment(R.id.container, new Class[]{MsgFragment.class});
    }
}
