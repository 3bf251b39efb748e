package com.bririza.miaomiaovr.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.base.frame.activity.FragmentActivity;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.home.fragment.HomeFragment;

/** Hosts the home tab as MainActivity does (its layout, addFragment into R.id.container), until MainActivity is in the build. */
public class HomeHostActivity extends FragmentActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        addFragment(R.id.container, new Class[]{HomeFragment.class});
    }

    public HomeFragment home() {
        return (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
    }
}
