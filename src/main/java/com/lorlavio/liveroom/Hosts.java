/*
 * Fixes the environment name and the base URLs of the API, gateway and data-transfer hosts as
 * shared constants.
 */
package com.lorlavio.liveroom;

public interface Hosts {

    public static final String ENV = "prod";

    public static final String API_HOST = "https://classroom.example";
    public static final String GATEWAY_HOST = "https://classroom-gateway.example";
    public static final String DATA_HOST = "https://datatransfer.example";
}
