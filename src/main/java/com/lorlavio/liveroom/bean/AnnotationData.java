package com.lorlavio.liveroom.bean;

/**
 * One point of a stroke. x and y travel on the wire as fractions of the board size, written as
 * text ("0.250"); x2 and y2 are the same point in this view's pixels and stay local.
 */
public class AnnotationData {

    private String x;
    private String y;
    /**
     * Boxed: a point that arrived without x and y has no local position, and unboxing it throws.
     */
    private transient Float x2;
    private transient Float y2;

    public AnnotationData() {
    }

    /**
     * A point touched on this view, in pixels. x and y are filled in when the stroke is sent.
     */
    public AnnotationData(float x, float y) {
        this.x2 = x;
        this.y2 = y;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public Float getX2() {
        return x2;
    }

    public void setX2(Float x2) {
        this.x2 = x2;
    }

    public Float getY2() {
        return y2;
    }

    public void setY2(Float y2) {
        this.y2 = y2;
    }
}
