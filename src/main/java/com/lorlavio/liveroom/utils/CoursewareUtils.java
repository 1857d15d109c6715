/*
 * Finds the courseware in a CoursewareInfo list whose id equals a given id, and reads a
 * courseware's id with -1 standing for a missing courseware or id.
 */
package com.lorlavio.liveroom.utils;

import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.CoursewareInfo;

public class CoursewareUtils {


    /**
     * 匹配下当前的课件id
     */
    public static Courseware getCoursewre(CoursewareInfo coursewareInfo, long cuourewareId) {
        Courseware currentCourseware = null;
        if (coursewareInfo != null) {
            if (coursewareInfo != null && coursewareInfo.getCourseWareList() != null && coursewareInfo.getCourseWareList().size() != 0) {
                for (Courseware courseware : coursewareInfo.getCourseWareList()) {
                    // Entries with a null id are skipped. The boxed id is unboxed for the compare,
                    // and the first match wins, so later duplicates are ignored. With no match, or
                    // with a null or empty list, null is returned.
                    if (courseware.getCoursewareId() != null && cuourewareId == courseware.getCoursewareId()) {
                        currentCourseware = courseware;
                        break;
                    }
                }
            }
        }
        return currentCourseware;
    }
    public static  int getCourseWareId(Courseware courseware) {
        if (courseware != null && courseware.getCoursewareId() != null) {
            return courseware.getCoursewareId();
        }else {
            // Callers must not use -1 as a real courseware id, because it also means "none".
            return  -1;
        }
    }
}
