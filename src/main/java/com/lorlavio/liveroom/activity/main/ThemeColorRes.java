/*
 * Holds seven public string values under numbered keys and has no behavior.
 */
package com.lorlavio.liveroom.activity.main;

public class ThemeColorRes {

    public String k_1;
    public String k_25;
    public String k_24;
    public String k_23;
    public String k_29;
    public String k_30;
    public String k_31;

}
