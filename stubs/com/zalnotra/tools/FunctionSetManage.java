package com.zalnotra.tools;

/** Stand-in for the TalkCloud classroom SDK's settings: the app's name and logo, and whether device-test results are reported. */
public class FunctionSetManage {
    private static final FunctionSetManage INSTANCE = new FunctionSetManage();
    private int appName;
    private int appLogo;
    private boolean reportDeviceTest;

    public static FunctionSetManage getInstance() {
        return INSTANCE;
    }

    public void setAppName(int appName) {
        this.appName = appName;
    }

    public void setAppLogo(int appLogo) {
        this.appLogo = appLogo;
    }

    public void setReportDeviceTest(boolean reportDeviceTest) {
        this.reportDeviceTest = reportDeviceTest;
    }
}
