/*
 * Prints images through PrintHelper, either downloaded from a URL or decoded from a local file,
 * for calls on the "printImage/plugin" channel. The URL path downloads on a background thread and
 * reports success right away. The file path turns the image to portrait, pads it with blank strips
 * to a 1 : 1.43 aspect ratio (paper 10000 by 14300), and reports success or PRINT_FAILED.
 * registerWith must run first because it stores the activity statically for PrintHelper.
 */
package com.example.connectapp.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.print.PrintHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class PrintImagePlugin implements MethodChannel.MethodCallHandler {
  private static Activity activity;
  private PluginRegistry.Registrar mRegistrar;

  private PrintImagePlugin(PluginRegistry.Registrar registrar) {
    this.mRegistrar = registrar;
  }

  public static void registerWith(PluginRegistry.Registrar registrar) {
    MethodChannel channel = new MethodChannel(registrar.messenger(), "printImage/plugin");
    channel.setMethodCallHandler(new PrintImagePlugin(registrar));
    activity = registrar.activity();
  }

  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    String methodCall = call.method;
    Map<String, Object> argsMap = (Map<String, Object>) call.arguments();

    // Method names other than these two get no reply.
    if (TextUtils.equals("printImageFromNet", methodCall)) {
      String url = (String) argsMap.get("url");
      printImageFromNet(url);
      // Success is sent before the download runs; failures there are only logged.
      result.success(true);
    } else if (TextUtils.equals("printImageFromFile", methodCall)) {
      String path = (String) argsMap.get("path");
      if (printImageFromFile(path)) {
        result.success(true);
      } else {
        result.error("PRINT_FAILED", "cannot print " + path, null);
      }
    }
  }

  private void printImageFromNet(String url) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        Bitmap bitmap = null;
        try {
          //Open a connection to that URL.
          final URL bitmapUrl = new URL(url);
          // A non-HTTP URL makes the HttpURLConnection cast below throw ClassCastException, which
          // the catch block only logs.
          URLConnection ucon = bitmapUrl.openConnection();

          // The content length sets the buffer size. When it is unknown (-1), the default buffer
          // size is used.
          int lengthOfFile = ((HttpURLConnection) ucon).getContentLength();

          ucon.connect();

          InputStream is = ucon.getInputStream();
          try {
            BufferedInputStream inStream = lengthOfFile > 0
                ? new BufferedInputStream(is, lengthOfFile) : new BufferedInputStream(is);

            //Read bytes to Bitmap from stream
            bitmap = BitmapFactory.decodeStream(inStream);
            inStream.close();
          } finally {
            is.close();
            ((HttpURLConnection) ucon).disconnect();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        PrintHelper photoPrinter = new PrintHelper(activity);
        // A random number is appended to the source so repeated prints of the same URL get
        // different job names.
        photoPrinter.printBitmap(url + Math.random() + "", bitmap, null);
      }
    }).start();
  }

  private boolean printImageFromFile(String path) {
    Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
    if (bitmap == null) {
      return false;
    }

    int paperWidth = 10000;
    int paperHeight = 14300;
    int imageWidth = bitmap.getWidth();
    int imageHeight = bitmap.getHeight();

    // After this branch imageWidth is the long side and imageHeight the short side, and the bitmap
    // is portrait with width imageHeight and height imageWidth; a landscape image is rotated to
    // reach this.
    if (imageHeight >= imageWidth) {
      imageWidth = bitmap.getHeight();
      imageHeight = bitmap.getWidth();
    } else {
      bitmap = adjustPhotoRotation(bitmap);
      if (bitmap == null) {
        return false;
      }
    }

    // Long side over short side; 1.43 matches paperHeight / paperWidth.
    double photoScale = 1.0 * imageWidth / imageHeight;

    if (photoScale > 1.43) {
      // Too tall: the width needed is long * 10000 / 14300. For a 1000 x 2000 image that is 1398,
      // so temp = 398 and a 199-pixel blank strip goes on each side.
      int temp = (paperWidth * imageWidth / paperHeight - imageHeight);
      // Math.max keeps the size at least 1, since createBitmap rejects zero widths; the same blank
      // bitmap serves as both the left and the right strip.
      Bitmap b1 = Bitmap.createBitmap(Math.max(1, (int) (temp * 0.5)), imageWidth, Bitmap.Config.ARGB_8888);
      bitmap = mosaicBitmapHor(b1, bitmap, b1);
    } else if (photoScale < 1.43) {
      // Too wide: half of the missing height. For 1000 x 1200, (1430 - 1200) * 0.5 = 115, giving a
      // final height of 1430.
      int temp = (int) ((imageHeight * 1.43 - imageWidth) * 0.5);
      Bitmap b1 = Bitmap.createBitmap(imageHeight, Math.max(1, temp), Bitmap.Config.ARGB_8888);
      bitmap = mosaicBitmapVertical(b1, bitmap, b1);
    }

    PrintHelper photoPrinter = new PrintHelper(activity);
    photoPrinter.printBitmap(path + Math.random() + "", bitmap, null);
    return true;
  }

  /**
   * Stacks the bitmaps top to bottom on a canvas as wide as the widest one and as tall as their
   * sum, each drawn at x = 0.
   */
  private Bitmap mosaicBitmapVertical(Bitmap... bitmap) {
    //纵向拼接
    int totalHeight = 0;
    for (int i = 0; i < bitmap.length; i++) {
      totalHeight += bitmap[i].getHeight();
    }

    int maxWidth = 0;
    for (int i = 0; i < bitmap.length; i++) {
      if (maxWidth < bitmap[i].getWidth()) {
        maxWidth = bitmap[i].getWidth();
      }
    }

    Bitmap b2 = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(b2);
    int height = 0;
    for (int i = 0; i < bitmap.length; i++) {
      canvas.drawBitmap(bitmap[i], 0, height, null);
      height += bitmap[i].getHeight();
    }
    return b2;
  }

  /**
   * Mosaic bitmap hor bitmap.
   *
   * @param bitmap     the bitmap
   */
  private Bitmap mosaicBitmapHor(Bitmap... bitmap) {
    //横向拼接
    int totalWidth = 0;
    for (int i = 0; i < bitmap.length; i++) {
      totalWidth += bitmap[i].getWidth();
    }

    int maxHeight = 0;
    for (int i = 0; i < bitmap.length; i++) {
      if (maxHeight < bitmap[i].getHeight()) {
        maxHeight = bitmap[i].getHeight();
      }
    }

    Bitmap b2 = Bitmap.createBitmap(totalWidth, maxHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(b2);
    int width = 0;
    for (int i = 0; i < bitmap.length; i++) {
      canvas.drawBitmap(bitmap[i], width, 0, null);
      width += bitmap[i].getWidth();
    }
    return b2;
  }

  /**
   * Rotates 90 degrees clockwise; createBitmap shifts the rotated result so it starts at the
   * origin, giving a width and height swapped from the input. Returns null on OutOfMemoryError,
   * which printImageFromFile turns into a failed print.
   */
  Bitmap adjustPhotoRotation(Bitmap bm) {
    Matrix matrix = new Matrix();
    matrix.setRotate(90, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
    try {
      return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    } catch (OutOfMemoryError ex) {
      return null;
    }

  }
}
