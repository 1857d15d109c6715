package com.lorlavio.android.livestream

import com.lorlavio.android.livestream.provider.ILiveProvider

/**
 * to provide an instance of stream provide.
 */
interface LiveProviderFactory {

    /**
     * Returns the name of this provider.
     */
    val name: String

    /**
     * Returns an instance of stream provider.
     */
    val provider: ILiveProvider

}
