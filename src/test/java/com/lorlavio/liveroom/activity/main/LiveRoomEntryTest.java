/*
 * Enters the room as an assistant with the default Cocos courseware, then reads the first
 * init-state report the backend recorded. It checks that the report names room 11103 and that each
 * of the signal, audio-and-video and courseware steps is "2".
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The class room's entry: live entry, room info, socket, courseware, then the init state reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomEntryTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void anAssistantEntersAndEveryInitStepSucceeds() throws Exception {
        visit = new RoomVisit();

        // The RoomVisit constructor returns only after the backend holds at least one init state,
        // so index 0 is there.
        Map<String, Object> report = visit.backend.initStates().get(0);
        Map<?, ?> state = (Map<?, ?>) report.get("state");
        assertEquals("11103", report.get("roomId"));
        for (String step : new String[]{"signal", "audioAndVideo", "courseware"}) {
            // The step's name is the failure message, so a failure names the step that was not
            // "2". String.valueOf lets a numeric or a string 2 match, and a missing step reads
            // "null".
            assertEquals(step, "2", String.valueOf(state.get(step)));
        }
    }
}
