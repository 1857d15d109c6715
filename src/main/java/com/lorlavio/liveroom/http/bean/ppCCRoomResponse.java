/*
 * Bean whose room id, password and norecord value are private and reached only through plain
 * getters and setters, unlike the public-field beans beside it.
 */
package com.lorlavio.liveroom.http.bean;

public class ppCCRoomResponse {
    private String ccRoomId;
    private String password;
    /**
     * An int, so it reads as 0 until set.
     */
    private int norecord;

    public String getCcRoomId() {
        return ccRoomId;
    }

    public void setCcRoomId(String ccRoomId) {
        this.ccRoomId = ccRoomId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getNorecord() {
        return norecord;
    }

    public void setNorecord(int norecord) {
        this.norecord = norecord;
    }
}
