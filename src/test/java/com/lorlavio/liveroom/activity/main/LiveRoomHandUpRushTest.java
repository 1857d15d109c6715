/*
 * Enters as a student, raises the hand, finds the tile that holds the hand button and waits for
 * its wave animation. It checks that the backend logged the handup request for room 11103. It then
 * opens a rush answer through the teacher's cmd 20 with type 6, taps it, and expects the winner
 * text to be the student's own name.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.connectapp.RealTime;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Hand up reaches the backend's handup and the tile waves; the first tap on the teacher's rush answer (cmd 20, type 6) wins it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomHandUpRushTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void theHandGoesUpAndTheFirstRushTapWins() throws Exception {
        // Role 0 is the student, and the extra room field is type 1; there is no lineType, so the
        // choreographer is not paused.
        visit = new RoomVisit(", \"type\": 1", 0);
        View hand = visit.room.get().findViewById(R.id.ivHandUp);
        RoomVisit.waitFor(hand::isShown);
        hand.performClick();
        View tile = hand;
        // Climbs from the hand button through its parents until one contains an animationView,
        // which is the tile the hand sits on.
        while (tile.findViewById(R.id.animationView) == null) {
            tile = (View) tile.getParent();
        }
        View wave = tile.findViewById(R.id.animationView);
        // the backend tells the room (cmd 12), and the student's own tile waves
        assertTrue(RealTime.waitFor(() -> wave.getVisibility() == View.VISIBLE, 15_000));
        assertTrue(visit.received("POST /api/v1/non-core/stage/11103/handup"));

        View rush = visit.room.get().findViewById(R.id.layoutBtnRushAnswer);
        TextView winner = visit.room.get().findViewById(R.id.tvRushAnswerResultSuccessDetail);
        // Type 6 with state 1 in data opens the rush answer; the button shows only after this
        // arrives.
        visit.teacherSends("{\"cmd\": 20, \"content\": \"{\\\"type\\\":6,\\\"data\\\":{\\\"state\\\":1}}\"}");
        RoomVisit.waitFor(rush::isShown);
        rush.performClick();
        RoomVisit.waitFor(winner::isShown);

        // Only this student tapped, so the winner's name is LiveRoom's user name.
        assertEquals(LiveRoom.getInstance().getUserName(), winner.getText().toString());
    }
}
