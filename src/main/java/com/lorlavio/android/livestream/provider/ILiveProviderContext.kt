package com.lorlavio.android.livestream.provider

import android.view.ViewGroup

/**
 * Wrap component's context to provider
 */
interface ILiveProviderContext {

    /**
     * Dynamic alloc view for provider
     */

    val shareViewParent: ViewGroup?
}
