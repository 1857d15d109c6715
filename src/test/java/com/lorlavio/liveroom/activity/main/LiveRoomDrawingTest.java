package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.connectapp.RealTime;
import com.lorlavio.liveroom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Drawing: once the teacher grants the board (cmd 4), the student's stroke goes to the room as cmd 8, in fractions of the board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomDrawingTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void aStrokeOnTheGrantedBoardGoesOutAsCmd8() throws Exception {
        visit = new RoomVisit(", \"courseware\": [{\"coursewareId\": 502, \"type\": \"whiteboard\", \"indexUrl\": \"\","
                + " \"currentPage\": 1, \"totalPage\": 1}]", 0);
        View layout = visit.room.get().findViewById(R.id.courseDrawView);
        View board = layout.findViewById(R.id.drawView);
        visit.teacherSends("{\"cmd\": 9, \"content\": \"{\\\"type\\\":\\\"0\\\",\\\"courseIndex\\\":502,\\\"coursewareId\\\":502,"
                + "\\\"pageIndex\\\":1,\\\"totalPage\\\":1}\"}");
        visit.teacherSendsMyState(1, 1);
        RoomVisit.waitFor(() -> board.getWidth() > 0 && layout.findViewById(R.id.whiteboardToolView).isShown());

        touch(board, MotionEvent.ACTION_DOWN, 0.2f, 0.3f);
        touch(board, MotionEvent.ACTION_MOVE, 0.4f, 0.4f);
        touch(board, MotionEvent.ACTION_UP, 0.4f, 0.4f);
        RoomVisit.waitFor(() -> visit.received("ChannelMessage cmd 8", "{\"x\":\"0.200\",\"y\":\"0.300\"},{\"x\":\"0.400\",\"y\":\"0.400\"}"));

        assertTrue(visit.received("ChannelMessage cmd 8", "{\"x\":\"0.200\",\"y\":\"0.300\"},{\"x\":\"0.400\",\"y\":\"0.400\"}"));
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x * view.getWidth(), y * view.getHeight(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        RealTime.idle(30);
    }
}
