/*
 * Room database holding only the data_event table, with Converters registered so Date fields are
 * stored as epoch milliseconds.
 */
package com.lorlavio.android.datatrack.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.lorlavio.android.datatrack.db.dao.DataEventDao
import com.lorlavio.android.datatrack.db.entity.DataEvent

/**
 * Schema is version 1 with no exported schema, so changing DataEvent columns needs a version bump
 * and migration.
 */
@Database(entities = [DataEvent::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract val dataEventDao: DataEventDao
}
