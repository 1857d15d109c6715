/*
 * Holds the service host addresses and the SDK version as statics; the host fields are not final,
 * so any code can reassign them at runtime.
 */
package com.lorlavio.liveroom.config;

public class AppConfig {

    /**
     * 域名
     */
    public static String API_HOST = "https://classroom.acme-edu.example";
    /**
     * 网关接口域名
     */
    public static String GATEWAY_HOST = "https://classroom-gateway.acme-edu.example";

    public static String DATA_HOST="https://datatransfer.acme-edu.example";
    public static String DOMAIN="acme-edu.example";
    /**
     * sdk版本号
     */
    public static final String SDK_VERSION = "1.8.46";
}
