/*
 * Pairs the fixed name Talk with TkCloudLiveProvider creation for the LiveProviderFactory
 * interface.
 */
package com.lorlavio.android.livestream.factory.impl

import com.lorlavio.android.livestream.LiveProviderFactory
import com.lorlavio.android.livestream.provider.ILiveProvider
import com.lorlavio.android.livestream.provider.impl.TkCloudLiveProvider

class TkCloudLiveProviderFactory : LiveProviderFactory {

    override val name: String
        get() = "Talk"

    /**
     * Each read constructs a new instance.
     */
    override val provider: ILiveProvider
        get() = TkCloudLiveProvider()

}
