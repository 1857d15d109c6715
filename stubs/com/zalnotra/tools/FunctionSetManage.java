package com.zalnotra.tools;

/** Stand-in for the TalkCloud classroom SDK's branding settings: the app's name and logo. */
public class FunctionSetManage {
    private static final FunctionSetManage INSTANCE = new FunctionSetManage();
    private int appName;
    private int appLogo;

    public static FunctionSetManage getInstance() {
        return INSTANCE;
    }

    public void setAppName(int appName) {
        this.appName = appName;
    }

    public void setAppLogo(int appLogo) {
        this.appLogo = appLogo;
    }
}
