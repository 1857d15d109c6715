/*
 * Wraps the docs SDK object in a manager that checks arguments, resolves storage folders and turns
 * SDK callbacks into listener calls that carry view-level error codes. init() has to run first. It
 * stores the application and config, fills in any missing log, cache and data folders, sets up
 * logging and the cache folder, then starts one of three SDK init paths. The async result of that
 * path reaches the listener through a companion handler. Upload, H5 upload, cache, cancel and
 * query calls reject bad input, reporting it through the listener when one is given. Otherwise
 * they hand the SDK callbacks that the private companion functions translate, and they return the
 * SDK's request value, which the cancel methods take as seq. Cache size and cache clearing work
 * directly on the cache folder kept in the stored config.
 */
package im.zego.zegodocs

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.documentfile.provider.DocumentFile
import im.zego.zegodocs.sdk.ZegoDocsErrorCodes
import im.zego.zegodocs.sdk.ZegoDocsSDK
import im.zego.zegodocs.sdk.callback.IZegoDocsConvertStatusCallback
import im.zego.zegodocs.sdk.callback.IZegoDocsUploadingCallback
import im.zego.zegodocs.sdk.log.ZegoDocsLogger
import im.zego.zegodocs.sdk.model.ZegoDocsConvertInfo
import im.zego.zegodocs.sdk.model.ZegoProgress
import java.io.File

class ZegoDocsViewManagerImpl {
    /**
     * Carries an upload source in one of two forms. When isUri is true, only uriString and
     * fileName are read. Otherwise only filePath is read. The public uploadFile and uploadH5File
     * overloads build it, and the inner upload methods check and dispatch it.
     */
    data class UploadFileConfig(
        var isUri: Boolean = false,
        var filePath: String? = null,
        var uriString: String? = null,
        var fileName: String? = null,
    ) {
        fun isUriMode(): Boolean {
            return isUri
        }

        fun getLocalFilePath(): String? {
            return filePath
        }

        fun getUri(): String? {
            return uriString
        }

        fun getDisplayName(): String? {
            return fileName
        }

    }

