/*
 * Plain holder for five public URL string fields, with no logic.
 */
package com.lorlavio.liveroom.http.bean;

public class PPCheckDeviceUrlResponse {
    public String ticketUrl;
    public String uploadUrl;
    public String cocosUrl;
    public String fileUrl;
    public String mp4Url;
}
