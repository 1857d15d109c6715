/*
 * Enters as an assistant with the default courseware. It sends the teacher's timer command (cmd
 * 20, type 4) and expects the timer view to become visible.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lorlavio.liveroom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The room's timer: the teacher's cmd 20 shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomTimerTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void theTeachersTimerShows() throws Exception {
        visit = new RoomVisit();
        View timer = visit.room.get().findViewById(R.id.timerView);

        // Type 4 with state 1 starts a 90-unit timer through timerStart 1 and timerLength 90.
        visit.teacherSends("{\"cmd\": 20, \"content\": \"{\\\"type\\\":4,\\\"state\\\":1,\\\"data\\\":{\\\"timerStart\\\":1,\\\"timerLength\\\":90}}\"}");
        RoomVisit.waitFor(() -> timer.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, timer.getVisibility());
    }
}
