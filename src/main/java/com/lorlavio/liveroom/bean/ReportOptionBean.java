package com.lorlavio.liveroom.bean;

import java.util.List;

/**
 * Problem types a ticket can be filed under. Fields are public and read directly.
 */
public class ReportOptionBean {

    public List<Options> options;

    /**
     * No equals or hashCode: a selection set holds the option objects themselves.
     */
    public static class Options {
        public long id;
        public String name;
    }
}
