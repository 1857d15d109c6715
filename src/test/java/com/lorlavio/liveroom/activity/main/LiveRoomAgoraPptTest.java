/*
 * Enters a room on line type 1 whose courseware 701 is a PPT with a CDN entry keyed agora, then
 * works both sides of the bridge page. Teacher messages go in through visit.teacherSends, the
 * page's calls come through WebViews.call on AndroidFunction, and what the app sends to the page
 * is read back as the WebView's last evaluated JavaScript. The visit is left in @After.
 */
package com.lorlavio.liveroom.activity.main;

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
 * PPT courseware on Agora (cmd 9 in an Agora room): the slides go to the bridge page with the CDN's
 * prefix, the teacher's page turn goes into the page, and the page's own turn goes to the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomAgoraPptTest {
    /**
     * A cmd 9 message whose content is itself a JSON string, escaped inside the outer JSON; %d
     * takes the page index.
     */
    private static final String PAGE = "{\"cmd\": 9, \"content\": \"{\\\"type\\\":\\\"0\\\",\\\"courseIndex\\\":701,\\\"pageIndex\\\":%d,"
            + "\\\"totalPage\\\":4,\\\"userId\\\":9001,\\\"userName\\\":\\\"Ms Lin\\\"}\"}";
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void theSlidesLoadInThePageAndTurnBothWays() throws Exception {
        // The leading comma shows this fragment is appended to the room's JSON.
        visit = new RoomVisit(", \"lineType\": 1, \"currentSDK\": \"agora\", \"cdnList\": [{\"key\": \"agora\", \"value\": \"https://cdn.example/ppt/\"}],"
                + " \"initCheck\": {\"signal\": true, \"courseware\": true}, \"courseware\": [{\"coursewareId\": 701, \"type\": \"ppt\","
                + " \"agoraId\": \"ag-701\", \"currentPage\": 1, \"totalPage\": 4, \"pptAnimation\": []}]", 0);
        WebView web = visit.room.get().findViewById(R.id.courseware).findViewById(R.id.web);
        TextView total = visit.room.get().findViewById(R.id.tvTotalPage);

        visit.teacherSends(String.format(PAGE, 1));
        // The total of 4 appearing shows the first cmd 9 was handled before the page reports
        // loadedSuccess.
        RoomVisit.waitFor(() -> "4".contentEquals(total.getText()));
        WebViews.call(web, "AndroidFunction", "loadedSuccess", "[]");
        RoomVisit.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("loadCourseware"));
        String load = shadowOf(web).getLastEvaluatedJavascript();
        // In the evaluated JavaScript slashes are escaped as \/, so the expected CDN prefix is
        // written that way.
        assertTrue(load, load.contains("ag-701") && load.contains("https:\\/\\/cdn.example\\/ppt\\/"));
        WebViews.call(web, "AndroidFunction", "onCoursewareToApplication",
                "[\"{\\\"method\\\":\\\"pptSyncLog\\\",\\\"data\\\":{\\\"status\\\":2,\\\"data\\\":{\\\"courseIndex\\\":701}}}\"]");

        visit.teacherSends(String.format(PAGE, 2));
        // Both conditions together: the last evaluated script must be the turn call and carry page
        // 2, not an earlier call.
        RoomVisit.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("onApplicationToCourseware")
                && shadowOf(web).getLastEvaluatedJavascript().contains("pageIndex\\\":2"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("pageIndex\\\":2"));

        WebViews.call(web, "AndroidFunction", "onCoursewareToApplication",
                "[\"{\\\"method\\\":\\\"pptSync\\\",\\\"data\\\":{\\\"courseIndex\\\":701,\\\"pageIndex\\\":3}}\"]");
        // A turn made inside the page must go out to the room as cmd 9 with page 3.
        RoomVisit.waitFor(() -> visit.received("cmd 9", "\"pageIndex\":3"));
        assertTrue(visit.received("cmd 9", "\"pageIndex\":3"));
    }
}
