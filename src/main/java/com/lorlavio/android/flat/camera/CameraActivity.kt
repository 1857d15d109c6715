/*
 * Runs a camera screen that captures a picture when the shutter is pressed, or on its own once the
 * view model has timed a detection for over three seconds. Each preview frame goes to the view
 * model's handleFrame, and a main-looper loop redraws the four-corner outline on flatView every 16
 * ms from the view model's history. A captured picture is decoded, written to a file by the view
 * model and handed to the crop screen. The crop result either restarts the rotating ring or
 * finishes this activity with the crop code. The volatile redirecting flag, shared by the frame
 * thread and the main thread, pauses detection while a capture is in progress.
 */
package com.lorlavio.android.flat.camera

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.lorlavio.android.flat.R
import com.lorlavio.android.flat.base.BaseFlatActivity
import com.lorlavio.android.flat.crop.CameraContract
import com.lorlavio.android.flat.crop.CropActivity
import com.lorlavio.android.flat.crop.CropArgument
import com.lorlavio.android.flat.crop.CroppedResult
import com.lorlavio.android.flat.databinding.ActivityCameraBinding
import com.lorlavio.android.flat.extensions.DeduplicateClickListener
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult

class CameraActivity : BaseFlatActivity<CameraViewModel>() {
    companion object {
        /**
         * Registers the camera contract on the given activity; like any registerForActivityResult
         * call, it must run before that activity reaches STARTED.
         */
        fun create(
            activity: ComponentActivity,
            callback: ActivityResultCallback<CroppedResult>,
        ): ActivityResultLauncher<Unit> {
            return activity.registerForActivityResult(CameraContract(), callback)
        }
    }

    lateinit var binding: ActivityCameraBinding

    /**
     * 控制截云时，停止识别
     */
    @Volatile
    private var redirecting = false
    /**
     * Main-looper handler that drives the outline redraw loop; onDestroy drops its pending
     * callbacks.
     */
    private val outlineHandler = Handler(Looper.getMainLooper())
    private val cameraViewModel by viewModels<CameraViewModel>()

