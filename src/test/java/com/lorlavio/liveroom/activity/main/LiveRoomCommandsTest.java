/*
 * Checks that a cmd 2 join from another student adds one chat message and makes the app ask for
 * the medals once more. Both counts are taken before the message is sent, so only growth caused by
 * it is measured.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.liveroom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Room commands: a student joining (cmd 2) is announced in the chat, and the medals are fetched again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomCommandsTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void aJoiningStudentIsAnnouncedAndTheMedalsAreFetchedAgain() throws Exception {
        visit = new RoomVisit();
        RecyclerView chat = visit.room.get().findViewById(R.id.msgList);
        // The message count before the join.
        int messages = chat.getAdapter().getItemCount();
        // the entry's own medal request comes with the socket's subscribe ack
        RoomVisit.waitFor(() -> visit.backend.received().stream().anyMatch(line -> line.startsWith("medals asked")));
        long medalRequests = visit.backend.received().stream().filter(line -> line.startsWith("medals asked")).count();

        visit.teacherSends("{\"cmd\": 2, \"content\": \"{\\\"type\\\":1,\\\"uid\\\":9002,\\\"name\\\":\\\"Ben\\\",\\\"role\\\":1}\"}");
        RoomVisit.waitFor(() -> chat.getAdapter().getItemCount() > messages);

        // Exactly one message, so a repeated announcement also fails.
        assertEquals(messages + 1, chat.getAdapter().getItemCount());
        RoomVisit.waitFor(() -> visit.backend.received().stream().filter(line -> line.startsWith("medals asked")).count() > medalRequests);
        // Exactly one more medal request after the join.
        assertEquals(medalRequests + 1, visit.backend.received().stream().filter(line -> line.startsWith("medals asked")).count());
    }
}