    /**
     * Holds the SDK callback translators. Each one takes the listener and, where it has one, the
     * per-request infoMap, captured by the lambdas built in the public methods. It maps SDK error
     * codes to view codes before calling the listener.
     */
    companion object {
        /**
         * Final stage of a cache request. It always calls onCache with stage 2, whether the
         * request succeeded or failed.
         */
        private fun onCacheFileResult(
            infoMap: HashMap<String, Any?>,
            listener: IZegoDocsViewCacheListener,
            requestSeq: Int,
            errorCode: Int,
        ) {
            // The same map instance is reused for every callback of one request. Clearing it drops
            // keys such as cache_percent left over from the last progress call. A listener that
            // keeps the map must copy it, because the next callback rewrites it.
            infoMap.clear()
            infoMap["request_seq"] = requestSeq

            // 0 means success and passes through unchanged. Any other SDK code is logged, then
            // mapped by toViewErrorCode.
            val code = if (errorCode != 0) {
                ZegoDocsLogger.error(
                    "KEY_ERROR",
                    "cacheFile()",
                    456,
                    "",
                    "cache error:$errorCode"
                )
                ZegoDocsErrorCodes.toViewErrorCode(errorCode)
            } else
                0

            listener.onCache(2, code, infoMap)
        }

        /**
         * Progress stage of a cache request, reported as onCache stage 1. Only a successful call
         * with a progress object adds cache_percent to the map.
         */
        private fun onCacheProgressResult(
            infoMap: HashMap<String, Any?>,
            listener: IZegoDocsViewCacheListener,
            requestSeq: Int,
            errorCode: Int,
            progress: ZegoProgress?,
        ) {
            infoMap.clear()
            infoMap["request_seq"] = requestSeq

            // The SDK error takes precedence over a missing progress. If errorCode is non-zero and
            // progress is null, the mapped error is reported and no percent is added.
            val code = if (errorCode != 0) {
                ZegoDocsLogger.error(
                    "KEY_ERROR",
                    "cacheFile()",
                    439,
                    "",
                    "caching error:${errorCode}"
                )
                ZegoDocsErrorCodes.toViewErrorCode(errorCode)
            } else if (progress == null) {
                ZegoDocsLogger.warn(
                    "KEY_ERROR",
                    "cacheFile()",
                    443,
                    "",
                    "caching error:progress null"
                )
                // A success with no progress object is reported as 2000001, and the map holds only
                // request_seq.
                2000001
            } else {
                infoMap["cache_percent"] = progress.percent
                0
            }

            listener.onCache(1, code, infoMap)
        }


        /**
         * Convert stage of a regular upload. Depending on info.status it reports a result, reports
         * an error, or reports nothing.
         */
        private fun onUploadConvertResult(
            infoMap: HashMap<String, Any?>,
            listener: IZegoDocsViewUploadListener,
            requestSeq: Int,
            errorCode: Int,
            info: ZegoDocsConvertInfo?,
        ) {
            // Cleared so that upload_percent from the earlier uploading callbacks does not appear
            // in the convert result.
            infoMap.clear()
            infoMap["request_seq"] = requestSeq

            val code = if (errorCode != 0) {
                ZegoDocsLogger.error(
                    "KEY_ERROR",
                    "uploadFileInner()",
                    413,
                    "",
                    "convert seq:$requestSeq error:$errorCode"
                )
                ZegoDocsErrorCodes.toViewErrorCode(errorCode)
            } else if (info == null) {
                ZegoDocsLogger.warn(
                    "KEY_ERROR",
                    "uploadFileInner()",
                    417,
                    "",
                    "convert seq:$requestSeq error:infoModel == null"
                )
                listener.onUpload(
                    2,
                    2000001,
                    infoMap
                )
                return
            } else if (info.status == 16) {
                // Only status 16 yields a file ID. A null fileId is stored as an empty string, so
                // upload_fileid is always present on this path. The code is 0.
                val fileId: String = info.fileId ?: ""
                infoMap["upload_fileid"] = fileId
                0
            } else if (info.status == 8 || info.status == 4
                || info.status == 2 || info.status == 1
            ) {
                // Statuses 8, 4, 2 and 1 are only logged, and the listener gets no call for them.
                // The request stays open for a later convert callback.
                ZegoDocsLogger.warn(
                    "KEY_ERROR",
                    "uploadFileInner()",
                    429,
                    "",
                    "seq:$requestSeq errorCode:$errorCode convertStatus:${info.status}"
                )
                return
            } else {
                ZegoDocsLogger.warn(
                    "KEY_ERROR",
                    "uploadFileInner()",
                    432,
                    "",
                    "seq:$requestSeq errorCode:$errorCode convertStatus:${info.status}"
                )
                // Any other status becomes a listener error through fromConvertStatus, with
                // 2000001 passed as its second argument. For example, status 32 would take this
                // branch.
                ZegoDocsErrorCodes.fromConvertStatus(
                    info.status,
                    2000001
                )
            }

            // Reached for a non-zero errorCode, for status 16 and for the fromConvertStatus
            // branch. Each reports stage 2.
            listener.onUpload(2, code, infoMap)
        }

        /**
         * Uploading stage of a regular upload, reported as onUpload stage 1. fileId is received
         * but not used. Only progress.percent reaches the map, as upload_percent.
         */
        private fun onUploadProgressResult(
            infoMap: HashMap<String, Any?>,
            listener: IZegoDocsViewUploadListener,
            requestSeq: Int,
            errorCode: Int,
            fileId: String?,
            progress: ZegoProgress?,
        ) {
            infoMap.clear()
            infoMap["request_seq"] = requestSeq

            val code = if (errorCode != 0) {
                ZegoDocsLogger.error(
                    "KEY_ERROR",
                    "uploadFileInner()",
                    392,
                    "",
                    "upload seq:$requestSeq error:$errorCode"
                )
                ZegoDocsErrorCodes.toViewErrorCode(errorCode)
            } else if (progress == null) {
                ZegoDocsLogger.warn(
                    "KEY_ERROR",
                    "uploadFileInner()",
                    396,
                    "",
                    "upload seq:$requestSeq error:progress null"
                )
                2000001
            } else {
                infoMap["upload_percent"] = progress.percent
                0
            }

            listener.onUpload(1, code, infoMap)
        }

        /**
         * The listener is optional here. A null listener turns the cancel result into a no-op
         * after the SDK call.
         */
        private fun onCancelCacheResult(
            listener: IZegoDocsViewCancelCacheListener?,
            requestSeq: Int,
            errorCode: Int,
        ) {
            // Example: errorCode -2 becomes 0 before mapping, so the listener receives
            // toViewErrorCode(0). Any other value, 0 included, is mapped as it is.
            val code = if (errorCode == -2) {
                // -2 is reported as success
                0
            } else {
                errorCode
            }

            if (null != listener) {
                listener.onCancelCache(ZegoDocsErrorCodes.toViewErrorCode(code))
            }
        }

        /**
         * Mirrors onCancelCacheResult for uploads: -2 is folded into 0, the code is mapped, and
         * nothing happens without a listener.
         */
        private fun onCancelUploadResult(
            listener: IZegoDocsViewCancelUploadListener?,
            requestSeq: Int,
            errorCode: Int,
        ) {
            val code = if (errorCode == -2) {
                // -2 is reported as success
                0
            } else {
                errorCode
            }

            if (null != listener) {
                listener.onCancelUpload(ZegoDocsErrorCodes.toViewErrorCode(code))
            }
        }

        /**
         * Passes the mapped error and the SDK's cached flag through unchanged. No extra logging or
         * checks are done.
         */
        private fun onQueryCachedResult(
            listener: IZegoDocsViewQueryCachedListener,
            requestSeq: Int,
            errorCode: Int,
            cached: Boolean,
        ) {
            listener.onQueryCached(
                ZegoDocsErrorCodes.toViewErrorCode(errorCode),
                cached
            )
        }

        /**
         * Result of init through roomkitToken. onTokenInitResult and onAppSignInitResult below
         * follow exactly the same rules.
         */
        private fun onRoomkitInitResult(
            manager: ZegoDocsViewManagerImpl,
            listener: IZegoDocsViewInitListener,
            requestSeq: Int,
            errorCode: Int,
        ) {
            var code = errorCode
            // -122 is logged as a repeated init() call and then treated as success. The listener
            // therefore gets toViewErrorCode(0) rather than an error.
            if (errorCode == -122) {
                ZegoDocsLogger.apiError(manager.logTag, "Please avoid call init() repeated")
                code = 0
            }

            var error = ZegoDocsErrorCodes.toViewErrorCode(code)
            // This check uses the adjusted code. -124 overrides the mapped value with 2030013. Any
            // other non-zero code keeps its mapped value, which is logged.
            if (code == -124) {
                ZegoDocsLogger.apiError(
                    manager.logTag,
                    "init() call failed, invalid parameter: create dataFolder failed"
                )
                error = 2030013
            } else if (code != 0) {
                ZegoDocsLogger.apiError(manager.logTag, "init() call failed:$error")
            }

            listener.onInit(error)
        }

        /**
         * Same mapping as onRoomkitInitResult: -122 becomes success, -124 becomes 2030013, and
         * other codes are mapped and logged. It serves the token-based init path.
         */
        private fun onTokenInitResult(
            manager: ZegoDocsViewManagerImpl,
            listener: IZegoDocsViewInitListener,
            requestSeq: Int,
            errorCode: Int,
        ) {
            var code = errorCode
            if (errorCode == -122) {
                ZegoDocsLogger.apiError(manager.logTag, "Please avoid call init() repeated")
                code = 0
            }

            var error = ZegoDocsErrorCodes.toViewErrorCode(code)
            if (code == -124) {
                ZegoDocsLogger.apiError(
                    manager.logTag,
                    "init() call failed, invalid parameter: create dataFolder failed"
                )
                error = 2030013
            } else if (code != 0) {
                ZegoDocsLogger.apiError(manager.logTag, "init() call failed:$error")
            }

            listener.onInit(error)
        }

        /**
         * Same mapping as onRoomkitInitResult. It serves the appSign-based init path.
         */
        private fun onAppSignInitResult(
            manager: ZegoDocsViewManagerImpl,
            listener: IZegoDocsViewInitListener,
            requestSeq: Int,
            errorCode: Int,
        ) {
            var code = errorCode
            if (errorCode == -122) {
                ZegoDocsLogger.apiError(manager.logTag, "Please avoid call init() repeated")
                code = 0
            }

            var error = ZegoDocsErrorCodes.toViewErrorCode(code)
            if (code == -124) {
                ZegoDocsLogger.apiError(
                    manager.logTag,
                    "init() call failed, invalid parameter: create dataFolder failed"
                )
                error = 2030013
            } else if (code != 0) {
                ZegoDocsLogger.apiError(manager.logTag, "init() call failed:$error")
            }

            listener.onInit(error)
        }

        /**
         * Uploading stage of an H5 upload. It has the same branches and the same stage 1 report as
         * onUploadProgressResult. Only the log text and log numbers differ.
         */
        private fun onFileUploadProgressResult(
            infoMap: HashMap<String, Any?>,
            listener: IZegoDocsViewUploadListener,
            requestSeq: Int,
            errorCode: Int,
            fileId: String?,
            progress: ZegoProgress?,
        ) {
            infoMap.clear()
            infoMap["request_seq"] = requestSeq

            val code = if (errorCode != 0) {
                ZegoDocsLogger.error(
                    "KEY_ERROR",
                    "uploadFile()",
                    266,
                    "",
                    "upload error:$errorCode"
                )
                ZegoDocsErrorCodes.toViewErrorCode(errorCode)
            } else if (progress == null) {
                ZegoDocsLogger.warn(
                    "KEY_ERROR",
                    "uploadFile()",
                    270,
                    "",
                    "upload error:progress null"
                )
                2000001
            } else {
                infoMap["upload_percent"] = progress.percent
                0
            }

            listener.onUpload(
                1,
                code,
                infoMap
            )
        }

        /**
         * Convert stage of an H5 upload. It follows onUploadConvertResult exactly: status 16 gives
         * upload_fileid, statuses 8, 4, 2 and 1 are silent, other statuses go through
         * fromConvertStatus, and a null info gives 2000001.
         */
        private fun onFileConvertResult(
            infoMap: HashMap<String, Any?>,
            listener: IZegoDocsViewUploadListener,
            requestSeq: Int,
            errorCode: Int,
            info: ZegoDocsConvertInfo?,
        ) {
            infoMap.clear()
            infoMap["request_seq"] = requestSeq

            val code = if (errorCode != 0) {
                ZegoDocsLogger.error(
                    "KEY_ERROR",
                    "uploadFile()",
                    286,
                    "",
                    "convert error:$errorCode"
                )
                ZegoDocsErrorCodes.toViewErrorCode(errorCode)
            } else if (info == null) {
                ZegoDocsLogger.warn(
                    "KEY_ERROR",
                    "uploadFile()",
                    290,
                    "",
                    "convert error:infoModel == null"
                )
                listener.onUpload(
                    2,
                    2000001,
                    infoMap
                )
                return
            } else if (info.status == 16) {
                val fileId: String = info.fileId ?: ""
                infoMap["upload_fileid"] = fileId
                0
            } else if (info.status == 8 || info.status == 4
                || info.status == 2 || info.status == 1
            ) {
                ZegoDocsLogger.warn(
                    "KEY_ERROR",
                    "uploadFile()",
                    301,
                    "",
                    "errorCode:$errorCode convertStatus:${info.status}"
                )
                return
            } else {
                ZegoDocsLogger.warn(
                    "KEY_ERROR",
                    "uploadFile()",
                    304,
                    "",
                    "errorCode:$errorCode convertStatus:${info.status}"
                )
                ZegoDocsErrorCodes.fromConvertStatus(
                    info.status,
                    2000001
                )
            }

            listener.onUpload(2, code, infoMap)
        }

        private const val sdkVersion = "2.6.0.519"

        /**
         * Public constant with no reader in this class.
         */
        const val isFinalReleaseVersion: Boolean = true
    }

