/*
 * Supplies the name agora and AgoraLiveProvider instances through the LiveProviderFactory
 * interface.
 */
package com.lorlavio.android.livestream.factory.impl

import com.lorlavio.android.livestream.LiveProviderFactory
import com.lorlavio.android.livestream.provider.ILiveProvider
import com.lorlavio.android.livestream.provider.impl.AgoraLiveProvider

/**
 * Agora实时流提供者工厂
 */
class AgoraLiveProviderFactory : LiveProviderFactory {

    override val name: String
        get() = "agora"

    /**
     * This is a custom getter, so each read builds a fresh AgoraLiveProvider.
     */
    override val provider: ILiveProvider
        get() = AgoraLiveProvider()

}
