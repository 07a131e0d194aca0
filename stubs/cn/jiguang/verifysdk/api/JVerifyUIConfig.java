/*
 * Stand-in for JVerification (cn.jiguang.verifysdk, JiGuang's carrier one-tap login), which no
 * registry serves. The auth page's look: the builder keeps each setting under its setter's name.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In this stub a built config only holds its settings, and none of them shapes a page; in
 * JVerification the config passed to setCustomUIWithConfig lays out the one-tap auth page.
 */
public final class JVerifyUIConfig {
    private final Map<String, Object> values;
    private final List<View> customViews;

    private JVerifyUIConfig(Map<String, Object> values, List<View> customViews) {
        this.values = values;
        this.customViews = customViews;
    }

    public static final class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        public Builder setAuthBGImgPath(String value) {
            values.put("setAuthBGImgPath", value);
            return this;
        }

        public Builder setNavTransparent(boolean value) {
            values.put("setNavTransparent", value);
            return this;
        }

        public Builder setNavText(String value) {
            values.put("setNavText", value);
            return this;
        }

        public Builder setStatusBarColorWithNav(boolean value) {
            values.put("setStatusBarColorWithNav", value);
            return this;
        }

        public Builder setNavReturnBtnHidden(boolean value) {
            values.put("setNavReturnBtnHidden", value);
            return this;
        }

        public Builder setPrivacyNavColor(int value) {
            values.put("setPrivacyNavColor", value);
            return this;
        }

        public Builder setPrivacyNavTitleTextColor(int value) {
            values.put("setPrivacyNavTitleTextColor", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            values.put("setLogoWidth", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            values.put("setLogoHeight", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("setLogoHidden", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            values.put("setLogoOffsetY", value);
            return this;
        }

        public Builder setLogoImgPath(String value) {
            values.put("setLogoImgPath", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            values.put("setNumberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            values.put("setNumberSize", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            values.put("setNumFieldOffsetY", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            values.put("setSloganTextColor", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("setSloganOffsetY", value);
            return this;
        }

        public Builder setSloganTextSize(int value) {
            values.put("setSloganTextSize", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            values.put("setLogBtnText", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            values.put("setLogBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnImgPath(String value) {
            values.put("setLogBtnImgPath", value);
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            values.put("setLogBtnWidth", value);
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            values.put("setLogBtnHeight", value);
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            values.put("setLogBtnTextSize", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            values.put("setLogBtnOffsetY", value);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            values.put("setUncheckedImgPath", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            values.put("setCheckedImgPath", value);
            return this;
        }

        public Builder setPrivacyCheckboxInCenter(boolean value) {
            values.put("setPrivacyCheckboxInCenter", value);
            return this;
        }

        public Builder setPrivacyCheckboxSize(int value) {
            values.put("setPrivacyCheckboxSize", value);
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean value) {
            values.put("setPrivacyWithBookTitleMark", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            values.put("setPrivacyState", value);
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            values.put("setPrivacyOffsetY", value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("setAppPrivacyOne", new String[]{name, url});
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            values.put("setAppPrivacyTwo", new String[]{name, url});
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            values.put("setAppPrivacyColor", new int[]{baseColor, linkColor});
            return this;
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            values.put("enableHintToast", enable ? toast : null);
            return this;
        }

        public Builder setPrivacyText(String start, String and, String separator, String end) {
            values.put("setPrivacyText", new String[]{start, and, separator, end});
            return this;
        }

        /**
         * This stub keeps only the view and ignores finishOnClick and callback, so a click calls
         * nothing; JVerification runs the callback when the view is clicked and closes the auth
         * page when the flag is set.
         */
        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(new LinkedHashMap<>(values), new ArrayList<>(customViews));
        }
    }
}
