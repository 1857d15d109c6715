package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import standin.Channels;

/**
 * A room on one media line (each subclass names its line type): the provider that ServiceLoader
 * finds joins, the student's own video stands in the student's tile, the teacher who joins the
 * channel gets the teacher's tile, and leaving the room releases the provider (the teacher is alone
 * in the channel again).
 */
abstract class LiveLineTest {

    abstract int lineType();

    @Test
    public void theTeacherIsSeenOnThisLineAndLeavingReleasesIt() throws Exception {
        RoomVisit visit = new RoomVisit(lineType(), false);
        try {
            assertNotNull("own video", visit.video("ada"));
            Channels.Member teacher = visit.teacherJoins("Ms Lin");

            assertNotNull("teacher's video", visit.video("Ms Lin"));

            visit.room.pause().stop().destroy();
            RoomVisit.waitFor(() -> Channels.others(teacher).isEmpty());
            assertEquals(0, Channels.others(teacher).size());
        } finally {
            visit.backend.stop();
        }
    }
}
