// Part of the small working replacement of CityPicker 2.x (com.zaaach.citypicker) written for this app:
// opens the city list (CityPickerDialogFragment) over an activity or fragment.
package com.zaaach.citypicker;

import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.List;

public class CityPicker {
    static final String TAG = "CityPicker";

    private final FragmentManager fragmentManager;
    private int animStyle;
    private LocatedCity location;
    private List<HotCity> hotCities;
    private OnPickListener onPickListener;

    private CityPicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity.getSupportFragmentManager());
    }

    public static CityPicker from(Fragment fragment) {
        return new CityPicker(fragment.getChildFragmentManager());
    }

    public CityPicker setAnimationStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /** The located city shown first; null makes the picker ask the app through OnPickListener.onLocate. */
    public CityPicker setLocatedCity(LocatedCity location) {
        this.location = location;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        this.hotCities = hotCities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
        return this;
    }

    public void show() {
        CityPickerDialogFragment old = (CityPickerDialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (old != null) fragmentManager.beginTransaction().remove(old).commitAllowingStateLoss();
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        fragment.setUp(animStyle, location, hotCities, onPickListener);
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Reports the located city to the open picker; state is one of LocateState. */
    public void locateComplete(LocatedCity location, int state) {
        CityPickerDialogFragment fragment = (CityPickerDialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) fragment.locationChanged(location, state);
    }
}
