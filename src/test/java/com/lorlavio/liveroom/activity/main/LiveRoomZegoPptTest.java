/*
 * Points the docs service at the example's converted file and enters as a student on line type 0
 * with a three-page PPT, courseware 601. The teacher's cmd 9 for page 1 must load the three slides
 * in ZegoDocsView. Page 2 must then turn the docs view and the page label to 2.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorlavio.liveroom.R;

import im.zego.zegodocs.ZegoDocsView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** PPT courseware on Zego docs (cmd 9 in a Zego room): the slides load, then turn to the teacher's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomZegoPptTest {
    /**
     * The first %d is the page index and %<d reuses the same argument, so String.format(PAGE, 2)
     * gives pageIndex 2 and pptAction "2|1".
     */
    private static final String PAGE = "{\"cmd\": 9, \"content\": \"{\\\"type\\\":\\\"0\\\",\\\"courseIndex\\\":601,\\\"pageIndex\\\":%d,"
            + "\\\"totalPage\\\":3,\\\"pptAction\\\":\\\"%<d|1\\\",\\\"userId\\\":9001,\\\"userName\\\":\\\"Ms Lin\\\"}\"}";
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void theSlidesLoadFromTheDocsServiceAndTurnToPageTwo() throws Exception {
        // the docs service's converted file: the example's three pages
        System.setProperty("zegodocs", "examples/zegodocs");
        // indexUrl "zd-601" is what the docs view loads; there are three pages, and the room
        // starts on page 1 with pptAction "1|1".
        visit = new RoomVisit(", \"lineType\": 0, \"currentSDK\": \"zego\", \"initCheck\": {\"signal\": true, \"courseware\": true},"
                + " \"courseware\": [{\"coursewareId\": 601, \"type\": \"ppt\", \"indexUrl\": \"zd-601\", \"currentPage\": 1,"
                + " \"totalPage\": 3, \"pptAction\": \"1|1\", \"pptAnimation\": []}]", 0);
        ZegoDocsView docs = visit.room.get().findViewById(R.id.zegoDocsView);
        TextView page = visit.room.get().findViewById(R.id.tvPage);

        visit.teacherSends(String.format(PAGE, 1));
        // Both conditions are awaited together, so the page-count check below runs only once
        // loading has settled on page 1.
        RoomVisit.waitFor(() -> docs.getPageCount() == 3 && docs.getCurrentPage() == 1);
        assertEquals(3, docs.getPageCount());

        visit.teacherSends(String.format(PAGE, 2));
        RoomVisit.waitFor(() -> docs.getCurrentPage() == 2);
        assertEquals(2, docs.getCurrentPage());
        // The room's own page label must follow the docs view to "2".
        assertEquals("2", page.getText().toString());
    }
}
