/*
 * Pairs an audio/video subscribe value with a course state, both ints defaulting to 0.
 */
package com.lorlavio.liveroom.bean;

public class VideoAudioCourseStateBean {

    private int avSubscribe;
    private int courseState;

    /**
     * The accessors use the name aVSubscribe while the field is avSubscribe.
     */
    public int getaVSubscribe() {
        return avSubscribe;
    }

    public void setaVSubscribe(int avSubscribe) {
        this.avSubscribe = avSubscribe;
    }

    public int getCourseState() {
        return courseState;
    }

    public void setCourseState(int courseState) {
        this.courseState = courseState;
    }
}
