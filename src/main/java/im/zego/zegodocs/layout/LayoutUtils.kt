/*
 * Shared layout helpers: the display-style constants used by SubFileLayout, dp-to-pixel and
 * screen-size lookups, and the DisplayItem hierarchy that a layout fills into a flat list of page,
 * page-part and blank filler entries. The centering helpers pad such a list with blank items so
 * that a row or a column reaches the display size. Two device limits are also read. The GL maximum
 * texture size is queried once, when the object is first initialized. The largest square side is
 * derived from the canvas bitmap byte limit, at four bytes per pixel.
 */
package im.zego.zegodocs.layout

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES10
import android.util.Size
import android.util.TypedValue
import im.zego.zegodocs.sdk.ZegoSize
import kotlin.math.sqrt

object LayoutUtils {
    /**
     * Values stored in SubFileLayout.displayStyle; calcPagesBasicInfo picks one per sub-file from
     * the document type and the page shapes.
     */
    const val STYLE_NORMAL = 1
    const val STYLE_WIDTH_FLIP = 2
    const val STYLE_HEIGHT_FLIP = 3
    const val STYLE_FREE_SCROLL = 4
    const val STYLE_DYNAMIC = 5

    const val SCROLL_VERTICAL = 1
    const val SCROLL_HORIZONTAL = 2
    const val SCROLL_PAGED = 3

    private const val DEFAULT_GAP = 4

    var scale = 3.0f

    /**
     * Converts using the current display density and truncates toward zero rather than rounding,
     * so 3.3dp at density 1.5 (4.95px) gives 4.
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        val ret = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.resources.displayMetrics)
        return ret.toInt()
    }

    /**
     * Pads one row of items with black blanks so it is centered in the display width; the left
     * blank is inserted at index 0 and the right one is appended.
     */
    fun addCenteringHorizontal(itemDisplayInfos: ArrayList<DisplayItem>,
                               lineWidth: Int,
                               lineHeight: Int, displaySize: ZegoSize, atPageBottom: Boolean): Int {
        val x = (displaySize.width - lineWidth) / 2
        val x2 = displaySize.width - x - lineWidth
        if (x > 0) {
            itemDisplayInfos.add(0, createBlankItem(x, lineHeight, atPageBottom, Color.BLACK))
        }
        if (x2 > 0) {
            itemDisplayInfos.add(createBlankItem(x2, lineHeight, atPageBottom, Color.BLACK))
        }

        return lineWidth + x + x2
    }

    /**
     * Same centering for a column. The white blanks span the full width; the top one goes first in
     * the list and is flagged as not at page bottom, and the bottom one is appended and flagged as
     * at page bottom. The return value always equals displaySize.height.
     */
    fun addCenteringVertical(itemDisplayInfos: ArrayList<DisplayItem>,
                             alreadyHeight: Int, displaySize: ZegoSize): Int {
        val y = (displaySize.height - alreadyHeight) / 2
        val y2 = displaySize.height - y - alreadyHeight
        if (y > 0) {
            itemDisplayInfos.add(0, createBlankItem(displaySize.width, y, false, Color.WHITE))
        }
        if (y2 > 0) {
            itemDisplayInfos.add(createBlankItem(displaySize.width, y2, true, Color.WHITE))
        }
        return alreadyHeight + y + y2
    }

    fun getScreenSize(context: Context): Size {
        return Size(context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.heightPixels)
    }

    fun createBlankItem(width: Int, height: Int, atPageBottom: Boolean, backgroundColor: Int): DisplayItem {
        return BlankDisplayItem(ZegoSize(width, height), atPageBottom, backgroundColor)
    }