    /**
     * Tag passed to every apiError log, including from the companion handlers through the manager
     * reference.
     */
    private val logTag = "ZegoDocsViewManager"

    /**
     * Set by init() even when it is null. URI uploads need it to read the display name, so with a
     * null application a URI upload fails its fileName check.
     */
    private var application: Application? = null

    private val sdk: ZegoDocsSDK

    /**
     * Stored at the start of init(), before any check. It can be non-null even when init()
     * returned early. init() writes the resolved folders back into this same object, which the
     * caller also holds.
     */
    private var config: ZegoDocsViewConfig? = null

    /**
     * Gesture zoom limit. It starts at 3.0, is clamped to 1..10 by the setter and is reset to 3.0
     * by uninit().
     */
    private var docsViewMaxScaleFactor = 3.0f

    /**
     * Takes the SDK object once from ZegoDocsSDK.getInstance(). Every call on this manager goes
     * through that object.
     */
    constructor() {
        sdk = ZegoDocsSDK.getInstance()

    }

    //////////////////// Public Methods ////////////////////
    /**
     * This method sets up the `DocsView` module in the SDK.
     * @param application The Application Context object.
     * @param config Initialization parameter canbe found in the ZegoDocsViewConfig class.
     * @param listener The result notification of initialization can be found in IZegoDocsViewInitListener.
     */
    fun init(
        application: Application?,
        config: ZegoDocsViewConfig?,
        listener: IZegoDocsViewInitListener?,
    ) {
        // Delegates with a null roomkitToken. Validation then requires a non-zero appID and at
        // least one of token or appSign.
        init(application, config, null, listener)
    }


