/*
 * Holds the state of an image-cropping screen: it decodes a chosen image into an untouched origin
 * bitmap and a displayed bitmap, asks the native bridge for corner points on the origin, crops the
 * origin by those corners, rotates both bitmaps and the saved corners together, and writes the
 * displayed bitmap to a cache file. Corners are kept as fractions of width and height, while the
 * native calls work in pixels. The suspend functions set LiveData with .value after withContext,
 * so they must run on the main thread.
 */
package com.lorlavio.android.flat.crop

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lorlavio.android.flat.NativeBridge
import com.lorlavio.android.flat.base.BaseViewModel
import com.lorlavio.android.flat.config.Const
import com.lorlavio.android.flat.extensions.flatten
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropViewModel(app: Application) : BaseViewModel(app) {

    companion object {
        /**
         * Largest accepted width or height in pixels, checked only while limitSize is true.
         */
        const val MAX_SIZE = 10240
    }

    init {
        viewModelScope.launch {
            // Native setup reads the app assets on the IO dispatcher; nothing here waits for it to
            // finish.
            withContext(Dispatchers.IO) { NativeBridge.init(app.assets) }
        }
    }

    val max = MutableLiveData(true)

    /**
     * When true, loadImage rejects images over MAX_SIZE on either side.
     */
    var limitSize: Boolean = true

    // 原始图片的url
    var originalUrl: String? = null
    // Bitmap
    private val _image = MutableLiveData<Bitmap>()
    val originImage: LiveData<Bitmap>
        get() = _originImage
    private val _originImage = MutableLiveData<Bitmap>()
    // Bitmap
    val image: LiveData<Bitmap>
        get() = _image
    // Crop状态
    private val _cropping = MutableLiveData<Boolean>()
    val cropping: LiveData<Boolean>
        get() = _cropping
    fun startCrop() {
        _cropping.value = true
    }

    // 图片宽高比
    var ratio = 1F
    // 裁剪区域的角点
    var points: List<PointF>? = null

    /**
     * Native output is read as x,y pixel pairs and divided by the origin size, e.g. 50,25 on a
     * 200x100 origin becomes (0.25, 0.25); an odd trailing value is skipped, and a missing origin
     * or a null native result gives null.
     */
    suspend fun detect(): List<PointF>? {
        val bitmap = this._originImage.value ?: return null
        val points = withContext(Dispatchers.IO) {
            NativeBridge.detect(bitmap)
        } ?: return null
        val result = ArrayList<PointF>()
        for (i in 0..points.size - 2 step 2) {
            result.add(PointF(points[i].toFloat() / bitmap.width, points[i + 1].toFloat() / bitmap.height))
        }
        return result
    }

    /**
     * Stores copies of the corners so that later rotation edits the copies and not the caller's
     * array; the corners are kept even when no origin exists.
     */
    suspend fun crop(_points: Array<PointF>) {
        points = ArrayList<PointF>(_points.size).apply {
            _points.forEach {
                add(PointF(it.x, it.y))
            }
        }
        val resultBitmap = this._originImage.value ?: return
        // 把0-1的坐标换算成像素坐标
        val result = withContext(Dispatchers.IO) {
            // Even positions are scaled by width and odd ones by height, e.g. 0.25 on a 200-wide
            // origin gives x 50.
            _points.flatten().mapIndexed { index, f ->
                f * if (index % 2 == 0) resultBitmap.width else resultBitmap.height
            }.toFloatArray().let {
                NativeBridge.crop(resultBitmap, it)
            }
        }
        _image.value = result
        _cropping.value = false
    }

    fun stopCrop() {
        _cropping.value = false
    }

    suspend fun loadImage(uri: Uri) {
        val bitmap = withContext(Dispatchers.IO) {
            val option = BitmapFactory.Options().apply {
                // The first pass reads only the dimensions, so an oversized image is rejected
                // before its pixels are decoded.
                inJustDecodeBounds = true
            }
            app.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, option)
            }
            if (limitSize && (option.outWidth > MAX_SIZE || option.outHeight > MAX_SIZE)) {
                // 超出大小
                throw CropException(-10004, "图片大小超过限制")
            }
            // The stream is opened again because the bounds pass used up the first one; a null
            // stream or a failed decode throws -10002.
            app.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it)
            } ?: throw CropException(-10002, "无法打开图片")
        }
        // The origin gets a mutable copy, so crops always start from the full image rather than
        // from the displayed result.
        _originImage.value = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        _image.value = bitmap
        Log.e(CropActivity.TAG,"bitmap: $bitmap width : ${bitmap.width} h: ${bitmap.height}")
        // Width over height, e.g. 4000x3000 gives about 1.33; it is set only here.
        ratio = bitmap.width.toFloat() / bitmap.height
        Log.e(CropActivity.TAG, "ratio: $ratio")
    }

    suspend fun writeImage(): String? {
        val bitmap = this._image.value ?: return null
        // Timestamped name under cacheDir/flat; the bitmap is written with Const.COMPRESS_FORMAT
        // at quality 85, whatever the .jpeg suffix says.
        val file = File(app.cacheDir, "flat"+ File.separator + "${System.currentTimeMillis()}.jpeg")
        withContext(Dispatchers.IO) {
            file.parentFile?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            if (file.exists()) {
                file.delete()
            }
            FileOutputStream(file).use {
                bitmap.compress(Const.COMPRESS_FORMAT, 85, it)
            }
        }
        return file.canonicalPath
    }

    // 逆时针旋转图片
    suspend fun rotateImage() {
        val bitmap = this._image.value ?: return
        val result = withContext(Dispatchers.IO) {
            this@CropViewModel.originImage.value?.let {
                // The origin is updated through postValue from the IO thread, so it is applied
                // later on the main thread, not at once like the displayed image below.
                this@CropViewModel._originImage.postValue(rotateImage(it))
            }
            rotateImage(bitmap)
        }
        // The corners are turned along with the image.
        rotatePoints()
        _image.value = result
    }

    private fun rotatePoints() {
        val center = PointF(0.5F, 0.5F)
        points?.forEach { p ->
            val rotatedX = (p.x - center.x) * Math.cos(Math.PI / -2) - (p.y - center.y) * Math.sin(Math.PI / -2) + center.x
            val rotatedY = (p.x - center.x) * Math.sin(Math.PI / -2) - (p.y - center.y) * Math.cos(Math.PI / -2) + center.y
            p.x = rotatedX.toFloat()
            p.y = rotatedY.toFloat()
        }
        // rotate arrays
        points?.let {
            val list = LinkedList(it)
            // Moves the first corner to the end, e.g. [a,b,c,d] becomes [b,c,d,a], so the starting
            // corner shifts by one place after each turn.
            list.addLast(list.removeFirst())
            points = list
        }
    }

    private fun rotateImage(origin: Bitmap): Bitmap {
        val m = Matrix()
        // A negative angle turns counterclockwise; createBitmap returns a new bitmap with width
        // and height swapped.
        m.postRotate(-90F)
        return Bitmap.createBitmap(origin, 0, 0, origin.width, origin.height, m, true)
    }
}
