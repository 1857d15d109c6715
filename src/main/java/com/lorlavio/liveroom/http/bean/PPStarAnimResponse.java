/*
 * Holds a user id and a list of PPThemeResponse resource entries.
 */
package com.lorlavio.liveroom.http.bean;

import java.util.List;

public class PPStarAnimResponse {
    public List<PPThemeResponse> resourceList;
    public String userId;
}
