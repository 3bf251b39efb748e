/*
 * Supplies a fixed set of five pages to a ViewPager. Each page is a newly inflated ImageView that
 * is added to the container and removed again when destroyed.
 */
package com.bririza.miaomiaovr.splash.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bririza.miaomiaovr.R;

public class SplashPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so identity comparison
        // is enough here.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_pager_iv_item, null);
        // The switch has only a default branch, so every position gets the same layout with no
        // per-position content.
        switch (position) {
            default:
                container.addView(imageView);
                return imageView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
