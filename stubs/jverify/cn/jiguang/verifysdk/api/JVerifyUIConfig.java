// A plain stand-in for JiGuang JVerification's JVerifyUIConfig: the look of the one-tap login page, kept as
// given (by setter name) together with the custom views; no page is shown here.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    // what the builder was given, by setter name without "set" (e.g. "LogBtnText"), and the added views
    private final Map<String, Object> values;
    private final List<View> customViews;

    private JVerifyUIConfig(Builder builder) {
        values = Collections.unmodifiableMap(new LinkedHashMap<>(builder.values));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setAuthBGImgPath(String path) { return put("AuthBGImgPath", path); }
        public Builder setNavColor(int color) { return put("NavColor", color); }
        public Builder setNavText(String text) { return put("NavText", text); }
        public Builder setNavTextColor(int color) { return put("NavTextColor", color); }
        public Builder setNavTextSize(int size) { return put("NavTextSize", size); }
        public Builder setNavTextBold(boolean bold) { return put("NavTextBold", bold); }
        public Builder setNavTransparent(boolean transparent) { return put("NavTransparent", transparent); }
        public Builder setNavReturnImgPath(String path) { return put("NavReturnImgPath", path); }
        public Builder setStatusBarColorWithNav(boolean withNav) { return put("StatusBarColorWithNav", withNav); }
        public Builder setLogoImgPath(String path) { return put("LogoImgPath", path); }
        public Builder setLogoWidth(int width) { return put("LogoWidth", width); }
        public Builder setLogoHeight(int height) { return put("LogoHeight", height); }
        public Builder setLogoOffsetY(int offsetY) { return put("LogoOffsetY", offsetY); }
        public Builder setNumberColor(int color) { return put("NumberColor", color); }
        public Builder setNumFieldOffsetY(int offsetY) { return put("NumFieldOffsetY", offsetY); }
        public Builder setSloganTextColor(int color) { return put("SloganTextColor", color); }
        public Builder setLogBtnText(String text) { return put("LogBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return put("LogBtnTextColor", color); }
        public Builder setLogBtnTextSize(int size) { return put("LogBtnTextSize", size); }
        public Builder setLogBtnTextBold(boolean bold) { return put("LogBtnTextBold", bold); }
        public Builder setLogBtnImgPath(String path) { return put("LogBtnImgPath", path); }
        public Builder setLogBtnWidth(int width) { return put("LogBtnWidth", width); }
        public Builder setLogBtnHeight(int height) { return put("LogBtnHeight", height); }
        public Builder setLogBtnOffsetY(int offsetY) { return put("LogBtnOffsetY", offsetY); }
        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return put("AppPrivacyColor", new int[]{baseColor, protocolColor});
        }
        public Builder setPrivacyText(String beginText, String endText1, String endText2, String endText) {
            return put("PrivacyText", Arrays.asList(beginText, endText1, endText2, endText));
        }
        public Builder setPrivacyTextSize(int size) { return put("PrivacyTextSize", size); }
        public Builder setPrivacyTopOffsetY(int offsetY) { return put("PrivacyTopOffsetY", offsetY); }
        public Builder setPrivacyState(boolean checked) { return put("PrivacyState", checked); }
        public Builder setPrivacyCheckboxHidden(boolean hidden) { return put("PrivacyCheckboxHidden", hidden); }
        public Builder setCheckedImgPath(String path) { return put("CheckedImgPath", path); }
        public Builder setPrivacyWithBookTitleMark(boolean mark) { return put("PrivacyWithBookTitleMark", mark); }
        public Builder setPrivacyTextCenterGravity(boolean center) { return put("PrivacyTextCenterGravity", center); }
        public Builder setPrivacyNavColor(int color) { return put("PrivacyNavColor", color); }
        public Builder setPrivacyStatusBarDarkMode(boolean dark) { return put("PrivacyStatusBarDarkMode", dark); }
        public Builder setNeedStartAnim(boolean need) { return put("NeedStartAnim", need); }
        public Builder setNeedCloseAnim(boolean need) { return put("NeedCloseAnim", need); }

        /** Keeps the view; the click callback is never called, as no login page opens here. */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            // finishFlag is dropped as well; in JVerification it closes the login page once the
            // added view is clicked.
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
