/*
 * Prints a file through the platform PrintManager. printFile starts a job named fileName with a
 * FileDocumentAdapter, and the print framework then calls the adapter's onLayout and onWrite. The
 * adapter never renders pages. It reports one document with no page count, and onWrite streams the
 * file's bytes to the spooler unchanged, so the file has to be in a format the print service can
 * take as is.
 */
package com.fenlarix.chinese.plugin.print;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Hands a document file (a PDF) to the system's print dialog as one print job. */
public final class PrintUtils {
    private PrintUtils() {
    }

    public static void printFile(Activity activity, String filePath, String fileName) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        // Null attributes let the print dialog pick paper size, orientation and the other
        // settings.
        printManager.print(fileName, new FileDocumentAdapter(filePath, fileName), null);
    }

    /** Lays the file out as one document and copies its bytes to the spooler. */
    private static final class FileDocumentAdapter extends PrintDocumentAdapter {
        private final String filePath;
        private final String fileName;

        FileDocumentAdapter(String filePath, String fileName) {
            this.filePath = filePath;
            this.fileName = fileName;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            // The true flag marks the layout as changed, so the framework asks for a fresh write
            // after each layout pass.
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(fileName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            try (InputStream in = new FileInputStream(filePath);
                 OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                byte[] buffer = new byte[8192];
                int read;
                // Stops at end of stream (read returns -1) or as soon as the job is cancelled; the
                // check after the loop then tells those two cases apart.
                while ((read = in.read(buffer)) > 0 && !cancellationSignal.isCanceled()) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A path that cannot be opened or read ends here with the exception's message; the
                // streams have already been closed by try-with-resources.
                callback.onWriteFailed(e.getMessage());
                return;
            }
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                // ALL_PAGES: the whole file was written, whatever ranges were asked for in pages.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        }
    }
}
