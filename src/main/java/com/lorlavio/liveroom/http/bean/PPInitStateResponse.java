/*
 * Holder of a single boolean, userInitRoomResult, with no logic.
 */
package com.lorlavio.liveroom.http.bean;

public class PPInitStateResponse {
    public boolean userInitRoomResult;
}