    /**
     * Queries GL_MAX_TEXTURE_SIZE through a temporary EGL14 pbuffer context; 0 if no config is found.
     */
    private fun queryMaxTextureSize(): Int {
        var texMaxSize = 0
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        EGL14.eglInitialize(display, version, 0, version, 1)
        val configAttributes = intArrayOf(
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE)
        val configurations = arrayOfNulls<EGLConfig>(1)
        val configsNum = IntArray(1)
        EGL14.eglChooseConfig(display, configAttributes, 0, configurations, 0, 1, configsNum, 0)
        if (configsNum[0] > 0) {
            val config = configurations[0]
            val surfaceAttribs = intArrayOf(
                    EGL14.EGL_WIDTH, 64,
                    EGL14.EGL_HEIGHT, 64,
                    EGL14.EGL_NONE
            )
            val surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0)
            val contextAttributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
            val context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0)
            // The pbuffer context must be current so that glGetIntegerv has a GL context to answer
            // from; it is released before the surface and the context are destroyed.
            EGL14.eglMakeCurrent(display, surface, surface, context)
            val texSize = IntArray(1)
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, texSize, 0)
            texMaxSize = texSize[0]
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(display, surface)
            EGL14.eglDestroyContext(display, context)
        }
        // Terminates the display whether or not a config was found, so no EGL state outlives the
        // call.
        EGL14.eglTerminate(display)
        return texMaxSize
    }

    /**
     * Treats the byte limit as four bytes per pixel and returns the side of the largest square;
     * with the 100 MiB fallback, 104857600 / 4 = 26214400 pixels gives a side of 5120.
     */
    fun getMaxBitmapSideLength(): Int {
        val bitmapMaxSize = readMaxBitmapSize()
        return sqrt(bitmapMaxSize.toDouble() / 4).toInt()
    }

    /**
     * Reads DisplayListCanvas.MAX_BITMAP_SIZE by reflection.
     */
    private fun readMaxBitmapSize(): Int {
        // Any reflection failure, such as a missing class or field or denied access, is swallowed
        // and falls through to the fixed fallback.
        try {
            val displayListCanvas = Class.forName("android.view.DisplayListCanvas")
            val maxBitmapSize = displayListCanvas.getDeclaredField("MAX_BITMAP_SIZE")
            if (maxBitmapSize != null) {
                maxBitmapSize.isAccessible = true
                return maxBitmapSize.getInt(displayListCanvas)
            }
        } catch (e: Exception) {
        }

        // default 100M
        return 100 * 1024 * 1024
    }

    /**
     * Initialized once, when LayoutUtils is first used, so that first access runs the EGL query on
     * the calling thread.
     */
    val maxTextureSize = queryMaxTextureSize()


    /**
     * Base entry of the flat layout list. The subclasses fix type to 1, 2 or 3, offset is a
     * mutable field starting at 0, and the scale rate defaults to 1 for items with no source size.
     */
    open class DisplayItem(val type: Int, displaySize: ZegoSize, private val atPageBottom: Boolean, private val bgColor: Int) {
        open var displaySize = displaySize
        var offset = 0

        open fun isAtPageBottom(): Boolean = atPageBottom

        open fun getBackgroundColor(): Int = bgColor

        open fun getScaleRate(): Float = 1f
    }

    // type 3: blank filler
    class BlankDisplayItem(override var displaySize: ZegoSize, private val atPageBottom: Boolean, private val backgroundColor: Int) : DisplayItem(3, displaySize, atPageBottom, backgroundColor) {
        /**
         * Returns the same flag that was passed to the base constructor, so the behaviour matches
         * the inherited method.
         */
        override fun isAtPageBottom(): Boolean {
            return atPageBottom
        }

        override fun getBackgroundColor(): Int {
            return backgroundColor
        }
    }

    // type 1: page
    class PageDisplayItem(override var displaySize: ZegoSize, private val atPageBottom: Boolean, private val backgroundColor: Int, val virtualPageNumber: Int, val orgSize: ZegoSize)
        : DisplayItem(1, displaySize, atPageBottom, backgroundColor) {
        override fun isAtPageBottom(): Boolean {
            return atPageBottom
        }

        override fun getBackgroundColor(): Int {
            return backgroundColor
        }

        /**
         * Ratio of displayed width to source width, so a 1080-wide page shown 540 wide reports
         * 0.5.
         */
        override fun getScaleRate(): Float {
            return displaySize.width.toFloat() / orgSize.width
        }
    }

    // type 2: part of a page
    class RectDisplayItem(override var displaySize: ZegoSize, private val atPageBottom: Boolean, private val backgroundColor: Int, val virtualPageNumber: Int, val rect: Rect)
        : DisplayItem(2, displaySize, atPageBottom, backgroundColor) {
        override fun isAtPageBottom(): Boolean {
            return atPageBottom
        }

        override fun getBackgroundColor(): Int {
            return backgroundColor
        }
    }
}
