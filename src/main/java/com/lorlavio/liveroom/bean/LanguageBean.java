package com.lorlavio.liveroom.bean;

import java.io.Serializable;

/**
 * Serializable, so any field added here must also be serializable.
 */
public class LanguageBean implements Serializable {
    public String name;
    // cn - 中文版  th - 中文繁体版   ar - 阿拉伯版
    public String code;
}
