/*
 * Runs suspend work behind the inherited loading dialog and ends the activity with a result intent
 * carrying a status code, message and URLs. launchCatching starts a coroutine on lifecycleScope,
 * shows the dialog, and on any failure routes the error into finish, which builds and sets the
 * result.
 */
package com.lorlavio.android.flat.base

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.lorlavio.android.flat.crop.CropException
import kotlinx.coroutines.launch

abstract class BaseFlatActivity<M : BaseViewModel> : BaseVMActivity<M>() {
    /**
     * Subclasses override this to add "originalUrl" to every result; null leaves that extra out.
     */
    open fun getOriginUrl(): String? = null

    // Runs the block with the loading dialog shown; any failure finishes the activity with an error result.
    fun launchCatching(block: suspend () -> Unit, complete: (() -> Unit)? = null) {
        lifecycleScope.launch {
            showLoading()
            runCatching {
                block()
                // Reached only when the block returns normally.
                hideLoading()
            }.onFailure { e ->
                hideLoading()
                // A CropException supplies its own code; any other throwable maps to -10002.
                finish(if (e is CropException) e.code else -10002, e.message)
            }
            // Runs after success and after failure, even once finish has been requested.
            complete?.invoke()
        }
    }

    fun finish(code: Int, msg: String? = null, url: String? = null) {
        val intent = Intent()
        intent.putExtra("code", code)
        intent.putExtra("msg", msg)
        intent.putExtra("enhancedUrl", url)
        getOriginUrl()?.let {
            intent.putExtra("originalUrl", it)
        }
        // Always RESULT_OK, even for error codes, so callers must read the "code" extra.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
