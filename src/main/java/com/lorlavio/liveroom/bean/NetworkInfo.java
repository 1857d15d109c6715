/*
 * Network snapshot built either as quality figures or as a connection state, never both at once.
 * The first constructor leaves state at 0, which is not one of the listed codes; the second leaves
 * rtt, upload and receive at 0.
 */
package com.lorlavio.liveroom.bean;

public class NetworkInfo {

    public int rtt;
    public int upload;
    public int receive;
    /**
     * CONNECTING = 1  连接中
     * CONNECTED = 2  已连接
     * RECONNECTING = 3  重新连接中
     * FAILED = 5 网络连接断开设
     */
    public int state;

    /**
     * state stays 0 here, so it must be set separately if it is needed.
     */
    public NetworkInfo(int rtt, int upload, int receive) {
        this.rtt = rtt;
        this.upload = upload;
        this.receive = receive;
    }

    /**
     * Fields are also public, so they can be changed without the setters.
     */
    public NetworkInfo(int state) {
        this.state = state;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
