/*
 * Wraps Gson to turn JSON text into objects and objects into JSON. The overloads without a Gson
 * build a default one on each call. Parse failures are logged and give null, so a caller can't
 * tell bad JSON from JSON that holds null.
 */
package com.lorlavio.liveroom.utils;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JSONUtils {

    public static <T> T parseJson(String json, Class<T> clazz){
        return parseJson(json,clazz,new GsonBuilder().create());
    }

    public static <T> T parseJson(String json, Class<T> clazz, Gson gson){
        T data=null;
        try {
            // Any exception, including a syntax error, is caught and data stays null.
            data=gson.fromJson(json,clazz);
        }catch (Exception ex){
            LogUtils.e(ex);
        }
        return data;
    }

    public static <T> T parseJson(String json,Type typeOfT){
        return parseJson(json,typeOfT,new GsonBuilder().create());
    }

    public static <T> T parseJson(String json, Type typeOfT, Gson gson){
        T data = null;
        try {
            data=gson.fromJson(json,typeOfT);
        }catch (Exception ex){
            LogUtils.e(ex);
        }
        return data;
    }


    public static <T> String toJson(T obj){
        return toJson(obj,new GsonBuilder().create());
    }


    public static <T> String toJson(T obj,Gson gson) {
        // Unlike parsing, serialization catches nothing, so Gson exceptions reach the caller.
        return gson.toJson(obj);
    }
}
