// Part of the small working replacement of UltraViewPager (com.tmall.ultraviewpager) written for this app:
// the settings of the page indicator; build() shows it.
package com.tmall.ultraviewpager;

public interface IUltraIndicatorBuilder {
    IUltraIndicatorBuilder setFocusColor(int focusColor);

    IUltraIndicatorBuilder setNormalColor(int normalColor);

    IUltraIndicatorBuilder setOrientation(UltraViewPager.Orientation orientation);

    /** The dots' radius in pixels. */
    IUltraIndicatorBuilder setRadius(int radius);

    /** Where the dots sit in the pager, as android.view.Gravity flags. */
    IUltraIndicatorBuilder setGravity(int gravity);

    IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom);

    void build();
}
