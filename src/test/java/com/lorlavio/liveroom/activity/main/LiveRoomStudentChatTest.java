/*
 * Enters as a student with only the base room fields and types a message. Send must deliver a cmd
 * 1 channel message with that text to the backend. The teacher's mute-all (cmd 3) and the
 * student's own state with chat off (cmd 4) must then disable the send button.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.lorlavio.liveroom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The student's chat: a typed message goes to the room (cmd 1); the teacher's mute (cmd 3, then cmd 4) turns send off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomStudentChatTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void theStudentsMessageGoesOutUntilTheTeacherTurnsChatOff() throws Exception {
        visit = new RoomVisit("", 0);
        View send = visit.room.get().findViewById(R.id.btnSend);

        ((EditText) visit.room.get().findViewById(R.id.eTtext)).setText("Hello Ms Lin");
        send.performClick();
        // The backend line must contain both parts, the cmd 1 channel message and the exact text
        // field.
        RoomVisit.waitFor(() -> visit.received("ChannelMessage cmd 1", "\"text\":\"Hello Ms Lin\""));
        assertTrue(visit.received("ChannelMessage cmd 1", "\"text\":\"Hello Ms Lin\""));

        visit.teacherSends("{\"cmd\": 3, \"content\": \"{\\\"muteAllChat\\\":\\\"1\\\"}\"}");
        // Sends this user's own state with enableChat 0 and grantBoard 0; the wait below passes
        // once the button is disabled after both commands.
        visit.teacherSendsMyState(0, 0);
        RoomVisit.waitFor(() -> !send.isEnabled());
        assertFalse(send.isEnabled());
    }
}
