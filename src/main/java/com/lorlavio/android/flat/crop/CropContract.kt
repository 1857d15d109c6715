package com.lorlavio.android.flat.crop

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.lorlavio.android.flat.config.Const
import java.io.Serializable

/**
 * Provide a actvity result contract to start crop activity
 *
 * Example:
 * ```
 * private val cropActivityLauncher = registerForActivityResult(CropContract()) { result ->
 *     if (result.code == Const.RESULT_CROPPED_OK) {
 *         val url = result.enhancedUrl
 *     } else {
 *         // error
 *     }
 * }
 *
 * val argument = CropArgument(imageUrl)
 * cropActivityLauncher.launch(argument)
 * ```
 */
class CropContract : ActivityResultContract<CropArgument, CroppedResult>() {
    override fun createIntent(context: Context, input: CropArgument): Intent {
        return Intent(context, CropActivity::class.java).apply {
            putExtra("uri", input.uri)
            // The cast selects the Serializable overload, so a null limitSize can still be put.
            putExtra("limitSize", input.limitSize as Serializable?)
        }
    }

    /**
     * resultCode is ignored; the outcome is read only from the intent extras.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): CroppedResult {
        return intent.toCroppedResult()
    }

}

fun Intent?.toCroppedResult(): CroppedResult {
    // A null intent and a missing code extra both become RESULT_UNKNOWN_ERR.
    val code = this?.getIntExtra("code", Const.RESULT_UNKNOWN_ERR) ?: Const.RESULT_UNKNOWN_ERR
    val msg = this?.getStringExtra("msg")
    val enhancedUrl = this?.getStringExtra("enhancedUrl")
    val originalUrl = this?.getStringExtra("originalUrl")
    return CroppedResult(code, msg, enhancedUrl, originalUrl)
}
