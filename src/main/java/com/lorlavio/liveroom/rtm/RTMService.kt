/*
 * Wraps an Agora RTM client for one user, covering login, channel subscription and reads and
 * writes of channel metadata on message channels. Call initWithAppId first. Every later call goes
 * through mRtmClient with a safe call, so before init or after deInit it does nothing and neither
 * lambda runs. Each request takes success and failure lambdas, and a failure passes on only the
 * SDK's reason string after logging its code, reason and operation. Storage events other than
 * snapshots, and token-expiry warnings, come in through the inner listener and are handed to the
 * listener property on the main thread.
 */
package com.lorlavio.liveroom.rtm

import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.Metadata
import io.agora.rtm.MetadataItem
import io.agora.rtm.MetadataOptions
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmConfig
import io.agora.rtm.RtmConstants
import io.agora.rtm.RtmEventListener
import io.agora.rtm.StorageEvent
import io.agora.rtm.SubscribeOptions

class RTMService {
    
    private val TAG = "PPRtmManager"
    
    /**
     * Null until initWithAppId runs and again after deInit; while null, every request method
     * silently drops its call without invoking success or failure.
     */
    private var mRtmClient: RtmClient? = null
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Read when the posted runnable runs, not when the SDK event arrives, so clearing it also
     * stops events that are already queued.
     */
    var listener: PPRtmManagerListener? = null
    
    interface PPRtmManagerListener {
        fun onMetadataReceived(items: List<MetadataItem>)
        fun onTokenPrivilegeWillExpire(channelName: String)
    }
    
    fun initWithAppId(appId: String, userId: String) {
        // The event listener is an inner-class instance, so it reaches this object's listener and
        // mHandler.
        mRtmClient = RtmClient.create(
            RtmConfig.Builder(appId, userId)
                .eventListener(RtmEventListenerImpl())
                .build()
        )
    }
    
    fun deInit() {
        // The reference is cleared before the release, so any call made after this is a no-op
        // rather than a call on a released client.
        mRtmClient = null
        RtmClient.release()
    }
    
    fun loginRtmWithToken(token: String, success: () -> Unit, failure: (String) -> Unit) {
        // The caller's failure lambda gets only errorReason; the error code and operation appear
        // only in the log line.
        mRtmClient?.login(token, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                success()
            }
            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("$TAG >> loginRtmWithToken error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }
    
    fun logoutRtm() {
        mRtmClient?.logout(object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                LogUtils.d("$TAG >> logoutRtm success")
            }
            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("$TAG >> logoutRtm error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
            }
        })
    }
    
