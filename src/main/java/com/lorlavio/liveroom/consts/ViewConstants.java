/*
 * String keys for two drawing views, each equal to its field name.
 */
package com.lorlavio.liveroom.consts;

public class ViewConstants {
    public static final String drawViewBackGroundImg = "drawViewBackGroundImg";

    public static final String colorPickView = "colorPickView";

}
