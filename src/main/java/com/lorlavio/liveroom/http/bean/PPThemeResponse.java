/*
 * Resource entry holding an id, name, code, path, thumbnail, expiry string, status and type
 * fields, plus a nested Path pair of thumbnail and zip strings.
 */
package com.lorlavio.liveroom.http.bean;

public class PPThemeResponse {

    /**
     * Fields not set by a constructor keep Java defaults: null for references and 0 for ints.
     */
    public PPThemeResponse(String resourceId) {
        this.resourceId = resourceId;
    }

    public PPThemeResponse(String resourceId, int useStatus) {
        this.resourceId = resourceId;
        this.useStatus = useStatus;
    }


    public String resourceId;
    public String userId;
    public String name;
    public String code;
    public Object extend;
    public String path;
    public int useStatus;
    public int resourceType;
    public String thumbnail;
    public String expireTime;
    public static class Path {
        public String thumbnail;
        public String zip;
    }
}
