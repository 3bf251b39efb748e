package com.bririza.miaomiaovr.message.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.base.frame.activity.FragmentActivity;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.message.fragment.MsgFragment;

/**
 * The messages screen opened from the home tab's message icon and from reward notifications: hosts
 * the messages tab with a back button; the "toIndex" extra picks the tab to show.
 */
public class MessageActivity extends FragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        addFragment(R.id.container, new Class[]{MsgFragment.class});
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view exists once the activity has started.
        MsgFragment fragment = (MsgFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.setupBackButton();
        fragment.setIndex(getIntent().getIntExtra("toIndex", 0));
    }
}
