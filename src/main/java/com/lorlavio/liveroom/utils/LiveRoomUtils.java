/*
 * Helpers for the live room: random id strings, averages of per-user stream statistics, notes for
 * the current courseware page, checks against the LiveRoom singleton's user and room info, star
 * count formatting and role-code mapping. The methods that read LiveRoom.getInstance() do so on
 * each call, so they reflect room state at call time.
 */
package com.lorlavio.liveroom.utils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.NumberUtils;
import com.lorlavio.android.livestream.model.UserStats;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.view.VideoViewContext;

import java.util.Collection;
import java.util.Map;

public class LiveRoomUtils {
    public static String genUUID() {
        // Joins three RandomStringUtils.randomAlphabetic groups of lengths 4, 4 and 6 with
        // hyphens.
        String uuid = RandomStringUtils.randomAlphabetic(4) + "-" + RandomStringUtils.randomAlphabetic(4) + "-" +
                RandomStringUtils.randomAlphabetic(6);
        return uuid;
    }


    /**
     * Returns 0 for a null or empty collection, which avoids dividing by zero; otherwise it
     * returns the arithmetic mean, so delays of 10, 20 and 45 give 25. valueSize counts the loop
     * iterations.
     */
    public static float avgJitterBufferDelayValue(Collection<UserStats> values) {
        float avgjitterBufferDelay = 0;
        if (values != null && values.size() != 0) {
            int valueSize = 0;

            for (UserStats userStats : values
            ) {
                avgjitterBufferDelay += userStats.jitterBufferDelay;
                valueSize++;
            }

            avgjitterBufferDelay = avgjitterBufferDelay / valueSize;
        }
        return avgjitterBufferDelay;
    }

    /**
     * Uses the same mean-or-zero pattern over networkTransportDelay.
     */
    public static float avgNetworkTransportDelayValue(Collection<UserStats> values) {
        float avgNetworkTransportDelay = 0;
        if (values != null && values.size() != 0) {
            int valueSize = 0;

            for (UserStats userStats : values
            ) {
                avgNetworkTransportDelay += userStats.networkTransportDelay;
                valueSize++;
            }

            avgNetworkTransportDelay = avgNetworkTransportDelay / valueSize;
        }
        return avgNetworkTransportDelay;
    }


    /**
     * Uses the same mean-or-zero pattern over audioFrozenRate.
     */
    public static float avgAudiofrozenRateValue(Collection<UserStats> values) {
        float avgAudiofrozenRate = 0;
        if (values != null && values.size() != 0) {
            int valueSize = 0;

            for (UserStats userStats : values
            ) {
                avgAudiofrozenRate += userStats.audioFrozenRate;
                valueSize++;
            }

            avgAudiofrozenRate = avgAudiofrozenRate / valueSize;
        }
        return avgAudiofrozenRate;
    }

    /**
     * Uses the same mean-or-zero pattern over videoFrozenRate.
     */
    public static float avgVideofrozenRateValue(Collection<UserStats> values) {
        float avgVideofrozenRate = 0;
        if (values != null && values.size() != 0) {
            int valueSize = 0;

            for (UserStats userStats : values
            ) {
                avgVideofrozenRate += userStats.videoFrozenRate;
                valueSize++;
            }

            avgVideofrozenRate = avgVideofrozenRate / valueSize;
        }
        return avgVideofrozenRate;
    }


    public static String getPPtCocosRemark(Courseware mCurrentCourseware) {
        String remark = "";
        if (mCurrentCourseware != null) {
            if (mCurrentCourseware.getRemark() != null) {
                Object notes = null;
                try {
                    // The remark is serialized with fastjson and parsed back into a map keyed by
                    // page number as a string, so current page 3 looks up key "3". If getMap
                    // returns null for bad JSON, the map.get call throws, the exception is caught
                    // below, and the remark stays "".
                    Map<String, Object> map = MapUtils.getMap(JSON.toJSONString(mCurrentCourseware.getRemark()));

                    if (mCurrentCourseware.getCurrentPage() != null) {

                        notes = map.get(String.valueOf(mCurrentCourseware.getCurrentPage()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no remark, no current page or no entry for that page, the result is the
                // empty string.
                if (notes != null) {
                    remark = (String) notes;
                }


            }


        }
        return remark;
    }

    public static boolean isMySelf(VideoViewContext context) {
        if (context != null && context.getUserId() != null && LiveRoom.getInstance() != null && LiveRoom.getInstance().getUserId() != null) {
            // Compares unboxed long values, so two distinct boxed ids with the same number still
            // match.
            return context.getUserId().longValue() == LiveRoom.getInstance().getUserId().longValue();
        }
        return false;
    }

    public static boolean isTeacher(VideoViewContext context) {
        if (context != null) {
            // Role code 0 counts as teacher, and getCocosRole also maps 0 to 0.
            return context.getRole() == 0;
        }
        return false;
    }

    public static boolean isShowMirror() {
        boolean isShowMirror = false;
        RoomInfo roomInfo = LiveRoom.getInstance().getRoomInfo();
        if (roomInfo != null) {
            if (LiveRoom.getInstance().getRoomInfo().line != null) {
                int lineType = LiveRoom.getInstance().getRoomInfo().line.lineType;
                // Line types 0, 1 and 4 show the mirror; any other type, or missing room info or
                // line, gives false.
                isShowMirror = lineType == 1 || lineType == 0 || lineType == 4;
            }

        }
        return isShowMirror;
    }


    public static boolean isRoomTypeByPara(int roomType) {
        // Gives false when the room info or its room is missing.
        return LiveRoom.getInstance().getRoomInfo() != null && LiveRoom.getInstance().getRoomInfo().getRoom() != null && LiveRoom.getInstance().getRoomInfo().getRoom().getType() == roomType;
    }

    public static String formatStar(int star) {
        // Counts above 9999 are shown in units of ten thousand with the suffix 万, and counts above
        // 999 in thousands with 千, each with one fractional digit: 12345 becomes 1.2万 and 1500
        // becomes 1.5千. 999 stays "999".
        if (star > 9999) {

            return NumberUtils.format(star / 10000.0, 1, false) + "万";
        } else if (star > 999) {
            return NumberUtils.format(star / 1000.0, 1, false) + "千";

        }
        return star + "";
    }

    public static int getCocosRole(int role) {
        // The mapping is 0→0, 2→1, 3 and 7→4, and 1 or any other code→2.
        if (role==1){
            return 2;
        }else if (role ==0) {
            return 0;
        }else if (role ==7||role ==3){
            return  4;
        }else if(role ==2){
            return  1;
        }else {
            return 2;
        }

    }
}