    override val viewModel: CameraViewModel
        get() = cameraViewModel
    override val layoutId: Int
        get() = R.layout.activity_camera

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this).transparentNavigationBar().init()
    }

    override fun initView() {
        binding = ActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.camera.setLifecycleOwner(this)
        binding.camera.setPlaySounds(false)
        // CameraView runs frame processors on a background thread, so this block reads the
        // volatile flag and hands the capture to the main thread.
        binding.camera.addFrameProcessor { frame ->
            if (redirecting) return@addFrameProcessor

            viewModel.handleFrame(frame)
            // A startDetectedTime of 0 means nothing is being timed; a start at 10000 ms and a
            // frame at 13001 ms give 3001, which is over 3000 and triggers an automatic capture.
            if (viewModel.startDetectedTime != 0L) {
                val duration = SystemClock.elapsedRealtime() - viewModel.startDetectedTime
                if (duration > 3000L) {
                    // Set before posting, so frames that arrive before takePicture runs return
                    // early and cannot queue a second capture.
                    redirecting = true
                    runOnUiThread { takePicture() }
                }
            }
        }

        binding.cancel.setOnClickListener(clickListener)
        binding.shot.setOnClickListener(clickListener)

        binding.camera.addCameraListener(cameraListener)
        startAnimation()
    }

    private val clickListener = object : DeduplicateClickListener() {
        override fun onValidClick(v: View) {
            when (v) {
                // -10003 is the cancel code, the same value the crop result handler checks.
                binding.cancel -> finish(-10003, "用户取消操作")
                binding.shot -> takePicture()
            }
        }
    }

    private val cropLauncher = CropActivity.create(this) {
        // A cancelled crop (-10003) keeps the user on this screen and restarts the ring; any other
        // code ends this activity with the crop result.
        it?.let { result ->
            if (result.code == -10003) {
                startAnimation()
            } else {
                finish(result.code, result.msg, result.enhancedUrl)
            }
        }
    }

    /**
     * 相机状态改变监听
     */
    private val cameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            // A null bitmap means decoding failed, so the capture state is undone and the shutter
            // and ring return to idle.
            result.toBitmap {
                it?.let {
                    handlePicture(it)
                } ?: run {
                    redirecting = false
                    binding.shot.isEnabled = true
                    startAnimation()
                }
            }
        }
    }

    /**
     * Restores the ring image that takePicture replaced and spins it with a linear interpolator,
     * so the rotation speed stays constant.
     */
    private fun startAnimation() {
        // 重新加载相机的外圈
        binding.animate.setImageResource(R.drawable.ic_camera_circle)
        binding.animate.run {
            this.startAnimation(
                AnimationUtils.loadAnimation(
                    this@CameraActivity,
                    R.anim.rotation
                ).apply {
                    interpolator = LinearInterpolator()
                }
            )
        }
    }

    private fun takePicture() {
        // Set first so frames arriving during the capture cannot start a second shot; onStop, or a
        // picture that fails to decode, clears it.
        redirecting = true
        binding.shot.isEnabled = false
        binding.camera.takePicture()
        binding.animate.run {
            // The full ring with no rotation shows that a capture is under way.
            setImageResource(R.drawable.ic_camera_circle_full)
            clearAnimation()
        }
    }

    override fun onStop() {
        super.onStop()
        redirecting = false
        // Clearing history and the start time makes detection start over when frames resume, so an
        // old timestamp cannot fire an immediate capture.
        viewModel.history.clear()
        viewModel.startDetectedTime = 0L
        val points = Array(4) { PointF(0F, 0F) }
        binding.flatView.updatePoints(points.toList())
    }

    override fun onDestroy() {
        outlineHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * bitmap 写入文件，直接启动裁剪
     */
    private fun handlePicture(bitmap: Bitmap) {
        launchCatching({
            // The image is written first and its path goes to the crop screen; the crop outcome
            // returns through cropLauncher.
            val imagePath = viewModel.writeImage(bitmap)
            cropLauncher.launch(CropArgument(imagePath, false))
        }) {
            binding.shot.isEnabled = true
        }
    }

    /**
     * 及时更新边框
     */
    override fun initData() {
        super.initData()
        viewModel.message.observe(this) {
            binding.text.text = it
        }
        // The runnable posts itself again for the next frame (16 ms), so the outline is redrawn
        // with freshly drawn random weights without keeping the main loop busy.
        outlineHandler.post(object : Runnable {
            override fun run() {
                updateUI()
                outlineHandler.postDelayed(this, 16)
            }
        })
    }

    /**
     * 更新边框
     */
    private fun updateUI() {
        //1.顶点信息
        val points = Array(4) { PointF(0F, 0F) }
        //2.遍历信息
        val history = viewModel.history.toList()

        //3.加权生成权重
        val generateWeight = generateWeight(history.size)

        //4.权重处理
        history.forEachIndexed { index, points4 ->
            points4.forEachIndexed { i, point ->
                points[i].x = points[i].x + point.x * generateWeight[index]
                // Each corner i becomes the weighted sum of corner i across the history entries;
                // with weights 0.6 and 0.4 and x values 100 and 200, x = 60 + 80 = 140. An empty
                // history leaves all four corners at zero.
                points[i].y = points[i].y + point.y * generateWeight[index]
            }
        }

        //5.拟合图片
        binding.flatView.updatePoints(points.toList())
    }

    /**
     * 概率论
     */
    private fun generateWeight(num: Int): Array<Float> {
        // Zero or one entry gets the single weight 1; with no history, updateUI never reads it.
        if (num < 2)
            return arrayOf(1f)

        var current = 1f
        val array = Array(num) { 0F }

        // Indices from the end down to 1 each get a random weight in [0, 1/(i+2)), which is
        // subtracted from 1, and index 0 takes the remainder, so the weights add up to 1. For num
        // = 3, array[2] < 1/4 and array[1] < 1/3, so array[0] stays above 5/12.
        for (i in (num - 1) downTo 1) {
            val p = (1f / (i + 2) * Math.random()).toFloat()
            array[i] = p
            current -= p
        }
        array[0] = current
        return array
    }
}
