/*
 * Room row for one tracked event: it keeps category and event name as queryable columns, the whole
 * source map as JSON text, and the moment the row was built.
 */
package com.lorlavio.android.datatrack.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import java.util.Date

@Entity(tableName = "data_event")
data class DataEvent(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var category: String? = null,
    var event: String? = null,
    var updateTime: Date? = null,
    var data: String? = null,
) {
    companion object {
        fun fromMap(map: Map<String, Any>): DataEvent {
            val dataEvent = DataEvent()
            // A missing key gives null, but a non-String value under either key throws
            // ClassCastException.
            dataEvent.event = map["event"] as String?
            dataEvent.category = map["category"] as String?
            val gson = GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .setNumberToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .create()
            // The whole map is stored, including event and category, so data repeats those two
            // columns.
            dataEvent.data = gson.toJson(map)
            // Creation time, which orders rows in the DataEventDao queries.
            dataEvent.updateTime = Date()
            return dataEvent
        }
    }
}
