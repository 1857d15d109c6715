/*
 * Enters as a student with the Cocos courseware and checks two teacher commands. A star reward
 * (cmd 24, type 999) for this user must raise exactly one star counter on screen to "1". A sign
 * medal (cmd 25) must set the medal title, and the star image must keep full image alpha.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Rewards: the teacher's star (cmd 24, type 999) counts on the student's own tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomRewardTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void theTeachersStarCountsOnTheStudentsTile() throws Exception {
        visit = new RoomVisit(RoomVisit.COCOS, 0);
        List<TextView> stars = new ArrayList<>();
        // Collects every star counter under the decor view once, before the reward, so the later
        // checks see the counters of all tiles.
        collectStars(visit.room.get().getWindow().getDecorView(), stars);

        // The reward list holds one entry, for this user, with count 1.
        visit.teacherSends("{\"cmd\": 24, \"content\": \"{\\\"type\\\":999,\\\"animation\\\":1,\\\"reward\\\":[{\\\"userId\\\":"
                + LiveRoom.getInstance().getUserId() + ",\\\"count\\\":1,\\\"resourceId\\\":0}]}\"}");
        RoomVisit.waitFor(() -> stars.stream().anyMatch(star -> star.getText().toString().equals("1")));

        // Exactly one counter reads "1", so the star landed on a single tile and is not echoed on
        // the others.
        assertEquals(1, stars.stream().filter(star -> star.getText().toString().equals("1")).count());
    }

    @Test
    public void aSignMedalKeepsItsStarsOpaque() throws Exception {
        visit = new RoomVisit(RoomVisit.COCOS, 0);
        ImageView star = visit.room.get().findViewById(R.id.imgstar1);
        TextView title = visit.room.get().findViewById(R.id.tvSignMedal);

        // Show 2 and type 1 with iconRemark "Sign" for this user; the test waits for that remark
        // to appear as the medal's title.
        visit.teacherSends("{\"cmd\": 25, \"content\": \"{\\\"show\\\":2,\\\"type\\\":1,\\\"iconRemark\\\":\\\"Sign\\\",\\\"userId\\\":"
                + LiveRoom.getInstance().getUserId() + "}\"}");
        RoomVisit.waitFor(() -> title.getText().toString().equals("Sign"));

        // the stars fade in through the view's alpha; the image itself stays opaque
        assertEquals(255, star.getImageAlpha());
    }

    /**
     * Walks the view tree depth first from the given view and appends each view whose id is
     * tvStarNum, in layout order.
     */
    private static void collectStars(View view, List<TextView> stars) {
        if (view.getId() == R.id.tvStarNum) {
            stars.add((TextView) view);
        }
        // Only ViewGroups have children; leaf views end the recursion.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectStars(((android.view.ViewGroup) view).getChildAt(i), stars);
            }
        }
    }
}
