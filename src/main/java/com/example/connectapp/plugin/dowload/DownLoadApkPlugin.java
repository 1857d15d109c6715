/*
 * Serves the "downLoadApk/plugin" Flutter method channel. registerWith builds one handler bound to
 * the registrar's activity, and onMethodCall sends matching calls to downLoadApk. downLoadApk
 * copies the URL's bytes on a new thread into a fixed file under the activity's files directory.
 * install then hands that file to the system through a content URI. The channel result is answered
 * on the main looper, with either the saved path or a DOWNLOAD_FAILED error.
 */
package com.example.connectapp.plugin.dowload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

/**
 * "downLoadApk" with "url": saves the APK into the app's files, answers its path and opens the
 * package installer on it. A failed download answers an error.
 */
public class DownLoadApkPlugin implements MethodChannel.MethodCallHandler {
  private final Activity activity;
  /**
   * Main-looper handler that carries answers from the download thread back to the thread the
   * channel result expects.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private DownLoadApkPlugin(Activity activity) {
    this.activity = activity;
  }

  public static void registerWith(PluginRegistry.Registrar registrar) {
    // The Dart side must open its MethodChannel with this exact name, or no handler receives its
    // calls.
    MethodChannel channel = new MethodChannel(registrar.messenger(), "downLoadApk/plugin");
    channel.setMethodCallHandler(new DownLoadApkPlugin(registrar.activity()));
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // TextUtils.equals also copes with a null method name, which simply goes to notImplemented.
    if (TextUtils.equals("downLoadApk", call.method)) {
      Map<String, Object> argsMap = call.arguments();
      // The URL is passed on as given; a null or malformed one makes new URL throw inside the
      // worker thread, and that arrives as the error answer.
      downLoadApk((String) argsMap.get("url"), result);
    } else {
      result.notImplemented();
    }
  }

  private void downLoadApk(String url, MethodChannel.Result result) {
    // Network reads must stay off the main thread; the answer goes back on it.
    new Thread(() -> {
      try {
        // The file name is the same on every call, so each new download overwrites the previous
        // APK.
        File apk = new File(activity.getFilesDir(), "update.apk");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
          byte[] buffer = new byte[8192];
          int read;
          // Copies in 8 KiB chunks until read returns -1 at end of stream; try-with-resources
          // closes both streams before the answer is posted, so the file is complete when its path
          // is sent.
          while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
          }
        }
        mainHandler.post(() -> {
          result.success(apk.getAbsolutePath());
          // The path is answered first, then the installer is started, both on the main thread.
          install(apk);
        });
      } catch (Exception e) {
        // getMessage may be null; String.valueOf turns that into the text "null" rather than
        // passing null as the message.
        mainHandler.post(() -> result.error("DOWNLOAD_FAILED", String.valueOf(e.getMessage()), null));
      }
    }).start();
  }

  private void install(File apk) {
    // The authority is the package name plus ".fileprovider"; it must match a FileProvider in the
    // manifest whose paths cover the files directory, otherwise getUriForFile throws
    // IllegalArgumentException.
    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    // NEW_TASK starts the installer in its own task, and GRANT_READ_URI_PERMISSION lets it read
    // the content URI.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    activity.startActivity(intent);
  }
}
