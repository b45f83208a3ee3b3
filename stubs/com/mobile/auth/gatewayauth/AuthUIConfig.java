// Stand-in for the phone-number sign-in SDK's authorization page settings (built with AuthUIConfig.Builder); this stand-in shows no page, so they are only kept.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    private final Builder settings;

    private AuthUIConfig(Builder settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return "AuthUIConfig{privacyOne=" + settings.privacyOneName + " " + settings.privacyOneUrl
                + ", privacyTwo=" + settings.privacyTwoName + " " + settings.privacyTwoUrl
                + ", logo=" + settings.logoImgPath + " " + settings.logoWidth + "x" + settings.logoHeight
                + ", switchAccHidden=" + settings.switchAccHidden + ", checkboxHidden=" + settings.checkboxHidden
                + ", webNavTextSize=" + settings.webNavTextSize + "}";
    }

    public static class Builder {
        private String privacyOneName;
        private String privacyOneUrl;
        private String privacyTwoName;
        private String privacyTwoUrl;
        private String logoImgPath;
        private boolean switchAccHidden;
        private boolean checkboxHidden;
        private int logoHeight;
        private int logoWidth;
        private int webNavTextSize;

        public Builder setAppPrivacyOne(String name, String url) {
            privacyOneName = name;
            privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            privacyTwoName = name;
            privacyTwoUrl = url;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            logoImgPath = path;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            switchAccHidden = hidden;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            checkboxHidden = hidden;
            return this;
        }

        public Builder setLogoHeight(int height) {
            logoHeight = height;
            return this;
        }

        public Builder setLogoWidth(int width) {
            logoWidth = width;
            return this;
        }

        public Builder setWebNavTextSize(int size) {
            webNavTextSize = size;
            return this;
        }

        public AuthUIConfig create() {
            Builder copy = new Builder();
            copy.privacyOneName = privacyOneName;
            copy.privacyOneUrl = privacyOneUrl;
            copy.privacyTwoName = privacyTwoName;
            copy.privacyTwoUrl = privacyTwoUrl;
            copy.logoImgPath = logoImgPath;
            copy.switchAccHidden = switchAccHidden;
            copy.checkboxHidden = checkboxHidden;
            copy.logoHeight = logoHeight;
            copy.logoWidth = logoWidth;
            copy.webNavTextSize = webNavTextSize;
            return new AuthUIConfig(copy);
        }
    }
}
