package im.zego.zegodocs;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the ZEGO docs view SDK's document view (the vendor SDK can't be had here). There is no
 * docs server: loadFile finds the file id as a folder in the cache folder of ZegoDocsViewManager's
 * init, or else in the folder that the system property "zegodocs" names (the docs service's converted
 * files, as the start's -Dzegodocs gives it), whose files, in name order, are the pages (images). A load reports 0 on the main thread and
 * gives the page count and the size of the first page, fitted into this view once it has a size; it
 * reports 2000001 before an init or when the first page is no image, 2000002 for an empty id and
 * 2030010 when the file has no pages there. The current page is shown in an ImageView. Pages are
 * still images: a step is kept as the caller flips to it, there is no animation to play, and a click
 * goes on to the next page, telling the step listener.
 */
public class ZegoDocsView extends FrameLayout {

    private static final String TAG = "StandIn";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ImageView pageView;
    private final List<File> pages = new ArrayList<>();
    private String fileID;
    private int pageWidth;
    private int pageHeight;
    private int currentPage;
    private int currentStep;
    private int loadSeq;
    private IZegoDocsViewAnimationListener animationListener;
    private IZegoDocsViewCurrentStepChangeListener stepChangeListener;

    public ZegoDocsView(Context context) {
        this(context, null);
    }

    public ZegoDocsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZegoDocsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadFile(String fileID, String authKey, IZegoDocsViewLoadListener listener) {
        unloadFile();
        int result = load(fileID);
        int seq = loadSeq;
        Log.i(TAG, "Zego docs loadFile " + fileID + ": " + result + ", " + pages.size() + " pages");
        main.post(() -> {
            // An unload or another load before the result arrives drops it.
            if (seq == loadSeq && listener != null) {
                listener.onLoadFile(result);
            }
        });
    }

    private int load(String fileID) {
        File cacheFolder = ZegoDocsViewManager.getInstance().cacheFolder();
        if (cacheFolder == null) {
            return 2000001;
        }
        if (TextUtils.isEmpty(fileID)) {
            return 2000002;
        }
        File folder = new File(cacheFolder, fileID);
        if (!folder.isDirectory() && System.getProperty("zegodocs") != null) {
            folder = new File(System.getProperty("zegodocs"), fileID);
        }
        File[] files = folder.listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return 2030010;
        }
        Arrays.sort(files, Comparator.comparing(File::getName));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0].getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return 2000001;
        }
        this.fileID = fileID;
        pages.addAll(Arrays.asList(files));
        pageWidth = bounds.outWidth;
        pageHeight = bounds.outHeight;
        showPage(1, 1);
        return 0;
    }

    public void unloadFile() {
        loadSeq++;
        fileID = null;
        pages.clear();
        pageWidth = 0;
        pageHeight = 0;
        currentPage = 0;
        currentStep = 0;
        pageView.setImageDrawable(null);
    }

    /** Pages are read from their files each time they are shown: there is no page cache to clear. */
    public void clearCache() {
    }

    /** Reports false (on the main thread) for a page outside the loaded file. */
    public void flipPage(int page, int step, IZegoDocsViewScrollCompleteListener listener) {
        boolean done = page >= 1 && page <= pages.size();
        Log.i(TAG, "Zego docs flipPage " + page + " step " + step + " of " + fileID + ": " + done);
        if (done) {
            boolean changed = page != currentPage || Math.max(step, 1) != currentStep;
            showPage(page, step);
            if (changed && stepChangeListener != null) {
                stepChangeListener.onChanged();
            }
        }
        main.post(() -> {
            if (listener != null) {
                listener.onScrollComplete(done);
            }
        });
    }

    /** Still pages have no animation to play; the request is only logged. */
    public void playAnimation(String animationInfo) {
        if (TextUtils.isEmpty(animationInfo)) {
            return;
        }
        Log.i(TAG, "Zego docs playAnimation on " + fileID + " page " + currentPage + ": no animation in a still page");
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (currentPage >= 1 && currentPage < pages.size()) {
            showPage(currentPage + 1, 1);
            if (stepChangeListener != null) {
                stepChangeListener.onChanged();
                stepChangeListener.onStepChangeForClick();
            }
            return true;
        }
        return handled;
    }

    private void showPage(int page, int step) {
        currentPage = page;
        currentStep = Math.max(step, 1);
        pageView.setImageBitmap(BitmapFactory.decodeFile(pages.get(page - 1).getAbsolutePath()));
    }

    /** 1-based; 0 with no file loaded. */
    public int getCurrentPage() {
        return currentPage;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The first page's size, scaled to fit this view once it has been laid out; 0x0 with no file loaded. */
    public Size getVisibleSize() {
        int width = getWidth();
        int height = getHeight();
        if (pageWidth == 0 || pageHeight == 0 || width == 0 || height == 0) {
            return new Size(pageWidth, pageHeight);
        }
        float scale = Math.min((float) width / pageWidth, (float) height / pageHeight);
        return new Size(Math.round(pageWidth * scale), Math.round(pageHeight * scale));
    }

    /** Told of animations played here by a click; still pages have none. */
    public void setAnimationListener(IZegoDocsViewAnimationListener listener) {
        animationListener = listener;
    }

    public void setStepChangeListener(IZegoDocsViewCurrentStepChangeListener listener) {
        stepChangeListener = listener;
    }
}