    /**
     * This method sets up the `DocsView` module in the SDK.
     * @param application The Application Context object.
     * @param config Initialization parameter canbe found in the ZegoDocsViewConfig class.
     * @param roomkitToken Token of ZegoRoomKit.
     * @param listener The result notification of initialization can be found in IZegoDocsViewInitListener.
     */
    fun init(
        application: Application?,
        config: ZegoDocsViewConfig?,
        roomkitToken: String?,
        listener: IZegoDocsViewInitListener?,
    ) {
        this.application = application
        this.config = config

        // Logged before any argument check, so the system info is written even for a call that
        // fails validation.
        sdk.logSystemInfo("SDK Version: ${getVersion()}, " +
                "System info: ${Build.BRAND} ${Build.VERSION.SDK_INT} " +
                "\n ${getDeviceInfo()}")

        val logger = ZegoDocsLogger
        // roomkitToken is masked as *** in the log. The other values, including the folders and
        // the listener, are logged as they are.
        logger.info(
            "KEY_MANAGER",
            "init()",
            65,
            "",
            "roomkitToken = ${if (roomkitToken == null) null else "***"}" +
                    ", externalFilesDir:" + application?.getExternalFilesDir(null) +
                    ",cacheFolder = " + config?.cacheFolder +
                    ",logFolder:" + config?.logFolder +
                    ",dataFolder:" + config?.dataFolder +
                    ",listener = " + listener
        )

        // Without a listener there is nobody to report to, so the call only logs. A null
        // application, by contrast, is only a warning: folders given explicitly in config still
        // work.
        if (null == listener) {
            logger.apiError(logTag, "init() call failed, invalid parameter: listener")
            return
        } else if (null == application) {
            logger.apiError(logTag, "init() call warning, invalid parameter: application")
        }

        if (null == config) {
            logger.apiError(logTag, "init() call failed, invalid parameter: config")
            listener.onInit(2000002)
            return
        } else if (null == roomkitToken) {
            if (config.appID == 0L) {
                logger.apiError(logTag, "init() call failed, invalid parameter: appID in config")
                listener.onInit(2000002)
                return
            } else {
                if (config.appSign.isNullOrEmpty()) {
                    if (config.token.isNullOrEmpty()) {
                        logger.apiError(logTag, "init() call failed, token is invalid")
                        listener.onInit(2030020)
                        return
                    }
                }
            }
        } else {
            // A non-null roomkitToken skips the appID and credential checks entirely. Only
            // emptiness is rejected.
            if (roomkitToken.isEmpty()) {
                logger.apiError(logTag, "init() call failed, invalid parameter: roomkitToken is empty")
                listener.onInit(2000002)
                return
            }
        }

        // A configured folder is used as it is. Otherwise the suffix is appended to the
        // application's storage directory. A null application with no configured folder gives
        // null, which fails here.
        val checkedLogFolder = resolveFolder(application, config.logFolder, File.separator + "zegologs")
        if (checkedLogFolder.isNullOrEmpty()) {
            logger.apiError(logTag, "init() call failed, invalid parameter: logFolder in config")
            listener.onInit(2000002)
            return
        }

        //除非外部指定目录，否则所有的缓存都会放到外部私有目录下
        val checkedCacheFolder = resolveFolder(
            application,
            config.cacheFolder,
            File.separator + "zegodocs" + File.separator + "cache"
        )
        if (checkedCacheFolder.isNullOrEmpty()) {
            logger.apiError(logTag, "init() call failed, invalid parameter: cacheFolder in config")
            listener.onInit(2000002)
            return
        }

        val checkedDataFolder = resolveFolder(
            application,
            config.dataFolder,
            File.separator + "zegodocs" + File.separator + "data"
        )
        if (checkedDataFolder.isNullOrEmpty()) {
            logger.apiError(logTag, "init() call failed, invalid parameter: dataFolder in config")
            listener.onInit(2000002)
            return
        }

        // Written back so that calculateCacheSize(), clearCacheFolder() and later calls see the
        // resolved paths and not the caller's blanks.
        config.logFolder = checkedLogFolder
        config.cacheFolder = checkedCacheFolder
        config.dataFolder = checkedDataFolder

        // Level 3 when the logger's debug mode is on, otherwise 4. The number is passed to the SDK
        // as it is.
        val logLevel = if (logger.isDebugEnabled()) 3 else 4
        val errorCode = sdk.initLog(config.logFolder, logLevel)
        if (errorCode != 0) {
            // -124 and any other non-zero initLog code both report 2030011. They differ only in
            // the log message.
            if (errorCode == -124) {
                logger.apiError(logTag, "init() call failed, invalid parameter: create logFolder failed")
            } else {
                logger.apiError(logTag, "init() call failed, invalid parameter: logFolder in config")
            }

            listener.onInit(2030011)
            return
        }

        logger.info("KEY_MANAGER", "init()", 95, "", "checkedLogFolder: $checkedLogFolder")
        logger.info("KEY_MANAGER", "init()", 96, "", "checkedCacheFolder: $checkedCacheFolder")
        logger.info("KEY_MANAGER", "init()", 97, "", "checkedDataFolder: $checkedDataFolder")

        // Runs only after logging is set up. -124 and any other failure both report 2030012 and
        // stop before the SDK init.
        val code = sdk.setCacheFolder(config.cacheFolder)
        if (code != 0) {
            if (code == -124) {
                logger.apiError(
                    logTag,
                    "init() call failed, invalid parameter: create cacheFolder failed"
                )
            } else {
                logger.apiError(logTag, "init() call failed, invalid parameter: cacheFolder in config")
            }

            listener.onInit(2030012)
            return
        }

        // Applied before the init call, so the chosen init path already runs with the
        // test-environment flag.
        sdk.setTestEnv(config.isTestEnv)

        val result: Int

        // Priority: a non-empty roomkitToken wins, then a non-empty token, then appSign. If token
        // and appSign are both set, appSign is ignored.
        if (roomkitToken != null && roomkitToken.isNotEmpty()) {
            // The lambda is the SDK's async completion. It forwards the result to
            // onRoomkitInitResult, which calls listener.onInit later.
            result =
                sdk.initWithRoomKitToken(roomkitToken, config.dataFolder) { requestSeq, errorCode ->
                    onRoomkitInitResult(
                        this,
                        listener,
                        requestSeq,
                        errorCode
                    )
                }
        } else if (!config.token.isNullOrEmpty()) {
            result =
                sdk.initWithToken(
                    config.appID,
                    config.token,
                    config.userID,
                    config.dataFolder
                ) { requestSeq, errorCode ->
                    onTokenInitResult(
                        this,
                        listener,
                        requestSeq,
                        errorCode
                    )
                }
        } else if (!config.appSign.isNullOrEmpty()) {
            val strSignKey = config.appSign
            // Converts the appSign text to bytes with parseSignKey before it is passed to
            // initWithAppSign.
            val signKey = parseSignKey(strSignKey)
            result =
                sdk.initWithAppSign(
                    config.appID,
                    signKey,
                    config.dataFolder
                ) { requestSeq, errorCode ->
                    onAppSignInitResult(
                        this,
                        listener,
                        requestSeq,
                        errorCode
                    )
                }
        } else {
            result = 0
        }

        // A return value of 0 from the chosen SDK init call is reported at once as 2030001. Any
        // other value leaves the outcome to the async callback.
        if (result == 0) {
            logger.error("KEY_ERROR", "init()", 145, "", "init result = " + 0)
            logger.apiError(logTag, "init() call failed")
            listener.onInit(2030001)
        }
    }


