/*
 * Copies the URLs of a device-check response into a plain holder that detectors read in init; the
 * response's mp4Url becomes videoUrl, and the others keep their names.
 */
package com.lorlavio.liveroom.activity.detect.detector;

import com.lorlavio.liveroom.http.bean.PPCheckDeviceUrlResponse;

public class DetectResource {
    public String ticketUrl;
    public String uploadUrl;
    public String fileUrl;
    public String videoUrl;
    public String cocosUrl;

    /**
     * Expects a non-null response, since each field is read directly.
     */
    public static DetectResource fromResponse(PPCheckDeviceUrlResponse response) {
        DetectResource resource = new DetectResource();
        resource.ticketUrl = response.ticketUrl;
        resource.uploadUrl = response.uploadUrl;
        resource.fileUrl = response.fileUrl;
        resource.videoUrl = response.mp4Url;
        resource.cocosUrl = response.cocosUrl;
        return resource;
    }
}
