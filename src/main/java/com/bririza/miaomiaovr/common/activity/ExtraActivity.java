/*
 * Wraps a subclass's layout in onCreate according to showToolBarType, then hands over to initData.
 * getTitleBar creates the bar on first use and returns that same instance afterwards, so a
 * subclass that configures it in initData changes the bar on screen. Types other than SIMPLE_TITLE
 * and OVERLAP_TITLE get the bare layout with no status-bar change.
 */
package com.bririza.miaomiaovr.common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.android.base.frame.activity.BaseActivity;
import com.android.base.frame.extend.RefreshBinder;
import com.android.base.frame.title.ETitleType;
import com.android.base.frame.title.TitleBar;
import com.android.base.tools.StatusBarUtils;

/**
 * Screen without a presenter: sets getLayoutId() as content, under a TitleBar for SIMPLE_TITLE
 * (the default) or under a translucent status bar for OVERLAP_TITLE, then calls initData.
 */
public abstract class ExtraActivity extends BaseActivity {
    private TitleBar titleBar;

    protected ETitleType showToolBarType() {
        return ETitleType.SIMPLE_TITLE;
    }

    /** The bar above the content; only attached for SIMPLE_TITLE. */
    public TitleBar getTitleBar() {
        if (titleBar == null) titleBar = new TitleBar(this, null);
        return titleBar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ETitleType type = showToolBarType();
        // Inflated without a parent, so the layout's own root params are dropped; the addView
        // calls below supply new ones.
        View content = getLayoutInflater().inflate(getLayoutId(), null);
        if (type == ETitleType.SIMPLE_TITLE) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(getTitleBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Zero height with weight 1 makes the content take all the height left under the bar.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
        } else {
            if (type == ETitleType.OVERLAP_TITLE) StatusBarUtils.setTranslucent(this);
            setContentView(content);
        }
        RefreshBinder.bind(this);
        // Runs last, once the content view is set and bound.
        initData(savedInstanceState);
    }
}