    /**
     * This method is used to un-initialize the `DocsView` module in the SDK.
     */
    fun uninit() {
        ZegoDocsLogger.info("KEY_MANAGER", "uninit()", 119, "", "")
        // config and application are not cleared. The cache methods below keep using the last
        // resolved cache folder after uninit().
        sdk.uninit()
        docsViewMaxScaleFactor = 3.0f
    }


    /**
     * This method renews the token used by the SDK.
     */
    fun renewToken(token: String?) {

        // A null or empty token is only logged. No callback or return value tells the caller that
        // nothing was sent.
        if (token != null && token.isNotEmpty()) {
            sdk.renewToken(token)
        } else {
            ZegoDocsLogger.apiError(logTag, "renewToken() call failed, invalid parameter: token")
        }
    }

    /**
     * Set the callback of token status
     */
    fun setTokenListener(listener: IZegoDocsViewSetTokenListener) {
        // The listener is passed to the SDK as it is. This manager keeps no reference to it.
        sdk.setTokenListener(listener)
    }


    /**
     * Returns the version of the Zego Docs SDK.
     */
    fun getVersion(): String {
        return sdkVersion
    }

    /**
     * This method configures a custom key-value.
     * @param key The key of customize config.
     * @param value The value of customize config.
     * @return Call the result of this method.
     */
    fun setCustomizedConfig(key: String?, value: String?): Boolean {
        ZegoDocsLogger.info(
            "KEY_MANAGER",
            "setCustomizedConfig()",
            101,
            "",
            "key = $key, value = $value"
        )
        // The SDK's Boolean is returned unchanged. This method adds only logging.
        return sdk.setCustomizedConfig(key, value)
    }

    /**
     * This method gets a custom value under a key.
     * @param key The key of customize config.
     * @return The value under the corresponding key.
     */
    fun getCustomizedConfig(key: String?): String? {
        ZegoDocsLogger.info("KEY_MANAGER", "getCustomizedConfig()", 111, "", "key = $key")
        return sdk.getCustomizedConfig(key)
    }


    /**
     * Returns the maximum magnification of the gesture.
     */
    fun getDocsViewMaxScaleFactor(): Float {
        return docsViewMaxScaleFactor
    }

    /**
     * Sets the maximum magnification of the gesture, limited to the range 1 to 10.
     */
    fun setDocsViewMaxScaleFactor(scaleFactor: Float) {
        // Example: 0.5 is stored as 1.0, 12 as 10.0, and 2.5 stays 2.5.
        var maxScale: Float = scaleFactor
        if (scaleFactor < 1.0f) {
            maxScale = 1.0f
        } else if (maxScale > 10.0f) {
            maxScale = 10.0f
        }

        docsViewMaxScaleFactor = maxScale
    }

    /**
     * This method uploads the file corresponding to the URI to the server.
     * @param fileUri The URI of the file. This URI needs to have read permissions.
     * @param listener The result notification of upload can be found in IZegoDocsViewUploadListener.
     * @return Return the identifier of the request
     */
    fun uploadFile(
        fileUri: Uri,
        renderType: Int,
        listener: IZegoDocsViewUploadListener?,
    ): Int {
        // The display name is read through DocumentFile with the application from init(). Without
        // that application, or when the provider gives no name, fileName is null, and the inner
        // method rejects the upload.
        val uriString = fileUri.toString()
        val fileName = getFileNameFromUri(application, uriString)

        ZegoDocsLogger.info(
            "KEY_MANAGER",
            "uploadFile()",
            354,
            "",
            "fileUri = $fileUri, uriString = $uriString, fileName = $fileName"
                    + ", renderType = $renderType"
                    + ", listener = $listener"
        )

        // The return value is the SDK request value on success, or 2000002 for a rejected
        // argument.
        return uploadFileInner2(
            UploadFileConfig(true, null, uriString, fileName),
            renderType,
            listener
        )
    }

    /**
     * This method uploads the file corresponding to the file path to the server.
     * @param filePath The file path of file.
     * @param listener The result notification of upload can be found in IZegoDocsViewUploadListener.
     * @return Return the identifier of the request
     */
    fun uploadFile(
        filePath: String?,
        renderType: Int,
        listener: IZegoDocsViewUploadListener?,
    ): Int {
        ZegoDocsLogger.info(
            "KEY_MANAGER",
            "uploadFile()",
            359,
            "",
            "filePath = $filePath, renderType = $renderType, listener = $listener"
        )

        // Path mode carries no display name. Only filePath is checked later.
        return uploadFileInner2(
            UploadFileConfig(false, filePath, null, null),
            renderType,
            listener
        )
    }


    /**
     * Shared body of both uploadFile overloads. It checks the listener and the source, builds the
     * callbacks around one infoMap, and dispatches by mode.
     */
    private fun uploadFileInner2(
        uploadFileConfig: UploadFileConfig,
        renderType: Int,
        listener: IZegoDocsViewUploadListener?,
    ): Int {
        val logger = ZegoDocsLogger
        logger.info(
            "KEY_MANAGER",
            "uploadFileInner()",
            364,
            "",
            "uploadFileConfig = $uploadFileConfig"
                    + ", renderType = $renderType"
                    + ", listener = $listener"
        )

        // A null listener is signalled only through the 2000002 return value, because there is
        // nothing to call.
        if (listener == null) {
            logger.apiError(logTag, "uploadFileInner() call failed, invalid parameter: listener")
            return 2000002
        }
        // One map per request, shared by both callbacks below. The handlers clear it and refill it
        // before each listener call.
        val infoMap: HashMap<String, Any?> = HashMap()

        if (uploadFileConfig.isUriMode()) {
            if (uploadFileConfig.getUri().isNullOrEmpty() || uploadFileConfig.getDisplayName()
                    .isNullOrEmpty()
            ) {
                logger.apiError(logTag, "uploadFileInner() call failed, invalid parameter: uriString or fileName")
                // Invalid input is reported twice: synchronously as onUpload stage 1 with 2000002
                // and an empty map, and as the return value.
                listener.onUpload(
                    1,
                    2000002,
                    infoMap
                )
                return 2000002
            }

        } else {
            if (uploadFileConfig.getLocalFilePath().isNullOrEmpty()) {
                logger.apiError(logTag, "uploadFileInner() call failed, invalid parameter: filePath")
                listener.onUpload(
                    1,
                    2000002,
                    infoMap
                )
                return 2000002
            }
        }

        // The SDK reports uploading progress here. onUploadProgressResult turns it into onUpload
        // stage 1.
        val uploadingCallback = IZegoDocsUploadingCallback { requestSeq, errorCode, fileId, progress ->
            onUploadProgressResult(
                infoMap,
                listener,
                requestSeq,
                errorCode,
                fileId,
                progress
            )
        }

        // The SDK reports conversion state here. onUploadConvertResult turns it into onUpload
        // stage 2, or stays silent for the intermediate statuses.
        val convertStatusCallback = IZegoDocsConvertStatusCallback { requestSeq, errorCode, info ->
            onUploadConvertResult(
                infoMap,
                listener,
                requestSeq,
                errorCode,
                info
            )
        }

        // Both branches pass an empty string as the fourth or third argument. The SDK's return
        // value is handed back to the caller.
        return if (uploadFileConfig.isUriMode()) {
            sdk.uploadFileByUri(
                uploadFileConfig.getUri(),
                uploadFileConfig.getDisplayName(),
                renderType,
                "",
                uploadingCallback, convertStatusCallback
            )
        } else {
            sdk.uploadFileByPath(
                uploadFileConfig.getLocalFilePath(),
                renderType, "",
                uploadingCallback, convertStatusCallback
            )
        }
    }

