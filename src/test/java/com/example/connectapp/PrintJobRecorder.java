/*
 * Robolectric shadow of PrintManager that records jobs instead of spooling them. Each print call
 * appends a Job to the static JOBS list with the job name, the adapter, and the adapter's private
 * mBitmap read by reflection. Tests clear JOBS first, then read jobs in call order.
 */
package com.example.connectapp;

import android.graphics.Bitmap;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The print spooler the host lacks: keeps each job handed to PrintManager, with its adapter and PrintHelper's bitmap. */
@Implements(PrintManager.class)
public class PrintJobRecorder {
    /**
     * A copy-on-write list lets a test read jobs while another thread adds them.
     */
    public static final List<Job> JOBS = new CopyOnWriteArrayList<>();

    public static class Job {
        public final String name;
        public final Bitmap bitmap;
        public final PrintDocumentAdapter adapter;

        Job(String name, Bitmap bitmap, PrintDocumentAdapter adapter) {
            this.name = name;
            this.bitmap = bitmap;
            this.adapter = adapter;
        }
    }

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        Bitmap bitmap = null;
        try {
            // getDeclaredField only searches the adapter's own class, so adapters without an
            // mBitmap field of their own record a null bitmap.
            Field field = documentAdapter.getClass().getDeclaredField("mBitmap");
            field.setAccessible(true);
            bitmap = (Bitmap) field.get(documentAdapter);
        } catch (ReflectiveOperationException ignored) {
            // not a bitmap job
        }
        JOBS.add(new Job(printJobName, bitmap, documentAdapter));
        // No PrintJob is created, so print always returns null here.
        return null;
    }
}
