/*
 * Enters a room with a Cocos courseware and plays both sides of the bridge page: the teacher's cmd
 * 9 sets the total, the page's loadedSuccess brings loadCourseware with the lesson's local index
 * URL, onLoadComplete marks it loaded, and the teacher's turn to page 2 updates the page number
 * and reaches the page as onJumpPage.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.example.connectapp.WebViews;
import com.lorlavio.liveroom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Courseware (cmd 9): a Cocos courseware loads through the bridge page, then turns to the teacher's
 * page. A student visits: a student's entry waits for the courseware list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomCoursewareTest {
    /**
     * A cmd 9 message for course 501 with three pages; the content is JSON escaped inside JSON and
     * %d takes the page index.
     */
    private static final String PAGE = "{\"cmd\": 9, \"content\": \"{\\\"type\\\":\\\"0\\\",\\\"courseIndex\\\":501,\\\"pageIndex\\\":%d,"
            + "\\\"totalPage\\\":3,\\\"userId\\\":9001,\\\"userName\\\":\\\"Ms Lin\\\"}\"}";
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void theCocosCoursewareLoadsAndTurnsToPageTwo() throws Exception {
        visit = new RoomVisit(RoomVisit.COCOS, 0);
        WebView web = visit.room.get().findViewById(R.id.courseware).findViewById(R.id.web);
        TextView page = visit.room.get().findViewById(R.id.tvPage);
        TextView total = visit.room.get().findViewById(R.id.tvTotalPage);

        visit.teacherSends(String.format(PAGE, 1));
        // The total of 3 appearing shows the first cmd 9 was handled.
        RoomVisit.waitFor(() -> "3".contentEquals(total.getText()));
        WebViews.call(web, "AndroidFunction", "loadedSuccess", "[]");
        RoomVisit.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("loadCourseware"));
        // Slashes appear escaped as \/ in the evaluated JavaScript.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("file:\\/\\/\\/lesson\\/index.html?name="));
        // The page reports loading complete before the teacher turns, so the turn reaches the
        // page.
        WebViews.call(web, "AndroidFunction", "onCoursewareToApplication", "[\"{\\\"method\\\":\\\"onLoadComplete\\\",\\\"coursewareRatio\\\":1.6}\"]");

        visit.teacherSends(String.format(PAGE, 2));
        // The script carries toPage 2; the check below also requires it to be an onJumpPage call.
        RoomVisit.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("toPage\\\":2"));

        assertEquals("2", page.getText().toString());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("onJumpPage"));
    }
}
