/*
 * Sends a teacher's cmd 8 line stroke into a default room visit and waits until the main board's
 * DrawView holds an annotation, then checks that its id is s1, as sent.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;

import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.view.DrawView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The whiteboard: the teacher's stroke (cmd 8) is drawn on the main board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomBoardTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void theTeachersStrokeIsDrawn() throws Exception {
        visit = new RoomVisit();
        // The board used is the DrawView inside courseDrawView.
        DrawView board = visit.room.get().findViewById(R.id.courseDrawView).findViewById(R.id.drawView);

        // One red line stroke, id s1, from (0.1, 0.1) to (0.5, 0.5), with its coordinates sent as
        // strings.
        visit.teacherSends("{\"cmd\": 8, \"content\": \"{\\\"type\\\":0,\\\"courseIndex\\\":0,\\\"pageIndex\\\":1,\\\"userName\\\":\\\"Ms Lin\\\","
                + "\\\"annotations\\\":{\\\"id\\\":\\\"s1\\\",\\\"type\\\":\\\"line\\\",\\\"color\\\":\\\"#FF0000\\\",\\\"width\\\":0.005,"
                + "\\\"data\\\":[{\\\"x\\\":\\\"0.1\\\",\\\"y\\\":\\\"0.1\\\"},{\\\"x\\\":\\\"0.5\\\",\\\"y\\\":\\\"0.5\\\"}]}}\"}");
        // Non-empty annotations show the stroke was parsed and added.
        RoomVisit.waitFor(() -> !board.getAnnotations().isEmpty());

        assertEquals("s1", board.getAnnotations().get(0).getId());
    }
}
