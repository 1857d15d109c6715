/*
 * Holder for a single string field, signUrl, with no logic.
 */
package com.lorlavio.liveroom.http.bean;

public class PPUploadUrlResponse {
    public String signUrl;
}
