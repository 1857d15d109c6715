/*
 * Describes one courseware item: its type, name, IDs, URLs, status, animations, page counts and
 * Agora whiteboard data. Most members are plain accessors, but the page pair is linked:
 * setCurrentPage moves the old current page into lastPage before storing the new one, and
 * getLastPage falls back to the current page while lastPage is still 0. toString writes only a
 * subset of the fields.
 */
package com.lorlavio.liveroom.bean;

import java.util.List;

public class Courseware {

    /**
     * cdn : 47450ec9081f269c85b7dbb798a365fe
     * coursewareId : 16349420
     * type : jpg
     * status : 0
     * coursewareName : 4610981452
     * pageCount : 3
     * indexUrl : []
     * remark :
     * originUrl : courseware/15449420/15449849/0/{pageNo}.jpg
     * resolution : 800*450
     */

    /**
     * 课件类型
     * onlineppt 属于 PPT课件，flash 属于 FLASH课件
     */
    private String type;
    /**
     * 课件名称
     */
    private String coursewareName;
    /**
     * 当前课件页数
     */
    private Integer currentPage;
    /**
     * 上一页页码
     */
    private int lastPage;
    /**
     * 课件ID
     */
    private Integer coursewareId;
    /**
     * 课件用的平台
     * pic,ppt,swf
     */
    private String pptAction;
    /**
     * 课件地址
     */
    private String indexUrl;
    /**
     * flash课件链接
     */
    private String originUrl;
    /**
     * 备用字段
     */
    private Object remark;
    /**
     * 课件状态
     */
    private Integer status;
    /**
     * PPT动画名
     */
    private List<String> pptAnimation;
    /**
     * 总页数
     */
    private int totalPage;
    /**
     * 封面图片
     */
    private String coverUrl;
    /**
     * agora白板id
     */
    private String agoraId;
    /**
     * agora sync data
     */
    private String agoraSyncData;
    private String tkCourseWareId;

    /**
     * Example: on a new object, setCurrentPage(3) leaves lastPage at 0, so this returns 3; a later
     * setCurrentPage(5) stores 3 in lastPage, so this returns 3.
     */
    public int getLastPage() {
        return lastPage == 0 ? (currentPage == null ? lastPage : currentPage) : lastPage;
    }

    /**
     * Sets lastPage directly, but the next setCurrentPage overwrites it with the page that was
     * current.
     */
    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoursewareName() {
        return coursewareName;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        // The first call has no earlier page, and unboxing a null currentPage here would throw a
        // NullPointerException.
        if (this.currentPage != null) {
            // If null is passed after a real page, lastPage keeps the old page and currentPage
            // becomes null.
            lastPage = this.currentPage;
        }
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        if (this.totalPage != totalPage) {
            this.totalPage = totalPage;
        }
    }

    public Integer getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(Integer coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getPptAction() {
        return pptAction;
    }

    public void setPptAction(String pptAction) {
        this.pptAction = pptAction;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<String> getPptAnimation() {
        return pptAnimation;
    }

    public void setPptAnimation(List<String> pptAnimation) {
        this.pptAnimation = pptAnimation;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Page counts, lastPage, status, animations, cover and Agora fields are not part of this
        // text.
        return "Courseware{" +
                ", coursewareName='" + coursewareName + '\'' +
                ", coursewareId=" + coursewareId +
                ", currentpage=" + currentPage +
                ", type=" + type +
                ", originUrl=" + originUrl +
                ", indexUrl=" + indexUrl +
                ", remark=" + remark +
                '}';
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAgoraId() {
        return agoraId;
    }

    public void setAgoraId(String agoraId) {
        this.agoraId = agoraId;
    }

    public String getAgoraSyncData() {
        return agoraSyncData;
    }

    public void setAgoraSyncData(String agoraSyncData) {
        this.agoraSyncData = agoraSyncData;
    }

    public String getTkCourseWareId() {
        return tkCourseWareId;
    }

    public void setTkCourseWareId(String tkCourseWareId) {
        this.tkCourseWareId = tkCourseWareId;
    }
}