    /**
     * This method uploads the h5 file corresponding to the Uri to the server.
     * <p>
     * @param fileUri The URI of the file. This URI needs to have read permissions.
     * @param h5Config The configuration of h5 file. For details, refer to the `ZegoDocsViewCustomH5Config` class.
     * @param listener The result notification of upload can be found in IZegoDocsViewUploadListener.
     * @return The identifier of the request will be returned.
     */
    fun uploadH5File(
        fileUri: Uri,
        h5Config: ZegoDocsViewCustomH5Config?,
        listener: IZegoDocsViewUploadListener?,
    ): Int {
        // Same name lookup as uploadFile(Uri, ...). A null application or an unnamed document
        // makes uploadH5FileInner2 reject the call.
        val uriString = fileUri.toString()
        val fileName = getFileNameFromUri(application, uriString)

        ZegoDocsLogger.info(
            "KEY_MANAGER",
            "uploadH5File()",
            597,
            "",
            "fileUri = $fileUri, uriString = $uriString, fileName = $fileName" +
                    ", h5Config = $h5Config, listener = $listener"
        )

        return uploadH5FileInner2(
            UploadFileConfig(true, null, uriString, fileName),
            h5Config,
            listener
        )
    }

    /**
     * This method uploads the h5 file corresponding to the filepath to the server.
     * <p>
     * @param filePath The file path of file.
     * @param h5Config The configuration of h5 file. For details, refer to the `ZegoDocsViewCustomH5Config` class.
     * @param listener The result notification of upload can be found in IZegoDocsViewUploadListener.
     * @return The identifier of the request will be returned.
     */
    fun uploadH5File(
        filePath: String?,
        h5Config: ZegoDocsViewCustomH5Config?,
        listener: IZegoDocsViewUploadListener?,
    ): Int {
        ZegoDocsLogger.info(
            "KEY_MANAGER",
            "uploadH5File()",
            602,
            "",
            "filePath = $filePath, h5Config = $h5Config, listener = $listener"
        )


        return uploadH5FileInner2(
            UploadFileConfig(false, filePath, null, null),
            h5Config, listener
        )
    }


    /**
     * Same checks as uploadFileInner2, plus checks on h5Config. It uses the
     * onFileUploadProgressResult and onFileConvertResult handlers.
     */
    private fun uploadH5FileInner2(
        uploadFileConfig: UploadFileConfig,
        h5Config: ZegoDocsViewCustomH5Config?,
        listener: IZegoDocsViewUploadListener?,
    ): Int {
        val logger = ZegoDocsLogger
        logger.info(
            "KEY_MANAGER",
            "uploadH5FileInner()",
            444,
            "",
            "uploadFileConfig = $uploadFileConfig"
                    + ", h5Config = $h5Config"
                    + ", listener = $listener"
        )

        if (listener == null) {
            logger.apiError(logTag, "uploadH5FileInner() call failed, invalid parameter: listener")
            return 2000002
        }
        val infoMap: HashMap<String, Any?> = HashMap()

        if (uploadFileConfig.isUriMode()) {
            if (uploadFileConfig.getUri().isNullOrEmpty() || uploadFileConfig.getDisplayName()
                    .isNullOrEmpty()
            ) {
                logger.apiError(logTag, "uploadH5FileInner() call failed, invalid parameter: uriString or fileName")
                listener.onUpload(
                    1,
                    2000002,
                    infoMap
                )
                return 2000002
            }

        } else {
            if (uploadFileConfig.getLocalFilePath().isNullOrEmpty()) {
                logger.apiError(logTag, "uploadH5FileInner() call failed, invalid parameter: filePath")
                listener.onUpload(
                    1,
                    2000002,
                    infoMap
                )
                return 2000002
            }
        }

        // The source is checked before h5Config, so a call with both a bad path and a null config
        // reports only the path error.
        if (h5Config == null) {
            logger.apiError(logTag, "uploadH5File() call failed, invalid parameter: h5Config")
            listener.onUpload(
                1,
                2000002,
                infoMap
            )
            return 2000002
        }

        // width, height and pageCount must all be positive. Zero or a negative value in any of
        // them is rejected.
        if (!(h5Config.width > 0
                    && h5Config.height > 0
                    && h5Config.pageCount > 0)
        ) {
            logger.apiError(
                logTag,
                "uploadH5File() call failed, invalid parameter: h5Config field error"
            )
            listener.onUpload(
                1,
                2000002,
                infoMap
            )
            return 2000002
        }

        val thumbnailList = h5Config.thumbnailList
        // Example: pageCount 3 with two thumbnails is rejected. A null or empty thumbnailList
        // passes whatever pageCount is.
        if (thumbnailList != null && thumbnailList.isNotEmpty() && thumbnailList.size != h5Config.pageCount) {
            logger.apiError(
                logTag,
                "uploadH5File() call failed, invalid parameter: h5Config thumbnailList size error"
            )
            listener.onUpload(
                1,
                2000002,
                infoMap
            )
            return 2000002
        }

        val uploadingCallback = IZegoDocsUploadingCallback { requestSeq, errorCode, fileId, progress ->
            onFileUploadProgressResult(
                infoMap,
                listener,
                requestSeq,
                errorCode,
                fileId,
                progress
            )
        }

        val convertStatusCallback = IZegoDocsConvertStatusCallback { requestSeq, errorCode, info ->
            onFileConvertResult(
                infoMap,
                listener,
                requestSeq,
                errorCode,
                info
            )
        }

        // Unlike regular uploads, no renderType or extra string is passed. h5Config goes to the
        // SDK as given.
        return if (uploadFileConfig.isUriMode()) {
            sdk.uploadH5FileByUri(
                uploadFileConfig.getUri(),
                uploadFileConfig.getDisplayName(), h5Config,
                uploadingCallback, convertStatusCallback
            )
        } else {
            sdk.uploadH5FileByPath(
                uploadFileConfig.getLocalFilePath(),
                h5Config, uploadingCallback, convertStatusCallback
            )
        }
    }


