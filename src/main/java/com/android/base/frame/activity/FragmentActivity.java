package com.android.base.frame.activity;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.base.frame.title.ETitleType;
import com.bririza.miaomiaovr.common.activity.ExtraActivity;

/**
 * Screen hosting several fragments in one container: addFragment adds them (the first shown),
 * showFragment(index) shows one and hides the rest.
 */
public abstract class FragmentActivity extends ExtraActivity {
    private Fragment[] fragments;
    private int currentIndex;

    @Override
    protected ETitleType showToolBarType() {
        return ETitleType.NO_TITLE;
    }

    protected void addFragment(@IdRes int containerId, Class<? extends Fragment>[] classes) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        fragments = new Fragment[classes.length];
        for (int i = 0; i < classes.length; i++) {
            // Restored fragments are found by their class-name tag instead of being made again.
            Fragment fragment = manager.findFragmentByTag(classes[i].getName());
            if (fragment == null) {
                fragment = manager.getFragmentFactory().instantiate(getClassLoader(), classes[i].getName());
                ft.add(containerId, fragment, classes[i].getName());
            }
            fragments[i] = fragment;
            if (i == 0) ft.show(fragment);
            else ft.hide(fragment);
            // The hint lets a lazy fragment load its data once shown.
            fragment.setUserVisibleHint(i == 0);
        }
        currentIndex = 0;
        ft.commitAllowingStateLoss();
    }

    protected void showFragment(int index) {
        if (index == currentIndex) return;
        getSupportFragmentManager().beginTransaction().show(fragments[index]).hide(fragments[currentIndex]).commitAllowingStateLoss();
        fragments[currentIndex].setUserVisibleHint(false);
        fragments[index].setUserVisibleHint(true);
        currentIndex = index;
    }
}
