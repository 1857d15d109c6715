/*
 * Holds a courseware list with a default index and a current index into it, plus base URLs, a
 * preload flag, an SDK name and a list of CDN key/value pairs. The index getters return 0 when the
 * value is unset, so callers always get a number. No getter checks that an index is in range for
 * the list.
 */
package com.lorlavio.liveroom.bean;

import java.util.List;

public class CoursewareInfo {

    /**
     * defaultCourseIndex : 0
     * currentCourseIndex : 0
     * courseWareList : []
     */

    /**
     * 默认课件的下标
     */
    private Long defaultCourseIndex;
    /**
     * 课件切换的下标
     */
    private Long currentCourseIndex;

    /**
     * May be null until set; the Long indexes above must be turned into int and range-checked
     * before use as positions here.
     */
    private List<Courseware> courseWareList;
    /**
     * tk课件baseUrl
     */
    private String cocosBaseUrl;
    /**
     * 是否预加载 0 preload
     */
    private int nopreload;

    private String currentSDK;

    public String getTkCloudHost() {
        return tkCloudHost;
    }

    public void setTkCloudHost(String tkCloudHost) {
        this.tkCloudHost = tkCloudHost;
    }

    /**
     * Declared after its own accessors; in Java the order of declaration does not affect them.
     */
    private String tkCloudHost;

    public String getCurrentSDK() {
        return currentSDK;
    }

    public void setCurrentSDK(String currentSDK) {
        this.currentSDK = currentSDK;
    }

    public int getNopreload() {
        return nopreload;
    }

    public void setNopreload(int nopreload) {
        this.nopreload = nopreload;
    }

    public String getCocosBaseUrl() {
        return cocosBaseUrl;
    }

    public void setCocosBaseUrl(String cocosBaseUrl) {
        this.cocosBaseUrl = cocosBaseUrl;
    }

    public Long getDefaultCourseIndex() {
        // Returns 0L in place of null, so unboxing the result cannot throw; the stored field stays
        // null.
        return defaultCourseIndex == null ? 0L : defaultCourseIndex;
    }

    public void setDefaultCourseIndex(Long defaultCourseIndex) {
        this.defaultCourseIndex = defaultCourseIndex;
    }

    public Long getCurrentCourseIndex() {
        return currentCourseIndex == null ? 0L : currentCourseIndex;
    }

    public void setCurrentCourseIndex(Long currentCourseIndex) {
        this.currentCourseIndex = currentCourseIndex;
    }

    public List<Courseware> getCourseWareList() {
        return courseWareList;
    }

    public void setCourseWareList(List<Courseware> courseWareList) {
        this.courseWareList = courseWareList;
    }

    @Override
    public String toString() {
        // The list entries print through Courseware.toString, while each CDN entry prints with the
        // default Object.toString; tkCloudHost is not included.
        return "CoursewareInfo{" +
                "defaultCourseIndex=" + defaultCourseIndex +
                ", currentCourseIndex=" + currentCourseIndex +
                ", courseWareList=" + courseWareList +
                ", cocosBaseUrl='" + cocosBaseUrl + '\'' +
                ", nopreload=" + nopreload +
                ", currentSDK='" + currentSDK + '\'' +
                ", cdnList=" + cdnList +
                '}';
    }

    private List<CdnListBean> cdnList;

    public List<CdnListBean> getCdnList() {
        return cdnList;
    }

    public void setCdnList(List<CdnListBean> cdnList) {
        this.cdnList = cdnList;
    }

    /**
     * A plain key/value pair; the list can hold repeated keys and nothing here looks entries up by
     * key.
     */
    public static class CdnListBean {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