    fun subscribeChannel(channelId: String, success: () -> Unit, failure: (String) -> Unit) {
        val options = SubscribeOptions()
        // Metadata is requested with the subscription, but RtmEventListenerImpl drops SNAPSHOT
        // storage events. The current state must therefore be read with getChannelMetadata.
        options.setWithMetadata(true)
        mRtmClient?.subscribe(channelId, options, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                success()
            }
            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("$TAG >> subscribeChannel error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }
    
    fun unsubscribeChannel(channelId: String, success: () -> Unit, failure: (String) -> Unit) {
        mRtmClient?.unsubscribe(channelId, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                success()
            }
            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("$TAG >> unsubscribeChannel error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }
    
    fun renewToken(token: String, success: () -> Unit, failure: (String) -> Unit) {
        mRtmClient?.renewToken(token, object : ResultCallback<Void> {
            override fun onSuccess(aVoid: Void?) {
                success()
            }
            override fun onFailure(errorInfo: ErrorInfo) {
                LogUtils.e("$TAG >> renewToken error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                failure(errorInfo.errorReason)
            }
        })
    }
    
    fun setChannelMetadata(channelId: String, items: List<MetadataItem>, success: () -> Unit, failure: (String) -> Unit) {
        val metadata = Metadata()
        // Copied into a new ArrayList, so later changes to the caller's list do not reach the
        // request.
        metadata.items = ArrayList(items)
        val options = MetadataOptions()
        // Asks storage to record the writing user id and a timestamp with the items; update and
        // remove set the same two options.
        options.setRecordUserId(true)
        options.setRecordTs(true)
        // Uses the MESSAGE channel type, the same one getChannelMetadata reads and the storage
        // events report on.
        mRtmClient?.storage?.setChannelMetadata(
            channelId,
            RtmConstants.RtmChannelType.MESSAGE,
            metadata,
            options,
            "",
            object : ResultCallback<Void> {
                override fun onSuccess(aVoid: Void?) {
                    success()
                }
                override fun onFailure(errorInfo: ErrorInfo) {
                    LogUtils.e("$TAG >> setChannelMetadata error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                    failure(errorInfo.errorReason)
                }
            }
        )
    }
    
    fun getChannelMetadata(channelId: String, success: (List<MetadataItem>) -> Unit, failure: (String) -> Unit) {
        mRtmClient?.storage?.getChannelMetadata(
            channelId,
            RtmConstants.RtmChannelType.MESSAGE,
            object : ResultCallback<Metadata> {
                override fun onSuccess(metadata: Metadata?) {
                    LogUtils.d("$TAG >> getChannelMetadata success: ${metadata?.items}")
                    // A null Metadata becomes an empty list, so success always receives a non-null
                    // list, possibly empty.
                    success(metadata?.items ?: emptyList())
                }
                override fun onFailure(errorInfo: ErrorInfo) {
                    LogUtils.e("$TAG >> getChannelMetadata error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                    failure(errorInfo.errorReason)
                }
            }
        )
    }
    
    /**
     * Builds the request exactly as setChannelMetadata does; only the storage call differs.
     */
    fun updateChannelMetadata(channelId: String, items: List<MetadataItem>, success: () -> Unit, failure: (String) -> Unit) {
        val metadata = Metadata()
        metadata.items = ArrayList(items)
        val options = MetadataOptions()
        options.setRecordUserId(true)
        options.setRecordTs(true)
        mRtmClient?.storage?.updateChannelMetadata(
            channelId,
            RtmConstants.RtmChannelType.MESSAGE,
            metadata,
            options,
            "",
            object : ResultCallback<Void> {
                override fun onSuccess(aVoid: Void?) {
                    success()
                }
                override fun onFailure(errorInfo: ErrorInfo) {
                    LogUtils.e("$TAG >> updateChannelMetadata error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                    failure(errorInfo.errorReason)
                }
            }
        )
    }
    
    fun removeChannelMetadata(channelId: String, success: () -> Unit, failure: (String) -> Unit) {
        // An empty Metadata is sent; this method names no items, so the caller cannot choose which
        // keys the request covers.
        val metadata = Metadata()
        val options = MetadataOptions()
        options.setRecordUserId(true)
        options.setRecordTs(true)
        mRtmClient?.storage?.removeChannelMetadata(
            channelId,
            RtmConstants.RtmChannelType.MESSAGE,
            metadata,
            options,
            "",
            object : ResultCallback<Void> {
                override fun onSuccess(aVoid: Void?) {
                    success()
                }
                override fun onFailure(errorInfo: ErrorInfo) {
                    LogUtils.e("$TAG >> removeChannelMetadata error: code=${errorInfo.errorCode} reason=${errorInfo.errorReason} operation=${errorInfo.operation}")
                    failure(errorInfo.errorReason)
                }
            }
        )
    }
    
    // Runs directly on the main thread, otherwise posts to it
    private fun runOnUiThread(runnable: Runnable) {
        // Compares the current thread with the main looper's thread. On the main thread the
        // runnable runs at once; from an SDK thread it is queued on mHandler.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runnable.run()
        } else {
            mHandler.post(runnable)
        }
    }
    
    /**
     * An inner class so its callbacks can reach listener and runOnUiThread of the enclosing
     * service.
     */
    inner class RtmEventListenerImpl : RtmEventListener {
        override fun onStorageEvent(event: StorageEvent?) {
            super.onStorageEvent(event)
            // Only SNAPSHOT events stop here. A null event has a null eventType, which is not
            // SNAPSHOT, so it goes on and the listener receives an empty list.
            if (event?.eventType == RtmConstants.RtmStorageEventType.SNAPSHOT) {
                return
            }
            // Logged on the SDK's calling thread, before the hop to the main thread.
            LogUtils.d("$TAG >> onStorageEvent: ${event?.data?.items}")
            runOnUiThread {
                // A missing data or items value becomes an empty list, so onMetadataReceived never
                // receives null.
                listener?.onMetadataReceived(event?.data?.items ?: emptyList())
            }
        }
        
        override fun onTokenPrivilegeWillExpire(channelName: String?) {
            super.onTokenPrivilegeWillExpire(channelName)
            // Logged before the hop to the main thread, so the log line appears even when no
            // listener is set.
            LogUtils.d("$TAG >> onTokenPrivilegeWillExpire: $channelName")
            runOnUiThread {
                // A null channel name is passed on as an empty string, because the listener
                // interface takes a non-null String.
                listener?.onTokenPrivilegeWillExpire(channelName ?: "")
            }
        }
    }
}
