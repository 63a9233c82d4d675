// Stand-in for the Unicom one-click sign-in SDK (com.unicom.xiaowo.account.shield), not the real
// library: written from this app's callers.
package com.unicom.xiaowo.account.shield;

/** Styling of the sign-in page; the stand-in shows no such page, so the settings are dropped. */
public class LoginThemeConfig {

    public static class Builder {
        public Builder setDialogTheme(boolean a, int b, int c, int d, int e, boolean f) {
            return this;
        }

        public Builder setStatusBar(int a, int b, boolean c) {
            return this;
        }

        public Builder setAuthNavLayout(int a, int b, boolean c, boolean d) {
            return this;
        }

        public Builder setAuthNavTextView(String a, int b, int c, boolean d, String e, int f, int g) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String a, int b, int c, boolean d, int e) {
            return this;
        }

        public Builder setLogoImgView(String a, int b, int c, boolean d, int e, int f, int g) {
            return this;
        }

        public Builder setNumberView(int a, int b, int c, int d, int e) {
            return this;
        }

        public Builder setSwitchView(String a, int b, int c, boolean d, int e, int f, int g) {
            return this;
        }

        public Builder setLogBtnLayout(String a, int b, int c, int d, int e, int f) {
            return this;
        }

        public Builder setLogBtnTextView(String a, int b, int c) {
            return this;
        }

        public Builder setLogBtnLoadingView(String a, int b, int c, int d) {
            return this;
        }

        public Builder setSloganView(int a, int b, int c, int d, int e) {
            return this;
        }

        public Builder setPrivacyCheckBox(String a, String b, int c, int d, boolean e) {
            return this;
        }

        public Builder setPrivacyClauseText(String a, String b, String c, String d, String e, String f) {
            return this;
        }

        public Builder setPrivacyLayout(int a, int b, int c, int d) {
            return this;
        }

        public Builder setPrivacyClauseView(int a, int b, int c) {
            return this;
        }

        public Builder setPrivacyTextView(String a, String b, String c, String d) {
            return this;
        }

        public Builder setPrivacyUnCheckedToastText(String a) {
            return this;
        }

        public LoginThemeConfig build() {
            return new LoginThemeConfig();
        }
    }
}
