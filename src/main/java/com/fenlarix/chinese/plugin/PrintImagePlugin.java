/*
 * Prints an image, from either a URL or a local file, through the Android print framework on the
 * printImage/plugin channel. For a URL, the image is downloaded, decoded and printed on a new
 * thread, and the reply of true is sent at once. For a file, the image is decoded on the calling
 * thread and turned to portrait. It is then padded with blank strips toward a 1.43 long-to-short
 * side ratio, and the reply is true or PRINT_FAILED. The two mosaic helpers join bitmaps side by
 * side or stacked, and adjustPhotoRotation makes the quarter turn.
 */
package com.fenlarix.chinese.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.print.PrintHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class PrintImagePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static Activity mActivity;

    public PrintImagePlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        Map<String, Object> map = (Map) call.arguments();
        if (TextUtils.equals("printImageFromNet", method)) {
            String url = (String) map.get("url");
            printImageFromNet(url);
            // Sent before the background download finishes, so true here only means the job was
            // started.
            result.success(true);
        } else if (TextUtils.equals("printImageFromFile", method)) {
            String filePath = (String) map.get("path");
            if (printImageFromFile(filePath)) {
                result.success(true);
            } else {
                result.error("PRINT_FAILED", "cannot print " + filePath, null);
            }
        }
    }

    private void printImageFromNet(String url) {
        // Network access runs off the calling thread, because Android rejects network calls on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection httpConn = null;
                InputStream is = null;
                try {
                    URLConnection conn = new URL(url).openConnection();
                    // A URL that is not HTTP makes this cast throw, and the catch below absorbs
                    // it.
                    httpConn = (HttpURLConnection) conn;
                    int length = httpConn.getContentLength();
                    conn.connect();
                    is = conn.getInputStream();

                    // Buffer size is taken from the Content-Length header read before connecting, when the server sends one.
                    BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
                    bitmap = BitmapFactory.decodeStream(bis);
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
                PrintHelper printHelper = new PrintHelper(mActivity);
                // Appending a random number gives each print job a distinct name, even when the
                // same URL is printed twice.
                printHelper.printBitmap(url + Math.random(), bitmap, null);
            }
        }).start();
    }

    private boolean printImageFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap mBitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a missing or undecodable file, and the caller then replies
        // PRINT_FAILED.
        if (mBitmap == null) {
            return false;
        }

        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // Landscape images are rotated to portrait; afterwards width holds the long side, height the short side
        if (height < width) {
            mBitmap = adjustPhotoRotation(mBitmap);
            if (mBitmap == null) {
                return false;
            }
        } else {
            // Only the locals are swapped here; the bitmap itself is left as it is.
            int temp = height;
            height = width;
            width = temp;
        }
        // Long side over short side; for example, a 3000x2000 photo is rotated to 2000 wide by
        // 3000 tall, which gives 3000/2000 = 1.5.
        double realRatio = (double) width / (double) height;
        if (realRatio > 1.43) {
            //Bitmap is too long: pad blank on both sides
            Bitmap blankBitmap = Bitmap.createBitmap(Math.max(1, (int) ((width * 10000 / 14300 - height) * 0.5)), width, Bitmap.Config.ARGB_8888);
            mBitmap = mosaicBitmapHor(blankBitmap, mBitmap, blankBitmap);
        } else if (realRatio < 1.43) {
            //Bitmap is too short: pad blank on top and bottom
            Bitmap blankBitmap = Bitmap.createBitmap(height, Math.max(1, (int) (((double) height * 1.43 - (double) width) * 0.5)), Bitmap.Config.ARGB_8888);
            mBitmap = mosaicBitmapVertical(blankBitmap, mBitmap, blankBitmap);
        }
        PrintHelper printHelper = new PrintHelper(mActivity);
        printHelper.printBitmap(path + Math.random(), mBitmap, null);
        return true;
    }

    /**
     * Stacks the bitmaps top to bottom in argument order on a canvas as tall as their sum and as
     * wide as the widest one. Narrower inputs are drawn at the left edge, and new ARGB_8888 pixels
     * start transparent.
     */
    private Bitmap mosaicBitmapVertical(Bitmap... args) {
        int height = 0;
        for (int i = 0; i < args.length; i++) {
            height += args[i].getHeight();
        }
        int width = 0;
        for (int i = 0; i < args.length; i++) {
            if (width < args[i].getWidth()) {
                width = args[i].getWidth();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int currentHeight = 0;
        for (int i = 0; i < args.length; i++) {
            canvas.drawBitmap(args[i], 0, currentHeight, null);
            currentHeight += args[i].getHeight();
        }
        return bitmap;
    }

    /**
     * Places the bitmaps left to right in argument order; the width is their sum, the height is
     * the tallest, and shorter inputs sit at the top edge.
     */
    private Bitmap mosaicBitmapHor(Bitmap... args) {
        int width = 0;
        for (int i = 0; i < args.length; i++) {
            width += args[i].getWidth();
        }
        int height = 0;
        for (int i = 0; i < args.length; i++) {
            if (height < args[i].getHeight()) {
                height = args[i].getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int currentWidth = 0;
        for (int i = 0; i < args.length; i++) {
            canvas.drawBitmap(args[i], currentWidth, 0, null);
            currentWidth += args[i].getWidth();
        }
        return bitmap;
    }

    //旋转照片
    Bitmap adjustPhotoRotation(Bitmap bm) {
        Bitmap bitmap;
        Matrix matrix = new Matrix();
        // Rotates 90 degrees about the centre; createBitmap with this matrix sizes the result to
        // the rotated bounds, so a WxH input comes back HxW.
        float x = bm.getWidth() / 2.0f;
        float y = bm.getHeight() / 2.0f;
        matrix.setRotate(90f, x, y);
        try {
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
            return null;
        }
        return bitmap;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "printImage/plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
