package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.view.NameIndicatorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The teacher's shapes on the student's board: previews while drawing (cmd 18), with their authors' names, and final
 * data (cmd 8), while the student has the eraser in hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomTeacherShapesTest {
    /** A red shape from the first point to the second, in fractions of the board: cmd, author, id, type, x1, y1, x2, y2. */
    private static final String SHAPE = "{\"cmd\": %d, \"content\": \"{\\\"type\\\":0,\\\"courseIndex\\\":502,\\\"pageIndex\\\":1,"
            + "\\\"userName\\\":\\\"%s\\\",\\\"annotations\\\":{\\\"id\\\":\\\"%s\\\",\\\"type\\\":\\\"%s\\\",\\\"color\\\":\\\"#FF0000\\\","
            + "\\\"width\\\":0.01,\\\"data\\\":[{\\\"x\\\":\\\"%s\\\",\\\"y\\\":\\\"%s\\\"},{\\\"x\\\":\\\"%s\\\",\\\"y\\\":\\\"%s\\\"}]}}\"}";
    private RoomVisit visit;
    private View board;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void withTheEraserInHandTheTeachersShapesPaintThePreviewsGoAndTheEraserStillClears() throws Exception {
        visit = new RoomVisit(RoomVisit.WHITEBOARD, 0);
        board = visit.grantedBoard();
        visit.room.get().findViewById(R.id.courseDrawView).findViewById(R.id.btnEraser).performClick();

        visit.teacherSends(String.format(SHAPE, 8, "Ms Lin", "s1", "straightLine", "0.2", "0.5", "0.8", "0.5"));
        RoomVisit.waitFor(() -> pixel(0.5f, 0.5f) == Color.RED);
        assertEquals(Color.RED, pixel(0.5f, 0.5f));

        // three previews by two authors: the final data of one takes all of them off
        visit.teacherSends(String.format(SHAPE, 18, "Ms Lin", "r1", "rect", "0.1", "0.1", "0.2", "0.2"));
        visit.teacherSends(String.format(SHAPE, 18, "Ms Lin", "r2", "rect", "0.1", "0.7", "0.2", "0.8"));
        visit.teacherSends(String.format(SHAPE, 18, "Mr Wu", "r3", "rect", "0.8", "0.1", "0.9", "0.2"));
        RoomVisit.waitFor(() -> namesOnAFrame() == 2);
        assertEquals(2, namesOnAFrame());
        visit.teacherSends(String.format(SHAPE, 8, "Ms Lin", "r1", "rect", "0.1", "0.1", "0.2", "0.2"));
        RoomVisit.waitFor(() -> namesOnAFrame() == 0);
        assertEquals(0, namesOnAFrame());

        // a tap of the eraser on the line
        MotionEvent tap = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.5f * board.getWidth(), 0.5f * board.getHeight(), 0);
        board.dispatchTouchEvent(tap);
        tap.setAction(MotionEvent.ACTION_UP);
        board.dispatchTouchEvent(tap);
        tap.recycle();
        assertEquals(0, Color.alpha(pixel(0.5f, 0.5f)));
    }

    private Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(frame));
        return frame;
    }

    /** A frame's colour at that point, in fractions of the board. */
    private int pixel(float x, float y) {
        return frame().getPixel((int) (x * board.getWidth()), (int) (y * board.getHeight()));
    }

    /** The authors' names beside the previews, once a frame is drawn. */
    private int namesOnAFrame() {
        frame();
        int names = 0;
        for (int i = 0; i < ((ViewGroup) board).getChildCount(); i++) {
            if (((ViewGroup) board).getChildAt(i) instanceof NameIndicatorView) {
                names++;
            }
        }
        return names;
    }
}
