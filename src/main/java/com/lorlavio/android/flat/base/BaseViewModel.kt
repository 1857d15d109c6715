/*
 * Lets view models raise loading and toast events that an activity observes as read-only LiveData,
 * while only subclasses can post them through the protected helpers.
 */
package com.lorlavio.android.flat.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.lorlavio.android.flat.extensions.SingleLiveEvent

open class BaseViewModel(protected val app: Application) : AndroidViewModel(app) {
    private val _loading = SingleLiveEvent<Boolean>()

    val loading: LiveData<Boolean>
        get() = _loading

    private val _toast = SingleLiveEvent<String>()

    val toast: LiveData<String>
        get() = _toast

    protected fun showLoading() {
        // Assigning value must happen on the main thread.
        _loading.value = true
    }

    protected fun hideLoading() {
        _loading.value = false
    }

    protected fun showToast(text: String) {
        _toast.value = text
    }
}
