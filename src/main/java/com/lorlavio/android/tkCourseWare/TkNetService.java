/*
 * Declares one POST call to ClientAPI/fileinfo for a room's file information, answered through a
 * String callback.
 */
package com.lorlavio.android.tkCourseWare;

import com.velmeren.base.net.NetService;
import com.velmeren.base.net.POST;

import java.util.Map;

public interface TkNetService extends NetService {

    @POST("ClientAPI/fileinfo")
    void getRoomFile(String roomId, Map<String, Object> where, Respose<String> callback);

}
