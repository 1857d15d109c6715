/*
 * Sends the teacher's room-closed command (cmd 14) twice for this user. The first names another
 * client and must leave the room open; the second names this device's client id and must finish
 * the activity.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.connectapp.RealTime;
import com.lorlavio.liveroom.LiveRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The room closed for a user (cmd 14): only the client it names leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomExitTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void onlyTheNamedClientLeaves() throws Exception {
        visit = new RoomVisit();
        long me = LiveRoom.getInstance().getUserId();

        // This has the right userid but clientId 99999, which this device doesn't hold, so the
        // room must stay.
        visit.teacherSends("{\"cmd\": 14, \"content\": \"{\\\"userid\\\":" + me + ",\\\"clientId\\\":99999}\"}");
        // Gives the room 1500 ms to act on the command before the negative check, so a wrong close
        // would already show.
        RealTime.idle(1500);
        assertFalse(visit.room.get().isFinishing());

        // This is the same user with the client id that LiveRoom holds for this device, so this
        // command closes the room.
        visit.teacherSends("{\"cmd\": 14, \"content\": \"{\\\"userid\\\":" + me + ",\\\"clientId\\\":" + LiveRoom.getInstance().getClientId() + "}\"}");
        RoomVisit.waitFor(() -> visit.room.get().isFinishing());
        assertTrue(visit.room.get().isFinishing());
    }
}
