/*
 * Reads typed values from String-keyed maps, turns JSON object and array text into maps with
 * org.json, finds a key by its value, joins map values, and splits URL query strings into
 * key-value maps. Missing or invalid input mostly gives "", 0, an empty map or null instead of an
 * exception.
 */
package com.lorlavio.liveroom.utils;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtils {
    public static String getStringValue(Map<String, Object> mapine, Object key) {
        if (mapine!=null&&key!=null&&mapine.containsKey(key)) {
            // String.valueOf turns a key that is present with a null value into the text "null".
            return String.valueOf(mapine.get(key));
        }
        return "";
    }
    public static  int getIntValue(Map<String, Object> map, Object key) {
        if (map!=null&&key!=null&&map.containsKey(key)){
            // Unlike getFloatValue, this has no try, so a null or non-numeric value throws to the
            // caller.
            return Integer.parseInt(map.get(key).toString());
        }else {
            return  0;
        }
    }

    public static  float getFloatValue(Map<String, Object> map, Object key) {
        if (map!=null&&key!=null&&map.containsKey(key)){
            try {
                // A parse failure or a null value gives 0.
                return  Float.valueOf(map.get(key).toString());
            }catch (Exception e){
                return 0;
            }

        }else {
            return  0;
        }
    }


    public static Integer getUUidUserIdKey(Map<Integer,Long> mapUserIdToUUid, Long  key) {
        int uuid = 0;
        // Scans the keys linearly and keeps the first one whose value equals key, in the map's own
        // iteration order. If nothing matches it returns 0, which can't be told apart from a real
        // key of 0.
        for (Integer tempKey:mapUserIdToUUid.keySet()
             ) {
            if (tempKey!=null&&mapUserIdToUUid.get(tempKey)!=null&&mapUserIdToUUid.get(tempKey).longValue()==key.longValue()){
                uuid = tempKey;
                break;
            }
        }
        return  uuid;
    }

    public static Map<String,Object> getMap(String json){
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);

            Iterator<String> iterator = jsonObj.keys();
            String key = null;
            Map<String,Object> valueMap = new HashMap<>();
            while (iterator.hasNext()){
                key = iterator.next();
                // 这个位置不能使用getString获取值，因为可能存在层级嵌套，应该使用get获取值才能.
                Object obj = jsonObj.get(key);
                valueMap.put(key, obj);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Invalid JSON text gives null.
        return null;
    }

    public static List<Map<String,Object>> getList(String json){
        JSONArray jsonArray = null;
        List<Map<String,Object>> list =null;
        try {
            // If parsing fails, list stays null. A later non-object element throws, and the
            // exception is caught, so the list returned holds only the entries added before it.
            jsonArray = new JSONArray(json);
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                Map<String,Object> jsonMapObj = getMap(jsonObj.toString());
                list.add(jsonMapObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static String getStringByMapWithDot (Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Keys are dropped and each value is followed by a comma, so values 1 and 2 give
            // "1,2," in the map's iteration order.
            sb.append(entry.getValue()).append(",");
        }
        return sb.toString();
    }

    public static Map getUrlParamsToMap(String urlParamsString) {
        Map<String, String> linkedMap = new HashMap<>(0);
        if (StringUtils.isTrimEmpty(urlParamsString)) {
            return linkedMap;
        }
        // Text with no "&" is treated as one pair. split drops trailing empty strings, so "a="
        // gives a null value for "a", while "a=b=c" splits into three parts and is skipped.
        if (!urlParamsString.contains("&")) {
            if (urlParamsString.contains("=")) {
                String[] keyValues = urlParamsString.split("=");
                if (keyValues.length == 2) {
                    linkedMap.put(keyValues[0], keyValues[1]);
                } else  if (keyValues.length==1){
                    linkedMap.put(keyValues[0], null);
                }

            }
            return linkedMap;
        }

        // Parts without "=" are skipped, and a later duplicate key overwrites an earlier one. The
        // map is a HashMap, so the original order is not kept.
        String[] arrStr = urlParamsString.split("&");
        for (String str : arrStr) {
            if (str.contains("=")){
                String[] keyValues = str.split("=");
                if (keyValues.length == 2) {
                    linkedMap.put(keyValues[0], keyValues[1]);
                } else  if (keyValues.length==1){
                    linkedMap.put(keyValues[0], null);
                }
            }
        }
        return linkedMap;

    }

    public static String getLinkedParams(String userPicture) {
        try {
            if (!StringUtils.isTrimEmpty(userPicture)) {
                // Returns the text after the last "?": "pic.png?w=1&h=2" gives "w=1&h=2". A string
                // with no "?" gives "".
                if (userPicture.contains("?")&&userPicture.length()>=2) {
                    return userPicture.substring(userPicture.lastIndexOf("?") + 1, userPicture.length());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
