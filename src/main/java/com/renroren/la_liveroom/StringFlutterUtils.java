/*
 * Pulls the query part out of a URL and parses it into a key/value map; enterClassRoom chains the
 * two methods to build a room's extension parameters.
 */
package com.renroren.la_liveroom;

import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class StringFlutterUtils {

    /**
     * 将url参数转换成map
     *
     * @param param aa=11&bb=22&cc=33
     */
    public static Map getUrlParamsToMap(String param) {
        Map map = new HashMap(0);
        if (StringUtils.isTrimEmpty(param)) {
            return map;
        }
        // Items without "=" are skipped and a repeated key keeps its last value; "a=" splits to
        // one part and maps a to null, while "a=b=c" has three parts and is dropped.
        if (param.contains("&")) {
            String[] params = param.split("&");
            for (String s : params) {
                if (s.contains("=")){
                    String[] split = s.split("=");
                    if (split.length == 2) {
                        map.put(split[0], split[1]);
                    } else if (split.length == 1) {
                        map.put(split[0], null);
                    }
                }
            }
        } else {
            if (param.contains("=")) {
                String[] split = param.split("=");
                if (split.length == 2) {
                    map.put(split[0], split[1]);
                } else if (split.length == 1) {
                    map.put(split[0], null);
                }
            }
        }

        return map;
    }


    public static String getLinkedParams(String url){
        try {
            // Takes everything after the last "?", so "x?a=1?b=2" gives "b=2"; blank input or
            // input with no "?" gives an empty string.
            if (!StringUtils.isTrimEmpty(url) && url.contains("?") && url.length()>=2) {
                return url.substring(url.lastIndexOf("?") + 1, url.length());
            } else {
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
