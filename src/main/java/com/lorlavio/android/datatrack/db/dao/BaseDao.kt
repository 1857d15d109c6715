/*
 * Generic Room write operations that concrete DAOs inherit; both insert forms replace an existing
 * row with the same primary key.
 */
package com.lorlavio.android.datatrack.db.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg data: T)

    /**
     * Matches rows by primary key and returns how many were changed.
     */
    @Update
    fun update(vararg data: T): Int

    @Delete
    fun delete(vararg data: T)
}
