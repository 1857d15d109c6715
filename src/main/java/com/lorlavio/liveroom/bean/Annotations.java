package com.lorlavio.liveroom.bean;

import java.util.List;

/**
 * One whiteboard stroke or command: type is line, eraser, rect, fillRect, circle, fillCircle,
 * ellipse, fillEllipse, straightLine, text, undo, redo or reset. Parts of one stroke share the id.
 * width is a fraction of the board width, width2 the pen width in pt it came from.
 */
public class Annotations {

    private String id;
    private String type;
    private String color;
    private Float width;
    private Float width2;
    private String text;
    private List<AnnotationData> data;
    /**
     * "courseIndex,pageIndex" of the page the stroke belongs to. Local only.
     */
    private transient String drawDataKey;

    /**
     * Drawn on this view rather than received. Local only.
     */
    public transient boolean isLocal;
    /**
     * A received shape preview already drawn once. Local only.
     */
    public transient boolean isDrawed;

    /**
     * Shallow copy: the copy shares the data list until setData gives it its own.
     */
    public Annotations copy() {
        Annotations annotations = new Annotations();
        annotations.id = id;
        annotations.type = type;
        annotations.color = color;
        annotations.width = width;
        annotations.width2 = width2;
        annotations.text = text;
        annotations.data = data;
        annotations.drawDataKey = drawDataKey;
        annotations.isLocal = isLocal;
        annotations.isDrawed = isDrawed;
        return annotations;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getWidth2() {
        return width2;
    }

    public void setWidth2(Float width2) {
        this.width2 = width2;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<AnnotationData> getData() {
        return data;
    }

    public void setData(List<AnnotationData> data) {
        this.data = data;
    }

    public String getDrawDataKey() {
        return drawDataKey;
    }

    public void setDrawDataKey(String drawDataKey) {
        this.drawDataKey = drawDataKey;
    }
}
