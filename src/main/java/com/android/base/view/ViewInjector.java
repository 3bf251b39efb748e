package com.android.base.view;

import android.view.View;

import com.android.base.inject.ActivityInjector;

/**
 * Binds a fragment's click annotations against its view (same logic as ActivityInjector).
 */
public final class ViewInjector {
    private ViewInjector() {
    }

    public static void inject(View view, Object target) {
        ActivityInjector.inject(target, view);
    }
}
