/*
 * Runs an image-cropping screen. It reads a path or URI from the launching intent, has the view
 * model load the image and try automatic corner detection, then lets the user switch between an
 * edit mode (the original image with a draggable outline in flatView) and a preview of the cropped
 * result. A single click listener routes every button, and slow actions run through launchCatching
 * after disabling their button, with a second block that re-enables it. The companion registers
 * CropContract so that callers receive a CroppedResult.
 */
package com.lorlavio.android.flat.crop

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.lorlavio.android.flat.R
import com.lorlavio.android.flat.base.BaseFlatActivity
import com.lorlavio.android.flat.databinding.ActivityCropBinding
import com.lorlavio.android.flat.extensions.DeduplicateClickListener
import com.lorlavio.android.flat.extensions.setDimensionRatio
import java.io.File

class CropActivity : BaseFlatActivity<CropViewModel>() {

    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes. The viewModel
     * override returns it so the base class works on the same instance.
     */
    private val cropAViewModel: CropViewModel by viewModels()
    override val viewModel: CropViewModel
        get() = cropAViewModel

    override val layoutId: Int
        get() = R.layout.activity_crop

    /**
     * Assigned in initView; initData reads it, so initView must run first or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityCropBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .transparentNavigationBar()
            .init()
    }

    override fun initView() {
        super.initView()
        binding = ActivityCropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.flatView.initPoints()
        // The listener returns flatView's result, so flatView decides whether each touch on the
        // container is consumed.
        binding.container.setOnTouchListener { v, event ->
            binding.flatView.handleTouchEvent(v, event)
        }
    }

    override fun initData() {
        super.initData()
        // Points kept in the view model outlive a recreated activity, so the outline is restored
        // before any new load.
        viewModel.points?.let {
            binding.flatView.updatePoints(it)
        }
        // Glide cannot draw recycled bitmaps, so those are skipped; runCatching swallows load
        // failures.
        viewModel.image.observe(this) { bitmap ->
            if (bitmap.isRecycled) {
                return@observe
            }
            runCatching {
                Glide.with(binding.preview).load(bitmap).into(binding.preview)
            }
        }
        viewModel.originImage.observe(this) {
            updateOriginImage(it)
        }
        // Reloads after layout because updateOriginImage sizes the request from measuredWidth and
        // measuredHeight, which are 0 before the first layout pass.
        binding.origin.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            viewModel.originImage.value?.let { originImage ->
                updateOriginImage(originImage)
            }
        }
        binding.rotate.setOnClickListener(clickListener)
        binding.flat.setOnClickListener(clickListener)
        binding.crop.setOnClickListener(clickListener)
        binding.detect.setOnClickListener(clickListener)
        binding.finish.setOnClickListener(clickListener)
        binding.cancel.setOnClickListener(clickListener)
        parseArguments()
    }


    private fun updateOriginImage(bitmap: Bitmap) {
        if (bitmap.isRecycled) {
            return
        }
        val origin = binding.origin
        runCatching {
            Glide.with(binding.origin)
                .load(bitmap)
                .dontAnimate()
                .override(origin.measuredWidth, origin.measuredHeight)
                .into(binding.origin)
        }
    }

    /**
     * Back first leaves crop mode. Only when not cropping does it end the screen with code -10003.
     */
    private fun handleBack() {
        if (viewModel.cropping.value == true) {
            viewModel.stopCrop()
        } else {
            finish(-10003, "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBack()
    }

    private fun parseArguments() {
        // A missing "uri" extra ends the screen with code -10001.
        val source = intent.getStringExtra("uri")
        if (source == null) {
            finish(-10001, "\u53c2\u6570\u4e0d\u5408\u6cd5")
            return
        }
        viewModel.originalUrl = source
        viewModel.limitSize = intent.getBooleanExtra("limitSize", true)
        val uri = if (source.startsWith("/")) {
            val local = File(source)
            Uri.fromFile(local)
        } else {
            Uri.parse(source)
        }
        handleImage(uri)
    }

    private fun handleImage(uri: Uri) {
        launchCatching({
            viewModel.loadImage(uri)
            // Detected points go into flatView and are then read back from flatView.points, so the
            // crop uses the view's own coordinates; max = true marks detection as applied.
            viewModel.detect()?.let { points ->
                binding.flatView.updatePoints(points)
                viewModel.max.value = true
                val realPoints = binding.flatView.points
                viewModel.crop(realPoints)
                binding.flatView.visibility = View.INVISIBLE
                binding.origin.visibility = View.INVISIBLE
            }

            val lp = binding.origin.layoutParams as ConstraintLayout.LayoutParams
            // For example, a ratio of 0.75 becomes the string "0.75", which ConstraintLayout reads
            // as width divided by height.
            lp.dimensionRatio = "" + viewModel.ratio
            binding.origin.layoutParams = lp
            Log.e(TAG, " viewModel.ratio: " + viewModel.ratio);
        })
    }

    private fun cropImage() {
        binding.crop.isEnabled = false
        launchCatching({
            val realPoints = binding.flatView.points
            viewModel.crop(realPoints)
        }, {
            binding.crop.isEnabled = true
        })
    }

    private fun detectImage() {
        // Toggles detection. Only an explicit false runs it; true or null resets the outline to
        // its initial points and sets max to false.
        if (viewModel.max.value == false) {
            binding.detect.isEnabled = false
            launchCatching({
                viewModel.detect()?.let { points ->
                    binding.flatView.updatePoints(points)
                    viewModel.max.value = true
                }
            }, {
                binding.detect.isEnabled = true
            })

        } else {
            viewModel.max.value = false
            binding.flatView.initPoints()
        }
    }

    private fun rotateImage() {
        binding.rotate.isEnabled = false
        launchCatching({
            viewModel.rotateImage()
            // the photo's box turns with the photo, so the outline stays on it
            viewModel.ratio = 1 / viewModel.ratio
            // For example, 0.75 becomes about 1.333 after a quarter turn.
            setDimensionRatio(binding.origin, viewModel.ratio)
        }, {
            binding.rotate.isEnabled = true
        })
    }

    private val clickListener = object : DeduplicateClickListener() {
        override fun onValidClick(v: View) {
            // Buttons are matched by view identity.
            when (v) {
                binding.rotate -> rotateImage()
                // Entering edit mode reuses saved points when there are any, otherwise the initial
                // outline.
                binding.flat -> {
                    viewModel.points?.let {
                        binding.flatView.updatePoints(it)
                    } ?: run {
                        binding.flatView.initPoints()
                    }
                    viewModel.startCrop()
                    binding.preview.visibility = View.INVISIBLE
                    binding.origin.visibility = View.VISIBLE
                    binding.flatView.visibility = View.VISIBLE
                }
                // The preview is shown at once while the crop runs in the background.
                binding.crop -> {
                    cropImage()
                    binding.preview.visibility = View.VISIBLE
                    binding.origin.visibility = View.INVISIBLE
                    binding.flatView.visibility = View.INVISIBLE
                }
                binding.detect -> detectImage()
                binding.finish -> writeImage()
                binding.cancel -> handleBack()
            }
        }
    }

    override fun getOriginUrl(): String? {
        return viewModel.originalUrl
    }

    private fun writeImage() {
        binding.finish.isEnabled = false
        launchCatching({
            val newFile = viewModel.writeImage()
            finish(0, url = "file://$newFile")
        }, {
            binding.finish.isEnabled = true
        })
    }

    companion object {

        val TAG = "LorlaVioFlat"

        /**
         * registerForActivityResult must be called before the caller reaches STARTED, so this
         * belongs in setup code such as onCreate.
         */
        fun create(
            activity: ComponentActivity,
            callback: ActivityResultCallback<CroppedResult>
        ): ActivityResultLauncher<CropArgument> {
            return activity.registerForActivityResult(CropContract(), callback)
        }
    }

}
