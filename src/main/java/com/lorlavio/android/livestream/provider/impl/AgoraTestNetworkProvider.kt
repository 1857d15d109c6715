/*
 * Wraps an Agora RtcEngine to run a last-mile network probe and pass its results to one
 * INetworkListener. initialize builds the engine once, using this class's event handler. startTest
 * restarts an uplink and downlink probe. The handler's callbacks then forward round-trip time,
 * bandwidths and quality ratings to whatever listener setNetworkListener stored. destroy releases
 * the engine and clears the field, so initialize can create a new one.
 */
package com.lorlavio.android.livestream.provider.impl

import android.content.Context
import android.util.Log

import com.lorlavio.android.livestream.config.InitializeOptions
import com.lorlavio.android.livestream.util.INetworkListener

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.RtcEngineConfig
import io.agora.rtc.internal.LastmileProbeConfig

/**
 * @describe: : 网络测试实现类
 */
class AgoraTestNetworkProvider {
    private val TAG = "AgoraNetworkPro"

    private var engine: RtcEngine? = null
    private var networkListener: INetworkListener? = null

    /**
     * Returns 0 if an engine already exists or was just created, and -1 if creation threw or gave
     * null. Exceptions are logged, not rethrown, and a second call with other options keeps the
     * first engine.
     */
    fun initialize(context: Context, options: InitializeOptions): Int {
        if (engine != null) {
            return 0
        }
        Log.e(TAG, "uid: ")
        // 初始化引擎
        try {
            val config = RtcEngineConfig()
            config.mAppId = options.apiKey
            // eventHandler is declared below but is initialized during construction, so it is
            // already set when initialize runs.
            config.mEventHandler = eventHandler
            config.mContext = context
            config.mLogConfig = RtcEngineConfig.LogConfig()
            engine = RtcEngine.create(config)
        } catch (e: Exception) {
            Log.e(TAG, "e: $e")
            e.printStackTrace()
        }
        return if (engine != null) 0 else -1
    }


    fun startTest() {
        // Any running probe is stopped first so the new configuration replaces it; without an
        // engine the method has no effect.
        engine?.stopLastmileProbeTest()
        val lastmileProbeConfig = LastmileProbeConfig()
        lastmileProbeConfig.probeUplink = true            // 设置需要测试上行网络
        lastmileProbeConfig.probeDownlink = true          // 设置需要测试下行网络
        lastmileProbeConfig.expectedUplinkBitrate = 500000    // 设置预期上行最高码率（bps）
        lastmileProbeConfig.expectedDownlinkBitrate = 500000  // 设置预期下行最高码率（bps）
        if (engine != null) {
            engine!!.startLastmileProbeTest(lastmileProbeConfig)
        }
    }

    fun setNetworkListener(listener: INetworkListener) {
        networkListener = listener
    }

    private val eventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {
        override fun onLastmileProbeResult(result: LastmileProbeResult) {
            Log.e(TAG, "result: " + result.downlinkReport.availableBandwidth)
            Log.e(TAG, "result: " + result.rtt)
            Log.e(TAG, "result: " + result.uplinkReport.availableBandwidth)

            // Both bandwidths are divided by 1000 with integer truncation, e.g. 1234567 becomes
            // 1234, while rtt is passed unchanged.
            networkListener?.onLastmileProbeResult(
                result.rtt,
                result.uplinkReport.availableBandwidth / 1000,
                result.downlinkReport.availableBandwidth / 1000
            )

        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            Log.e(TAG, "uid: $uid" + "txQuality: $txQuality" + " rxQuality:  $rxQuality")
        }

        override fun onLastmileQuality(quality: Int) {
            Log.e(TAG, "quality: $quality")
            networkListener?.onQuality(quality)
        }
    }


    fun destroy() {
        Log.e(TAG, "destroy ")
        RtcEngine.destroy()
        engine?.stopLastmileProbeTest()
        engine = null
    }

}
