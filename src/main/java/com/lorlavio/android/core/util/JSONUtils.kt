/*
 * Wraps Gson to turn JSON text into objects and objects back into JSON. Each overload without a
 * Gson argument builds a default Gson per call and delegates to the one that takes it; parse
 * errors are logged through Timber and return null instead of throwing.
 */
package com.lorlavio.android.core.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.lang.reflect.Type

import timber.log.Timber

object JSONUtils {

    inline fun <reified T> parseJson(json: String): T? {
        val gson = GsonBuilder().create()
        return parseJson(json, gson)
    }

    inline fun <reified T> parseJson(json: String, gson: Gson): T? {
        return try {
            // T::class.java drops generic arguments, so targets such as List<Foo> need the Type
            // overload.
            gson.fromJson(json, T::class.java)
        } catch (t: Exception) {
            Timber.e(t)
            null
        }
    }

    fun <T> parseJson(
        json: String,
        type: Type,
    ): T? {
        val gson = GsonBuilder().create()
        return parseJson(json, type, gson)
    }

    fun <T> parseJson(
        json: String,
        type: Type,
        gson: Gson,
    ): T? {
        return try {
            gson.fromJson(json, type)
        } catch (t: Exception) {
            Timber.e(t)
            null
        }
    }

    fun <T> toJson(obj: T): String {
        val gson = GsonBuilder().create()
        return toJson(obj, gson)
    }

    fun <T> toJson(obj: T, gson: Gson): String {
        return gson.toJson(obj)
    }
}
