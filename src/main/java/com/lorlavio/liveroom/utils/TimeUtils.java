/*
 * Static helpers that turn second counts into mm:ss strings and move "yyyy-MM-dd HH:mm:ss"
 * timestamps between UTC and the device's default time zone, returning null when the text can't be
 * parsed.
 */
package com.lorlavio.liveroom.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Minutes wrap at 60, so hours are dropped: 3725 seconds gives 62 % 60 = 2 minutes and 5
     * seconds, "02:05".
     */
    public static String getFormat(long totalSecond) {
        long m =  totalSecond / 60 % 60;
        long s =  totalSecond % 60;
        return String.format("%02d:%02d",m,s);
    }

    /**
     * Unlike getFormat, minutes are not wrapped, so 3725 gives "62:05".
     */
    public static String formatMS(long duration) {

        return String.format("%02d:%02d", duration / 60, duration % 60);
    }

    public static Date localToUTC(String localTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        long timeMills = d.getTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMills);
        // Subtracting the zone and daylight offsets in force at that instant moves the local wall
        // time to UTC; with a +8 hour offset the result is 8 hours earlier.
        cal.add(Calendar.MILLISECOND, -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)));
        return new Date(cal.getTimeInMillis());
    }

    public static Date utcToLocal(String utcTime) {
        SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input is read as UTC wall time; if the later reparse fails, null is returned.
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsUTCDate = null;
        try {
            gpsUTCDate = utcFormater.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        SimpleDateFormat localFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        localFormater.setTimeZone(TimeZone.getDefault());
        String localTime= localFormater.format(gpsUTCDate.getTime());

        Date date = null;
        try {
            date = localFormater.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
