/*
 * Test-only host for the works tabs: it reads "userId" from the intent (0 when absent), builds the
 * three grid fragments for that user and shows them in a ViewPager created in code. Tests read
 * pages and pager directly to switch tabs and reach each page's views.
 */
package com.bririza.miaomiaovr.video;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.base.view.viewpager.TabPagerAdapter;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.me.fragment.MineVrVideoFragment;
import com.bririza.miaomiaovr.video.fragment.BuyVideoGridFragment;
import com.bririza.miaomiaovr.video.fragment.NewVideoGridFragment;

import java.util.ArrayList;

/**
 * Hosts my works grids in MeFragment's order: published, bought and VR works of the user id in the extra
 * "userId", as pages of a ViewPager.
 */
public class MyWorksHostActivity extends AppCompatActivity {
    final ArrayList<Fragment> pages = new ArrayList<>();
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the AppCompat activity is created with the app theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        int userId = getIntent().getIntExtra("userId", 0);
        pages.add(NewVideoGridFragment.Companion.newInstance(userId, 0));
        pages.add(BuyVideoGridFragment.Companion.newInstance(userId, 2));
        pages.add(MineVrVideoFragment.Companion.newInstance(userId));
        pager = new ViewPager(this);
        // The pager needs a view id for the fragment adapter to attach its pages.
        pager.setId(R.id.mViewPager);
        setContentView(pager);
        // A limit of 3 is more than the two neighbours three pages can have, so every page stays
        // created whichever one is current.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new TabPagerAdapter(new String[]{"作品", "购买", "VR"}, pages, getSupportFragmentManager()));
    }
}
