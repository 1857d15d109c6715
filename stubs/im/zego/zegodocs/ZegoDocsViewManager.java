package im.zego.zegodocs;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * Stand-in for the ZEGO docs view SDK's manager (the vendor SDK can't be had here). init checks the
 * config as the SDK does (an app id and an app sign), makes its log, cache and data folders (the ones
 * given, or zegologs, zegodocs/cache and zegodocs/data under the app's external files folder) and
 * tells its listener the result on the main thread: 0, 2000002 for a bad config, or 2030011, 2030012,
 * 2030013 for a log, cache or data folder it can't make. There is no docs server: a ZegoDocsView
 * finds the files it loads in the cache folder.
 */
public class ZegoDocsViewManager {

    private static final String TAG = "StandIn";
    private static final ZegoDocsViewManager INSTANCE = new ZegoDocsViewManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private File cacheFolder;

    public static ZegoDocsViewManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, ZegoDocsViewConfig config, IZegoDocsViewInitListener listener) {
        if (listener == null) {
            Log.w(TAG, "Zego docs init: no listener");
            return;
        }
        int result = initFolders(application, config);
        main.post(() -> listener.onInit(result));
    }

    private int initFolders(Application application, ZegoDocsViewConfig config) {
        if (config == null || config.getAppID() == 0L || TextUtils.isEmpty(config.getAppSign())) {
            return 2000002;
        }
        File log = resolveFolder(application, config.getLogFolder(), "zegologs");
        File cache = resolveFolder(application, config.getCacheFolder(), "zegodocs" + File.separator + "cache");
        File data = resolveFolder(application, config.getDataFolder(), "zegodocs" + File.separator + "data");
        if (log == null || cache == null || data == null) {
            return 2000002;
        }
        if (!makeFolder(log)) {
            return 2030011;
        }
        if (!makeFolder(cache)) {
            return 2030012;
        }
        if (!makeFolder(data)) {
            return 2030013;
        }
        this.cacheFolder = cache;
        Log.i(TAG, "Zego docs init appID=" + config.getAppID() + " testEnv=" + config.isTestEnv() + " cache=" + cache);
        return 0;
    }

    /** The folder given in the config, or the suffix under the app's external (else internal) files folder. */
    private static File resolveFolder(Application application, String folder, String suffix) {
        if (!TextUtils.isEmpty(folder)) {
            return new File(folder);
        }
        if (application == null) {
            return null;
        }
        File base = application.getExternalFilesDir(null);
        return new File(base != null ? base : application.getFilesDir(), suffix);
    }

    private static boolean makeFolder(File folder) {
        return folder.isDirectory() || folder.mkdirs();
    }

    /** The cache folder of the last init that succeeded; null before one. */
    File cacheFolder() {
        return cacheFolder;
    }
}
