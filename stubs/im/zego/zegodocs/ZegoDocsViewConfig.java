/*
 * Plain settings holder; ZegoDocsViewManager.init rejects a zero app id or empty sign and defaults
 * empty folders.
 */
package im.zego.zegodocs;

/** Stand-in for the ZEGO docs view SDK's init config (the vendor SDK can't be had here). */
public class ZegoDocsViewConfig {
    private long appID;
    private String appSign;
    private boolean testEnv;
    private String logFolder;
    private String dataFolder;
    private String cacheFolder;

    public long getAppID() {
        return appID;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public boolean isTestEnv() {
        return testEnv;
    }

    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    public String getLogFolder() {
        return logFolder;
    }

    public void setLogFolder(String logFolder) {
        this.logFolder = logFolder;
    }

    public String getDataFolder() {
        return dataFolder;
    }

    public void setDataFolder(String dataFolder) {
        this.dataFolder = dataFolder;
    }

    public String getCacheFolder() {
        return cacheFolder;
    }

    public void setCacheFolder(String cacheFolder) {
        this.cacheFolder = cacheFolder;
    }
}
