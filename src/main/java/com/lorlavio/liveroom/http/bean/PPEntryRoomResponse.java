/*
 * Holder for a user token, a room id, a ticket address and a double client id.
 */
package com.lorlavio.liveroom.http.bean;

public class PPEntryRoomResponse {
    public String userToken;
    public double clientId;
    public String roomId;
    public String ticketAddress;
}
