/*
 * Provides an activity base that mirrors a BaseViewModel's loading and toast events as a modal
 * loading dialog and short toasts. onCreate calls initView and then initData; initData registers
 * the observers, so overrides must call super to keep them. A private flag stops repeated show
 * calls from re-showing the dialog.
 */
package com.lorlavio.android.flat.base

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lorlavio.android.flat.R

abstract class BaseVMActivity<M : BaseViewModel> : AppCompatActivity() {

    private var loading = false

    protected abstract val layoutId: Int

    protected abstract val viewModel: M

    /**
     * Built lazily on first use; non-cancelable, so only hideLoading closes it.
     */
    private val dialog: AlertDialog by lazy {
        AlertDialog.Builder(this, R.style.Theme_PPLiveRoom_LoadingDialog)
            .setView(R.layout.loading_dialog)
            .setCancelable(false)
            .create()
            .apply {
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    open fun initView() {}
    open fun initData() {
        viewModel.loading.observe(this) { load ->
            if (load) showLoading() else hideLoading()
        }

        viewModel.toast.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
    }

    open fun showLoading() {
        // Showing a dialog on a finishing or destroyed activity can throw, so those cases are
        // skipped.
        if (loading || isFinishing || isDestroyed) {
            return
        }
        dialog.show()
        loading = true
    }

    open fun hideLoading() {
        // Dismisses unconditionally, which creates the lazy dialog if it was never shown.
        dialog.dismiss()
        loading = false
    }
}
