/*
 * Room type converters between Date and epoch-millisecond Long; a null on either side stays null
 * in both directions.
 */
package com.lorlavio.android.datatrack.db

import androidx.room.TypeConverter
import java.util.Date

class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