    /**
     * This method cancel upload.
     * @param seq The ID of upload request.
     * @param listener The result notification of cancel can be found in IZegoDocsViewCancelUploadListener.
     */
    fun cancelUploadFile(
        seq: Int,
        listener: IZegoDocsViewCancelUploadListener?,
    ) {
        ZegoDocsLogger.info(
            "KEY_MANAGER",
            "cancelUploadFile()",
            407,
            "",
            "seq = $seq, listener = $listener"
        )
        // The listener may be null. The SDK is still asked to cancel, and onCancelUploadResult
        // then does nothing.
        sdk.cancelUploadFile(seq) { requestSeq, errorCode ->
            onCancelUploadResult(
                listener,
                requestSeq,
                errorCode
            )
        }
    }

    /**
     * This method caches the file you need to use locally.
     * @param fileID The ID of the file.
     * @param listener The result notification of cache can be found in IZegoDocsViewCacheListener.
     */
    fun cacheFile(
        fileID: String?,
        listener: IZegoDocsViewCacheListener?,
    ): Int {
        // fileID goes into the logger's fourth argument, where most other calls pass an empty
        // string.
        ZegoDocsLogger.info(
            "KEY_MANAGER", "cacheFile()", 420, fileID,
            "listener = $listener"
        )

        val infoMap: HashMap<String, Any?> = HashMap()
        // The listener is checked before fileID. With a null listener, an empty fileID is never
        // reported through a callback.
        if (listener == null) {
            ZegoDocsLogger.apiError(logTag, "cacheFile() call failed, invalid parameter: listener")
            return 2000002
        } else if (fileID == null || fileID.isEmpty()) {
            ZegoDocsLogger.apiError(logTag, "cacheFile() call failed, invalid parameter: fileID")
            listener.onCache(
                1,
                2000002,
                infoMap
            )
            return 2000002
        }

        // The first lambda receives progress and maps to onCache stage 1. The second receives the
        // final result and maps to stage 2. Both share infoMap. The SDK's return value is the seq
        // for cancelCacheFile.
        return sdk.cacheFile(fileID, "",
            { requestSeq, errorCode, progress ->
                onCacheProgressResult(
                    infoMap,
                    listener,
                    requestSeq,
                    errorCode,
                    progress
                )
            },
            { requestSeq, errorCode ->
                onCacheFileResult(
                    infoMap,
                    listener,
                    requestSeq,
                    errorCode
                )
            }
        )
    }

    /**
     * This method cancel cache file.
     * @param seq The ID of the cache request.
     * @param listener The result notification of cancel cache request can be found in IZegoDocsViewCancelCacheListener.
     */
    fun cancelCacheFile(
        seq: Int,
        listener: IZegoDocsViewCancelCacheListener?,
    ) {
        ZegoDocsLogger.info(
            "KEY_MANAGER",
            "cancelCacheFile()",
            473,
            seq.toString(),
            "listener = $listener"
        )
        // Same shape as cancelUploadFile: no check on seq or listener, and -2 from the SDK is
        // reported as success.
        sdk.cancelCacheFile(seq) { requestSeq, errorCode ->
            onCancelCacheResult(
                listener,
                requestSeq,
                errorCode
            )
        }
    }

    /**
     * This method detects the cache status of a fileID.
     * @param fileID The ID of the file.
     * @param listener Result notification of check file cache status.
     */
    fun queryFileCached(
        fileID: String?,
        listener: IZegoDocsViewQueryCachedListener?,
    ) {
        ZegoDocsLogger.info(
            "KEY_MANAGER",
            "queryFileCached()",
            486,
            fileID,
            "listener = $listener"
        )

        // A null listener only logs. A missing fileID is answered synchronously with 2000002 and
        // cached set to false.
        if (listener == null) {
            ZegoDocsLogger.apiError(logTag, "queryFileCached() call failed, invalid parameter: listener")
            return
        } else if (fileID == null || fileID.isEmpty()) {
            ZegoDocsLogger.apiError(logTag, "queryFileCached() call failed, invalid parameter: fileID")
            listener.onQueryCached(2000002, false)
            return
        }

        sdk.queryFileCached(fileID, "") { requestSeq, errorCode, cached ->
            onQueryCachedResult(
                listener,
                requestSeq,
                errorCode,
                cached
            )
        }
    }

    /**
     * This method calculates the cache size of the files that have been downloaded.
     * @return The size of the downloaded file with units in bytes.
     */
    fun calculateCacheSize(): Long {
        // Returns 0 only when init() was never called. Once config is set, the cache folder must
        // exist, or require in getFileOrDirectorySize throws IllegalArgumentException.
        ZegoDocsLogger.info("KEY_MANAGER", "calculateCacheSize()", 128, "", "")
        if (null != config) {
            // config is a mutable property, so it is re-read with !! rather than smart-cast.
            // cacheFolder holds the resolved path once init() got past the folder step.
            return getFileOrDirectorySize(File(config!!.cacheFolder))
        }
        return 0
    }

    /**
     * This method clear all cache files.
     * <p>
     * Note that this method only takes effect after the cache is initialized.
     */
    fun clearCacheFolder() {
        ZegoDocsLogger.info("KEY_MANAGER", "clearCacheFolder()", 137, "", "")

        if (null != config) {
            // The result of the delete is ignored. Files that could not be deleted stay, and the
            // SDK is pointed at the same path again in any case.
            deleteRecursively(File(config!!.cacheFolder))
            // Hands the same folder back to the SDK after the delete. The returned code is not
            // checked.
            sdk.setCacheFolder(config!!.cacheFolder)
        }
    }


