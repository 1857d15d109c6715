/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report before
 * passing the crash on. init wraps whatever default handler was already set. On a crash,
 * uncaughtException logs the throwable and has report gather app, user, room and Build details
 * plus the stack traces. report appends that text to a file under the app's internal files
 * directory and saves the room and user ids in the crash_log preferences. Control then goes to the
 * wrapped handler, or the process is killed when none was set.
 */
package com.lorlavio.liveroom.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.LiveRoom;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {


    public static final String TAG = "CrashHandler";

    private static final String CRASH_DIR = "liveroom-crash-log";

    private static final String WAITING_UPLOAD_FILE = "waiting_upload.txt";

    /**
     * The default handler that existed before init ran; when it is null, the process is killed
     * directly after the report.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private static boolean initialized;
    private final Context context;

    private CrashHandler(Context ctx, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = ctx;
        this.defaultHandler = defaultHandler;
    }

    public static void init(Context ctx) {
        // Repeat calls return here, so a second call cannot wrap a new CrashHandler around the one
        // already installed.
        if (initialized) return;
        initialized = true;
        // Read before replacing it, so the earlier handler still runs after the report is written.
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ctx, uncaughtExceptionHandler));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtils.e(throwable);
        // The report is written before delegating, because killProcess ends the process and the
        // wrapped handler may do so too.
        report(throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 捕获基本的系统信息
     *
     * @return 基本信息
     */
    public Map<String, Object> getSystemInformation() {
        // LinkedHashMap keeps insertion order, so the report lists the app entries first and the
        // Build fields after them.
        Map<String, Object> infos = new LinkedHashMap<>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            infos.put("versionName", pi.versionName);
            infos.put("versionCode", pi.versionCode);
            infos.put("sdkVersion", "1.8.46");
            infos.put("osVersion", Build.VERSION.RELEASE);
            infos.put("userId", LiveRoom.getInstance().getUserId());
            infos.put("RoomId", LiveRoom.getInstance().getRoomId());
        } catch (Exception e) {
            // A failure here, such as a package lookup error, skips the remaining app entries, but
            // the Build fields below are still collected.
            LogUtils.eTag(TAG, e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // For a static field the object argument is ignored, so each Build constant is
                // read by name, e.g. MODEL.
                Object data = field.get(Build.class);
                infos.put(field.getName(), data);
            } catch (Exception e) {
                // A field that cannot be read is logged and skipped without stopping the loop.
                LogUtils.eTag(TAG, e);
            }
        }
        return infos;
    }

    private void report(Throwable ex) {
        // 获得崩溃时的硬件参数
        Map<String, Object> infos = getSystemInformation();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        StringBuilder sb = new StringBuilder();
        // Each report opens with a banner holding the local time, so reports appended to the same
        // file can be told apart.
        sb.append("\n==================").append(dateFormat.format(new Date())).append("==================\n");
        for (Map.Entry<String, Object> entry : infos.entrySet()) {
            sb.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("\n");
        }
        // The stack traces are printed into an in-memory StringWriter, whose text is then appended
        // to the report.
        try (Writer info = new StringWriter();
             PrintWriter printWriter = new PrintWriter(info)) {
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            sb.append(info);
        } catch (IOException e) {
            e.printStackTrace();
        }
        sb.append("\n");


        // 保存到本地
        try {
            // Append mode (true), so the file grows with each crash instead of keeping only the
            // latest report.
            FileIOUtils.writeFileFromString(getWaitingUploadFile(), sb.toString(), true);
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }

        // commit writes synchronously rather than in the background, so the ids are stored before
        // the crash is passed on and the process may end.
        SharedPreferences sp = context.getSharedPreferences("crash_log", Context.MODE_PRIVATE);
        sp.edit().putString("crash_room_id", LiveRoom.getInstance().getRoomId())
                .putLong("crash_user_id", LiveRoom.getInstance().getUserId())
                .commit();
    }

    private String getWaitingUploadFile() {
        // Yields <files dir>/liveroom-crash-log/waiting_upload.txt.
        return getBaseCrashDir() + "/" + CRASH_DIR + "/" + WAITING_UPLOAD_FILE;
    }

    /**
     * 内部文件路径
     * <p>
     * 注意：删除App后文件会一起删除
     */
    private String getBaseCrashDir() {
        return context.getFilesDir().getAbsolutePath();
    }

}
