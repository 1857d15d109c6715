/*
 * Reads from data_event: the newest row for an event name, optionally limited to a time window,
 * and the oldest rows of a category in upload order.
 */
package com.lorlavio.android.datatrack.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.lorlavio.android.datatrack.db.entity.DataEvent
import java.util.Date

@Dao
interface DataEventDao : BaseDao<DataEvent> {
    @Query(
        """
            SELECT * FROM data_event 
            WHERE event=:event 
            ORDER BY updateTime DESC 
            LIMIT 1
    """
    )
    fun getLast(event: String): DataEvent?

    @Query(
        """
            SELECT * FROM data_event 
            WHERE event=:event and updateTime > :fromTime 
            ORDER BY updateTime DESC 
            LIMIT 1
    """
    )
    /**
     * fromTime is converted to epoch milliseconds, and the comparison is strict, so a row stamped
     * at exactly fromTime is not returned.
     */
    fun getLast(event: String, fromTime: Date): DataEvent?

    @Query("SELECT * FROM data_event WHERE category=:category ORDER BY updateTime ASC LIMIT :size")
    fun getCanUploadList(category: String, size: Int): List<DataEvent>
}
