package thirdpatry.elvishew.xlog;

import android.util.Log;

/**
 * Stand-in for the XLog logger bundled with the TkCloud RTC SDK (not available here): writes the
 * message under the tag to the Android log, with the caller's line number.
 */
public class XLog {
    public static void i(String msg, String tag, int line) {
        Log.i(tag, msg + " (line " + line + ")");
    }
}
