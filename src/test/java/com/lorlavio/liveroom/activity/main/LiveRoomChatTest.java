/*
 * Sends a teacher's cmd 1 chat message into a default room visit and waits until the unread dot,
 * hidden beforehand, becomes visible.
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

/** The room's chat: a message from the teacher marks the closed chat panel unread. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomChatTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void theTeachersChatMessageShowsTheUnreadDot() throws Exception {
        visit = new RoomVisit();
        View unread = visit.room.get().findViewById(R.id.viewUnread);
        // The dot must be hidden before the message, so the visibility seen afterwards comes from
        // this message.
        assertEquals(View.GONE, unread.getVisibility());

        visit.teacherSends("{\"cmd\": 1, \"content\": \"{\\\"text\\\":\\\"Hello class\\\",\\\"account\\\":\\\"Ms Lin\\\"}\"}");
        RoomVisit.waitFor(() -> unread.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, unread.getVisibility());
    }
}
