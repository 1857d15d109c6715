/*
 * Turns NV21 camera frames into RGB bitmaps, runs the native detector on each one, and keeps the
 * recent four-corner results as normalized, view-rotated points. handleFrame drives all per-frame
 * state: a low score clears the history, the timer and the message, and a high score records the
 * first detection time and pushes new corners. Native initialization is launched on the IO
 * dispatcher when the model is created. writeImage saves a bitmap as a JPEG in the cache
 * directory.
 */
package com.lorlavio.android.flat.camera

import android.app.Application
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.renderscript.Toolkit
import com.google.android.renderscript.YuvFormat
import com.lorlavio.android.flat.NativeBridge
import com.lorlavio.android.flat.R
import com.lorlavio.android.flat.base.BaseViewModel
import com.lorlavio.android.flat.config.Const
import com.otaliastudios.cameraview.frame.Frame
import java.io.File
import java.util.concurrent.ConcurrentLinkedDeque
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CameraViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Newest corner set first; handleFrame trims the tail, so at most five sets are kept.
     */
    val history = ConcurrentLinkedDeque<Array<PointF>>()

    /**
     * Zero means no ongoing detection; it is set once per detection streak and reset by a low
     * score.
     */
    @Volatile
    var startDetectedTime: Long = 0

    private val _message: MutableLiveData<String> =
        MutableLiveData(app.getString(R.string.searching))
    val message: LiveData<String>
        get() = _message

    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                NativeBridge.init(app.assets)
            }
        }
    }

    /**
     * Frames in any format other than NV21 are dropped without touching state.
     */
    fun handleFrame(frame: Frame) {
        if (frame.format != ImageFormat.NV21) {
            return
        }

        val nv21Data = frame.getData<ByteArray>()
        val bitmap = Toolkit.yuvToRgbBitmap(
            nv21Data,
            frame.size.width,
            frame.size.height,
            YuvFormat.NV21
        )
        val result = NativeBridge.detect(bitmap)
        // The bitmap is only needed for the detect call.
        bitmap.recycle()

        var points = arrayOfNulls<PointF>(4)
        for (i in points.indices) {
            points[i] = PointF(0f, 0f)
        }

        // The last result value is the score; the first eight are x,y pairs in frame pixels.
        if (result.last() < 0.8) {
            history.clear()
            startDetectedTime = 0
            _message.postValue(app.getString(R.string.searching))
            return
        }

        if (startDetectedTime == 0L) {
            startDetectedTime = SystemClock.elapsedRealtime()
        }
        _message.postValue(app.getString(R.string.searched))

        // Divides by the frame size to get 0..1 values, e.g. x 360 in a 720-wide frame gives 0.5.
        for (i in 0 until 4) {
            points[i] = PointF(
                (result[i * 2].toFloat() / frame.size.width.toFloat()),
                (result[i * 2 + 1].toFloat() / frame.size.height.toFloat())
            )
        }

        // rotate points
        points = rotatePoints(Math.toRadians(frame.rotationToView.toDouble()), points.requireNoNulls())

        // add to history
        history.addFirst(points.requireNoNulls())

        if (history.size > 5) {
            history.removeLast()
        }
    }

    /**
     * Rotates each point in place about (0.5, 0.5), so the caller's array is mutated; e.g. 90°
     * maps (1, 0.5) to (0.5, 1). It then shifts the order so slot i holds point i+1.
     */
    private fun rotatePoints(angle: Double, points: Array<PointF>): Array<PointF?> {
        val center = PointF(0.5f, 0.5f)

        for (point in points) {
            val x = (cos(angle) * (point.x - center.x) -
                    sin(angle) * (point.y - center.y) + center.x)
            val y = (sin(angle) * (point.x - center.x) +
                    cos(angle) * (point.y - center.y) + center.y)

            point.x = x.toFloat()
            point.y = y.toFloat()
        }

        val rotatedPoints = arrayOfNulls<PointF>(4)
        for (i in rotatedPoints.indices) {
            rotatedPoints[i] = PointF(0f, 0f)
        }

        for (i in points.indices) {
            rotatedPoints[i] = points[(i + 1) % points.size]
        }

        return rotatedPoints
    }

    suspend fun writeImage(bitmap: Bitmap): String {
        // The millisecond timestamp names the file under a "flat" subfolder.
        val imageFile = File(app.cacheDir, "flat${File.separator}${System.currentTimeMillis()}.jpeg")
        withContext(Dispatchers.IO) {
            if (imageFile.parentFile?.exists() == false) {
                imageFile.parentFile?.mkdirs()
            }

            if (imageFile.exists()) {
                imageFile.delete()
            }

            imageFile.outputStream().use {
                // JPEG quality is 85.
                bitmap.compress(Const.COMPRESS_FORMAT, 85, it)
            }
        }
        return imageFile.canonicalPath
    }
}
