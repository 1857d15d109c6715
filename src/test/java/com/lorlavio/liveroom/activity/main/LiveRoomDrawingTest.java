package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.connectapp.RealTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Drawing: once the teacher grants the board (cmd 4), the student's stroke goes to the room as cmd 8, in fractions of the
 * board, even one whose gesture is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomDrawingTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void aStrokeOnTheGrantedBoardGoesOutAsCmd8EvenWhenTheGestureIsCancelled() throws Exception {
        visit = new RoomVisit(RoomVisit.WHITEBOARD, 0);
        View board = visit.grantedBoard();

        touch(board, MotionEvent.ACTION_DOWN, 0.2f, 0.3f);
        touch(board, MotionEvent.ACTION_MOVE, 0.4f, 0.4f);
        touch(board, MotionEvent.ACTION_UP, 0.4f, 0.4f);
        RoomVisit.waitFor(() -> visit.received("ChannelMessage cmd 8", "{\"x\":\"0.200\",\"y\":\"0.300\"},{\"x\":\"0.400\",\"y\":\"0.400\"}"));

        assertTrue(visit.received("ChannelMessage cmd 8", "{\"x\":\"0.200\",\"y\":\"0.300\"},{\"x\":\"0.400\",\"y\":\"0.400\"}"));

        // a parent that takes the gesture over cancels it: what was drawn is still committed
        touch(board, MotionEvent.ACTION_DOWN, 0.6f, 0.3f);
        touch(board, MotionEvent.ACTION_MOVE, 0.7f, 0.5f);
        touch(board, MotionEvent.ACTION_CANCEL, 0.7f, 0.5f);
        RoomVisit.waitFor(() -> visit.received("ChannelMessage cmd 8", "{\"x\":\"0.600\",\"y\":\"0.300\"},{\"x\":\"0.700\",\"y\":\"0.500\"}"));
        assertTrue(visit.received("ChannelMessage cmd 8", "{\"x\":\"0.600\",\"y\":\"0.300\"},{\"x\":\"0.700\",\"y\":\"0.500\"}"));
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x * view.getWidth(), y * view.getHeight(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        RealTime.idle(30);
    }
}
