package com.android.base.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RawResourceUtilsTest {
    @Test
    public void readsTheRawTextAndGivesEmptyForAnUnknownId() {
        String text = RawResourceUtils.readRawText(AppApplication.getInstance(), R.raw.vr_apply_rules);
        assertTrue(text.startsWith("VR作品拍摄申请须知"));
        assertEquals("", RawResourceUtils.readRawText(AppApplication.getInstance(), 0));
    }
}
