/*
 * Lazy fragment that hosts child fragments in one container and shows one at a time.
 * setupFragments creates or reuses one child per class, tags each with its class name and adds
 * them in one transaction. It shows the selected child and hides the others, and switchFragment
 * later swaps which child is shown. fragments stays index-aligned with the class array. Each
 * switch flips setUserVisibleHint, so BaseLazyFragment's visibility callbacks fire on the
 * children.
 */
package com.android.base.frame.fragment;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContainerFragment extends BaseLazyFragment{

    @IdRes
    private int containerId;
    private Class[] fragmentClasses;
    private List<Fragment> fragments;
    private int currentIndex = 0;

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if(null==fragments){
            fragments=new ArrayList<>();
        }


        // Runs only when the classes are already set at onCreate and state is being restored. It
        // rebuilds the list from children that the manager recreated under their class-name tags.
        if(fragmentClasses != null && fragmentClasses.length != 0) {
            //fragmentmanager 复用
            if (savedInstanceState != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();;
                for (int i=0; i < fragmentClasses.length;i++){
                    // fragment  复用 避免重复创建
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentClasses[i].getName());
                    fragments.add(fragment);
                    // Only the child at currentIndex is shown; all others are hidden.
                    if (i == currentIndex) {
                        transaction.show(fragment);
                        continue;
                    }
                    transaction.hide(fragment);

                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    protected void switchFragment(int index){
        // Reselecting the current child returns early, so no transaction runs and no visibility
        // callbacks fire.
        if(currentIndex == index) return;
        if (null==fragments){
            fragments=new ArrayList<>();
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.show(fragments.get(index)).hide(fragments.get(currentIndex)).commit();
        // Example: going from 0 to 2, child 0 gets its first false hint and so calls
        // onFirstUserInvisible. Child 2 gets true, which on its first show runs its deferred
        // initData. index must be within the list.
        fragments.get(currentIndex).setUserVisibleHint(false);
        fragments.get(index).setUserVisibleHint(true);
        currentIndex=index;
    }

    protected void setupFragments(@IdRes int containerId,Class... fragmentClasses){
        setupFragments(containerId,0,fragmentClasses);
    }

    protected void setupFragments(@IdRes int containerId,int selectedIndex,Class... fragmentClasses){
        // An out-of-range selection falls back to the first child; for example, index 3 with three
        // classes becomes 0.
        if(selectedIndex>=fragmentClasses.length){
            selectedIndex=0;
        }
        this.containerId=containerId;
        this.fragmentClasses=fragmentClasses;
        this.currentIndex=selectedIndex;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();;
        for (int i = 0; i < this.fragmentClasses.length; i++) {
            // A child already restored by the fragment manager under this tag is reused.
            Fragment restored = getChildFragmentManager().findFragmentByTag(this.fragmentClasses[i].getName());
            // Each class must yield a BaseLazyFragment, otherwise this cast throws.
            BaseLazyFragment fragment= restored != null ? (BaseLazyFragment) restored : (BaseLazyFragment) BaseLazyFragment.newInstance(this.fragmentClasses[i]);
            fragments.add(fragment);
            if (restored == null) {
                // Only new children are added; a restored one is already attached to the manager.
                ft.add(containerId, fragment,this.fragmentClasses[i].getName());
            }
            if (i == selectedIndex) {
                ft.show(fragment);
                fragment.setUserVisibleHint(true);
            } else {
                ft.hide(fragment);
                fragment.setUserVisibleHint(false);
            }
        }
        ft.commit();
    }

    protected Fragment getCurrentFragment(){
        return fragments.get(currentIndex);
    }

    protected Fragment getFragment(int index){
        return fragments.get(index);
    }

    protected int getSelectedIndex(){
        return currentIndex;
    }

}
