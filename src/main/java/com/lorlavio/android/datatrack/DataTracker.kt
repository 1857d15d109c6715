/*
 * Collects analytics events, fills in shared parameters, runs them through pipelines and stores
 * them in a Room database for later upload. `init` builds the database and Retrofit service, seeds
 * the common parameters and pipelines, and starts one receiver loop that drains `dataChannel`.
 * `log` queues an event at once, while `offer` keeps the latest copy per event name, which
 * `startGather` resends on a timer. `initConfig` applies server settings, creates the
 * `UploadWorker` and schedules periodic uploads, so `upload` does nothing until it has run. Events
 * are stored only after `commonParams` holds role, userId, roomId and sdkVersion.
 */
package com.lorlavio.android.datatrack

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.util.Log
import androidx.room.Room
import com.lorlavio.android.datatrack.config.Config
import com.lorlavio.android.datatrack.config.Const
import com.lorlavio.android.datatrack.db.AppDatabase
import com.lorlavio.android.datatrack.db.entity.DataEvent
import com.lorlavio.android.datatrack.http.DataApiService
import com.lorlavio.android.datatrack.pipeline.CategoryModulePipeline
import com.lorlavio.android.datatrack.pipeline.ClassRoomPipeline
import com.lorlavio.android.datatrack.pipeline.CommonParameterPipeline
import com.lorlavio.android.datatrack.pipeline.IPipeline
import com.lorlavio.android.datatrack.util.Utils
import com.lorlavio.android.datatrack.worker.UploadWorker
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DataTracker {
    
    private const val TAG = "DataTracker"

    internal var database: AppDatabase? = null

    private var apiService: DataApiService? = null

    @JvmStatic
    var config = Config()
        private set

    internal var commonParams = ConcurrentHashMap<String, Any>()

    internal val pipelines = CopyOnWriteArrayList<IPipeline>()

    /**
     * Rendezvous channel with no buffer: each send suspends until the receiver loop takes the
     * item, so pending sends wait as suspended coroutines.
     */
    internal val dataChannel = Channel<MutableMap<String, Any>>()

    internal var worker: UploadWorker? = null

    internal var isDebug: Boolean = false

    /**
     * Coroutines launched without their own dispatcher run one at a time on a single thread.
     * SupervisorJob keeps one failing child from cancelling the others.
     */
    private val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher() + SupervisorJob())

    private var init: Boolean = false

    private val gatherTimer = Timer()
    private var gatherTask: TimerTask? = null
    /**
     * Keyed by event name, so offering the same event again replaces its earlier params. Entries
     * stay until `stopGather`.
     */
    internal val candidateLogs = ConcurrentHashMap<String, MutableMap<String, Any>>()

    private val uploadTimer = Timer()
    private var uploadTask: TimerTask? = null

    @JvmOverloads
    @JvmStatic
    fun init(context: Context, isDebug: Boolean = false, extraInterceptor: Interceptor) {
        Log.d(TAG, "isDebug${isDebug}  init=${init}  baseUrl=${Const.DATA_HOST}")
        this.isDebug = isDebug

        // If the schema version changes without a migration, Room drops and recreates the tables,
        // and stored events are lost.
        database = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "lorlavio_data_track")
            .fallbackToDestructiveMigration()
            .build()


        val client = OkHttpClient.Builder()
            .addInterceptor(extraInterceptor)
            .addInterceptor(HttpLoggingInterceptor().apply {
                // BODY logs full request and response bodies, so it is used only in debug.
                level = if (isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            })
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(Const.DATA_HOST)
            .callFactory(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        apiService = retrofit.create(DataApiService::class.java)

        initLiveRoom(context)

        startReceiver()
    }

    private fun initLiveRoom(context: Context) {
        val isTablet = context.resources.getBoolean(R.bool.isTablet)
        val did = Utils.getDeviceId(context)
        val appVersion = try {
            val pInfo: PackageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            // A null versionName, or a failed lookup, leaves appVersion as an empty string.
            pInfo.versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        // Each value is captured once here; "net" is not refreshed later. The receiver copies
        // these into an event only where that event lacks the key.
        putParams(
            mapOf(
                "os" to 2, // 2.android
                "did" to did, // device id
                "app" to if (isTablet) 4 else 3, // 3.lorlavio_android 4.lorlavio_pad
                "appVersion" to appVersion, // app版本号
                "model" to "${Build.BRAND},${Build.MODEL}", // 机型
                "osVersion" to Build.VERSION.RELEASE, // 操作系统版本
                "net" to Utils.getNetType(context), // 网络状态
            )
        )
        // Pipelines run in insertion order, and each one receives the previous pipeline's output.
        addPipeline(CommonParameterPipeline())
        addPipeline(CategoryModulePipeline())
        addPipeline(ClassRoomPipeline())
    }

    @JvmStatic
    fun addPipeline(pipeline: IPipeline) {
        pipelines.add(pipeline)
    }

    @JvmStatic
    fun getParams(): Map<String, Any> {
        // Returns the live concurrent map itself, so callers see later `putParams` changes.
        return commonParams
    }

    @JvmStatic
    fun putParams(params: Map<String, Any>) {
        // Values for keys that already exist are overwritten.
        commonParams.putAll(params)
    }

    @JvmStatic
    @JvmOverloads
    fun log(event: String, params: Map<String, Any>? = null, extras: Map<String, Any>? = null) {
        val logParams = HashMap<String, Any>()
        params?.let {
            logParams.putAll(it)
        }
        // Written after the params, so it wins over any "event" key the caller passed.
        logParams["event"] = event
        extras?.let {
            // Extras are copied into one nested map under "extra" rather than merged at the top
            // level.
            logParams["extra"] = HashMap(extras)
        }
        // Returns at once. The send suspends inside the scope until the receiver takes it, so the
        // caller never blocks.
        scope.launch {
            dataChannel.send(logParams)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun offer(event: String, params: Map<String, Any>? = null, extras: Map<String, Any>? = null) {
        val logParams = HashMap<String, Any>()
        params?.let {
            logParams.putAll(it)
        }
        logParams["event"] = event
        extras?.let {
            logParams["extra"] = HashMap(extras)
        }
        candidateLogs.put(event, logParams)
    }

    @JvmStatic
    fun startGather() {
        // Cancelling the previous task stops repeated calls from stacking schedules. The period is
        // read from `config.gatherRate` only here, so later config changes need another call.
        gatherTask?.cancel()
        val task = object : TimerTask() {
            override fun run() {
                scope.launch {
                    // Every tick resends every offered entry, passing the same stored map each
                    // time. The receiver copies it, so pipelines never modify the candidate.
                    candidateLogs.entries.map {
                        dataChannel.send(it.value)
                    }
                }
            }
        }
        gatherTask = task
        gatherTimer.schedule(task, 0, config.gatherRate)
    }

    @JvmStatic
    fun stopGather() {
        gatherTask?.cancel()
        candidateLogs.clear()
    }

    private fun startReceiver(): Job {
        return scope.launch(Dispatchers.IO) {
            while (true) {
                // The copy protects maps shared with `candidateLogs` from the enrichment below.
                val event: MutableMap<String, Any> = HashMap(dataChannel.receive())
                try {
                // Events that arrive before all four params are set are dropped, not held back.
                if (commonParams["role"] != null && commonParams["userId"] != null && commonParams["roomId"] != null && commonParams["sdkVersion"] != null) {
                    val role = commonParams["role"].toString().toIntOrNull()
                    // Role must parse to 0 or 1, and the event name must not be blacklisted.
                    if ((role == 0 || role == 1) && !config.blackEventList.contains(event["event"])) {
                        // Fills only missing keys, so per-event values win. For example, an event
                        // carrying net=1 keeps 1 even when the common net is 2.
                        for ((t, u) in commonParams.entries) {
                            if (!event.containsKey(t)) {
                                event[t] = u
                            }
                        }
                        var curEvent = event
                        for (pipeline in pipelines) {
                            curEvent = pipeline.process(curEvent)
                        }
                        val dataEvent = DataEvent.fromMap(curEvent)
                        database?.dataEventDao?.insert(dataEvent)
                        if (isDebug) Log.d(TAG, dataEvent.toString())
                    }
                }
                } catch (e: Exception) {
                    // Catching here lets the loop survive a bad event and keep receiving.
                    Log.e(TAG, "Failed to process event", e)
                }
            }
        }
    }

    @JvmStatic
    fun upload() {
        scope.launch(Dispatchers.IO) {
            // `worker` stays null until `initConfig` finishes, so this is a no-op before then.
            worker?.doWork()
        }
    }

    @JvmStatic
    fun getConfigServerTime() {
        scope.launch {
            // Network or parsing failures become null, and the config is left unchanged.
            val configResult = runCatching {
                apiService?.getConfig(
                    commonParams["app"],
                    commonParams["roomId"],
                    commonParams["userId"],
                    commonParams["sdkVersion"],
                )
            }.getOrNull()?.body()?.data
            configResult?.servTime?.let {
                config.servTime = it
                // Local clock minus server time: a local 1000500 against a server 1000000 gives
                // 500, meaning the device is 500 ms ahead.
                config.timestampDiff = System.currentTimeMillis() - it
            }
        }
    }

    @JvmStatic
    fun initConfig() {
        scope.launch {
            val configResult = runCatching {
                apiService?.getConfig(
                    commonParams["app"],
                    commonParams["roomId"],
                    commonParams["userId"],
                    commonParams["sdkVersion"],
                )
            }.getOrNull()?.body()?.data
            // The server sends intervals in seconds, and they are stored in milliseconds; for
            // example, reportRate 10 becomes 10000.
            configResult?.reportRate?.let { config.reportRate = it * 1000 }
            configResult?.gatherRate?.let { config.gatherRate = it * 1000 }
            configResult?.maxBatchSize?.let { config.maxBatchSize = it }
            configResult?.retry?.let { config.retry = it }
            configResult?.retryInterval?.let { config.retryInterval = it * 1000 }
            configResult?.servTime?.let {
                config.servTime = it
                config.timestampDiff = System.currentTimeMillis() - it
            }
            // Non-numeric parts are dropped, so "1,x,3" gives [1, 3].
            configResult?.coreCmds?.split(",")
                ?.let { config.coreCommandList = it.mapNotNull { c -> c.toIntOrNull() } }
            configResult?.blacklists?.split(",")?.let { config.blackEventList = it }


            // Needs `init` to have run, since the database and apiService are asserted non-null.
            worker = UploadWorker(config, database!!.dataEventDao, apiService!!)

            // Replaces any earlier schedule. The first upload runs immediately, then every
            // `reportRate` milliseconds.
            uploadTask?.cancel()
            val task = object : TimerTask() {
                override fun run() {
                    scope.launch(Dispatchers.IO) {
                        worker?.doWork()
                    }
                }
            }
            uploadTask = task
            uploadTimer.schedule(task, 0, config.reportRate)

        }
    }
}
