/*
 * doWork goes through the fixed category list in order. For each category it reads up to
 * maxBatchSize uploadable rows and parses each row's JSON back into a map. It posts them together
 * as {"data": [...]} with app, room, user and sdk version taken from DataTracker.commonParams. A
 * batch succeeds only when the call returns, the HTTP status is successful and the body's
 * isSuccess is true; then exactly the rows that were read are deleted.
 */
package com.lorlavio.android.datatrack.worker

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.android.datatrack.config.Config
import com.lorlavio.android.datatrack.config.DateEventCategory
import com.lorlavio.android.datatrack.db.dao.DataEventDao
import com.lorlavio.android.datatrack.http.DataApiService
import kotlinx.coroutines.delay

/**
 * Sends the stored events, one batch of at most config.maxBatchSize per category, and deletes the
 * rows the server took. A failed batch is tried again config.retry times, config.retryInterval
 * apart; when all tries fail the rows stay for the next run and the failure is reported.
 */
internal class UploadWorker(
    private val config: Config,
    private val dao: DataEventDao,
    private val api: DataApiService,
) {
    /**
     * LONG_OR_DOUBLE keeps whole numbers such as 12345 as Long rather than Gson's default Double
     * 12345.0, so numbers are sent back the way they were stored.
     */
    private val gson = GsonBuilder()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .setNumberToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .create()
    private val mapType = object : TypeToken<Map<String, Any>>() {}.type

    suspend fun doWork() {
        for (category in CATEGORIES) {
            // Each run sends at most one batch per category; rows beyond maxBatchSize wait for the
            // next run.
            val list = dao.getCanUploadList(category, config.maxBatchSize)
            if (list.isEmpty()) continue
            // Rows whose data is null are left out of the body but stay in list, so they are
            // deleted along with the batch on success.
            val events = list.mapNotNull { it.data?.let { json -> gson.fromJson<Map<String, Any>>(json, mapType) } }
            val body = mapOf<String, Any>("data" to events)
            var error: String? = null
            // The range 0..retry is inclusive, so retry = 2 means three attempts, with
            // retryInterval waited before the second and the third.
            for (attempt in 0..config.retry) {
                if (attempt > 0) delay(config.retryInterval)
                // runCatching turns a thrown network or parsing error into a failed attempt
                // instead of ending doWork.
                val result = runCatching {
                    api.uploadDataEvent(category, param("app"), param("roomId"), param("userId"), param("sdkVersion"), body)
                }
                val response = result.getOrNull()
                if (response != null && response.isSuccessful && response.body()?.isSuccess() == true) {
                    dao.delete(*list.toTypedArray())
                    // Cleared so that a success after failed attempts reports nothing.
                    error = null
                    break
                }
                // The error text comes from the exception first, then the server's code and
                // message, then the HTTP status. For example, a body with code 5 and message "bad"
                // gives "5 bad".
                error = result.exceptionOrNull()?.toString()
                    ?: response?.body()?.let { "${it.code} ${it.message}" }
                    ?: "HTTP ${response?.code()}"
            }
            if (error != null) {
                Log.w(TAG, "upload $category failed: $error")
                // The failure report is best effort: its own failure is swallowed, and the next
                // category still runs.
                runCatching {
                    api.reportFailure(param("app"), param("roomId"), param("userId"), param("role"),
                        param("appVersion"), param("sdkVersion"), error)
                }
            }
        }
    }

    /**
     * A missing common parameter is sent as an empty string.
     */
    private fun param(key: String): Any = DataTracker.commonParams[key] ?: ""

    companion object {
        private const val TAG = "UploadWorker"
        private val CATEGORIES = listOf(
            DateEventCategory.ROOM_EVENT,
            DateEventCategory.DEVICE,
            DateEventCategory.AV_QUALITY,
            DateEventCategory.SIGNAL,
            DateEventCategory.CRASH,
            DateEventCategory.NET_QUALITY,
        )
    }
}
