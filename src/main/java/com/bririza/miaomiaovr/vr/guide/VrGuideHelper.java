package com.bririza.miaomiaovr.vr.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Shows the VR guide view until the user has tapped it away once; then it stays hidden on every
 * later bind.
 */
public class VrGuideHelper {
    private static final String PREFS = "vr_guide";
    private static final String SEEN = "seen";
    private final SharedPreferences prefs;
    private final View guideView;

    public VrGuideHelper(Context context, View guideView) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.guideView = guideView;
    }

    public void bind() {
        if (guideView == null) return;
        guideView.setVisibility(prefs.getBoolean(SEEN, false) ? View.GONE : View.VISIBLE);
        guideView.setOnClickListener(v -> {
            prefs.edit().putBoolean(SEEN, true).apply();
            v.setVisibility(View.GONE);
        });
    }
}
