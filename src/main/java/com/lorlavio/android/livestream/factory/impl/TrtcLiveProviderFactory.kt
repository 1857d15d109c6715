/*
 * Maps the lowercase name trtc to TrtcLiveProvider through LiveProviderFactory.
 */
package com.lorlavio.android.livestream.factory.impl

import com.lorlavio.android.livestream.LiveProviderFactory
import com.lorlavio.android.livestream.provider.ILiveProvider
import com.lorlavio.android.livestream.provider.impl.TrtcLiveProvider

class TrtcLiveProviderFactory : LiveProviderFactory {
    override val name: String
        get() = "trtc"
    /**
     * The getter runs on every access, creating a separate provider each time.
     */
    override val provider: ILiveProvider
        get() = TrtcLiveProvider()
}
