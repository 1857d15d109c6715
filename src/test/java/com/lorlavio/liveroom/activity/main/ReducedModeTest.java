/*
 * Enters as a student on line type 1. It sends the teacher's cmd 33 (type 1) listing this user
 * with demoteStatus true and then false. It checks that LiveRoom's demote flag follows the command
 * and that a dialog shows when reduced mode is turned on.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlavio.liveroom.LiveRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The teacher's cmd 33 (type 1): reduced mode for this student, with its prompt, and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ReducedModeTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void theTeacherTurnsReducedModeOnAndOff() throws Exception {
        // Because lineType is in the extra fields, RoomVisit pauses the choreographer, and the
        // clock moves only while the test waits.
        visit = new RoomVisit(1, false);
        long me = LiveRoom.getInstance().getUserId();

        // The userId array holds only this user, so the command applies to this student.
        visit.teacherSends("{\"cmd\": 33, \"content\": \"{\\\"type\\\":1,\\\"entity\\\":{\\\"userId\\\":[" + me + "],\\\"demoteStatus\\\":true}}\"}");
        RoomVisit.waitFor(() -> LiveRoom.getInstance().isDemoteMode());

        assertTrue(LiveRoom.getInstance().isDemoteMode());
        // The latest dialog is the prompt that appears when reduced mode turns on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // This is the same command with demoteStatus false, which must turn the flag off again.
        visit.teacherSends("{\"cmd\": 33, \"content\": \"{\\\"type\\\":1,\\\"entity\\\":{\\\"userId\\\":[" + me + "],\\\"demoteStatus\\\":false}}\"}");
        RoomVisit.waitFor(() -> !LiveRoom.getInstance().isDemoteMode());

        assertFalse(LiveRoom.getInstance().isDemoteMode());
    }
}
