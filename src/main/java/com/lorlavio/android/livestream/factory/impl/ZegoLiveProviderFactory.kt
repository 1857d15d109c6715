/*
 * Exposes the name zego and builds ZegoLiveProvider objects for the LiveProviderFactory interface.
 */
package com.lorlavio.android.livestream.factory.impl

import com.lorlavio.android.livestream.LiveProviderFactory
import com.lorlavio.android.livestream.provider.ILiveProvider
import com.lorlavio.android.livestream.provider.impl.ZegoLiveProvider

class ZegoLiveProviderFactory : LiveProviderFactory {

    override val name: String
        get() = "zego"
    /**
     * This is not stored: every access constructs another provider.
     */
    override val provider: ILiveProvider
        get() = ZegoLiveProvider()
}
