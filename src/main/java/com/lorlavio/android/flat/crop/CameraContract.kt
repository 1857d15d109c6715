package com.lorlavio.android.flat.crop

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.lorlavio.android.flat.camera.CameraActivity

/**
 * Starts the camera activity, which shoots a document and hands it to the crop activity; the
 * result is read from the intent extras the same way as CropContract's.
 */
class CameraContract : ActivityResultContract<Unit, CroppedResult>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, CameraActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): CroppedResult {
        return intent.toCroppedResult()
    }
}