    //////////////////// utils ////////////////////
    private fun getDeviceInfo(): String {
        // Builds one line of build properties for the startup log in init(). It is only read for
        // that log.
        val stringBuilder = StringBuilder("")

        stringBuilder.append(" brand : ${Build.BRAND},")
        stringBuilder.append(" android version: ${Build.VERSION.SDK_INT},")
        stringBuilder.append(" Base OS: ${Build.VERSION.BASE_OS},")
        stringBuilder.append(" manufacturer : ${Build.MANUFACTURER},")
        stringBuilder.append(" model : ${Build.MODEL},")
        stringBuilder.append(" product : ${Build.PRODUCT},")
        stringBuilder.append(" device : ${Build.DEVICE},")
        stringBuilder.append(" board : ${Build.BOARD},")

        val supportedABIS = Build.SUPPORTED_ABIS

        // Appends every ABI the device reports, each with its own support abi label.
        for (i in supportedABIS.indices) {
            stringBuilder.append("support abi: ${supportedABIS[i]} ")
        }

        stringBuilder.append(" unknown : unknown,")

        return stringBuilder.toString()
    }

    /**
     * Example: with no folder in config and an external files dir of /a/files, the suffix
     * /zegologs gives /a/files/zegologs. If the external dir is null, the internal filesDir is
     * used instead.
     */
    private fun resolveFolder(
        application: Application?,
        folderInConfig: String?,
        suffix: String,
    ): String? {
        // A non-empty configured value is returned without checking that it exists or is writable.
        // Those failures surface later from initLog or setCacheFolder.
        if (!folderInConfig.isNullOrEmpty()) {
            return folderInConfig
        } else if (application != null) {
            val externalFilesDir = application.getExternalFilesDir(null)
            return if (externalFilesDir == null) {
                application.filesDir.absolutePath + suffix
            } else {
                externalFilesDir.absolutePath + suffix
            }
        }

        return null
    }

    private fun getFileNameFromUri(ctx: Context?, uriString: String?): String? {
        if (ctx != null) {
            val documentFile: DocumentFile? =
                DocumentFile.fromSingleUri(ctx, Uri.parse(uriString))
            // fromSingleUri is given the parsed URI. A null DocumentFile or a provider without a
            // name both yield null.
            return documentFile?.name
        }
        return null
    }

    /**
     * Depth-first delete: children go before their directory, and the first child that fails stops
     * the walk and returns false.
     */
    private fun deleteRecursively(root: File): Boolean {
        if (root.isDirectory) {
            // If the directory's listing comes back null, the method returns true and skips the
            // delete of this directory.
            val files = root.listFiles() ?: return true
            for (file in files) {
                if (!deleteRecursively(file)) {
                    return false
                }
            }
        }
        // Also deletes plain files, and directories whose children are all gone. Its Boolean is
        // the overall result.
        return root.delete()
    }

    /**
     * Example: "3132" is rewritten as "0x31,0x32" and gives the bytes 0x31 and 0x32. "0x31, 0x32"
     * is split on commas directly.
     */
    private fun parseSignKey(strSignKeyOrg: String): ByteArray {
        //The format is like "0x31,0x32..." or a plain hex string like "3132..."
        //"(byte)" casts are stripped

        var strSignKey: String = strSignKeyOrg
        // Only a leading "0x", after any "(byte)" cast and leading blanks, selects the
        // comma-separated form. Any other input is regrouped two characters at a time, so an odd
        // length leaves a single digit in the last group.
        if (!strSignKey.replace("\\(byte\\)".toRegex(), "").trimStart().startsWith("0x")) {
            val builder = StringBuilder()
            val chars = strSignKey.toCharArray()

            // A separator goes in front of every even index. For example, "abcd" becomes
            // "0xab,0xcd".
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    if (i == 0) {
                        builder.append("0x")
                    } else {
                        builder.append(",0x")
                    }
                }
                builder.append(chars[i])
            }

            strSignKey = builder.toString()
        }

        // "(byte)" is stripped again here because the plain-hex path above kept it in the
        // rewritten string.
        val result: Array<String> =
            strSignKey.replace("\\(byte\\)".toRegex(), "").split(",").toTypedArray()
        // The array has one slot per comma-separated entry. The size follows from the number of
        // entries, not from how many of them parse.
        val bytes = ByteArray(result.size)

        var i = 0
        while (i < result.size) {
            try {
                // Each entry is trimmed of blanks and control characters, loses its "0x" and is
                // read as base 16. toByte keeps the low 8 bits, so 0xff becomes -1.
                bytes[i] = result[i].trim { it <= ' ' }.replace("0x", "").toInt(16).toByte()
            } catch (e: NumberFormatException) {
            }

            i++
        }

        return bytes
    }

    /**
     * Recursive step for getDirectorySize. Subdirectories recurse, and anything else counts as its
     * length.
     */
    private fun getSize(file: File): Long {
        return if (file.isDirectory) {
            getDirectorySize(file)
        } else {
            file.length()
        }
    }

    /**
     * Adds up the sizes of all files below the directory. It requires that the directory exists
     * and is a directory, and throws IllegalArgumentException otherwise.
     */
    private fun getDirectorySize(directory: File): Long {
        require(directory.exists()) {
            "$directory does not exist"
        }

        require(directory.isDirectory) {
            "$directory is not a directory"
        }

        var size: Long = 0
        // A null listing, for example one that cannot be read, counts as 0 for this directory.
        val files = directory.listFiles() ?: return 0

        for (file in files) {
            try {
                // An exception from one child, such as a nested directory removed during the walk,
                // is swallowed, and that child adds nothing.
                size += getSize(file)
                // A negative sum means the Long total overflowed. The loop stops and returns that
                // negative value.
                if (size < 0L) {
                    break
                }
            } catch (ignore: Exception) {
            }
        }
        return size
    }

    /**
     * Entry point used by calculateCacheSize. The path must exist, and a plain file is measured
     * directly with length().
     */
    private fun getFileOrDirectorySize(file: File): Long {
        require(file.exists()) {
            "$file does not exist"
        }

        return if (file.isDirectory) getDirectorySize(file) else file.length()
    }


}
