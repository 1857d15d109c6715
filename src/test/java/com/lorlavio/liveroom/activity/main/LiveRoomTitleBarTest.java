/*
 * Serves one theme description, resource 201, whose k_1 colour is #1B5E20. It waits for the
 * theme's images to download, opens the theme popup, and picks its second grid item. It checks
 * that the backend got a resource-use POST for 201 and that the title bar's background is k_1's
 * colour.
 */
package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.consts.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The title bar's themes: the downloaded theme, picked in the theme window, is told to the backend and colours the bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomTitleBarTest {
    private RoomVisit visit;

    @After
    public void leave() {
        visit.leave();
    }

    @Test
    public void aPickedThemeIsKeptAndColoursTheTitleBar() throws Exception {
        // The third argument is a theme description. resourceId 201 names its download folder, and
        // k_1 is the colour the bar is expected to take.
        visit = new RoomVisit("", 0, "{\"resourceId\": \"201\", \"colors\": {\"k_1\": \"#1B5E20\", \"k_23\": \"#2E7D32\","
                + " \"k_24\": \"#388E3C\", \"k_25\": \"#43A047\"}}");
        // The popup is opened only after this file of theme 201 exists, so the downloaded theme
        // can be listed.
        RoomVisit.waitFor(() -> new File(Constant.THEME_FILE_DEST + "/201/k_35.png").exists());
        visit.room.get().findViewById(R.id.btnTheme).performClick();
        // The theme window is a PopupWindow, so its grid comes from Robolectric's latest popup
        // rather than from the activity's views.
        GridView themes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
        // The grid lays out its items asynchronously, so the test waits for two children before
        // tapping item 1.
        RoomVisit.waitFor(() -> themes.getChildCount() == 2);

        themes.getChildAt(1).findViewById(R.id.grid_item_image).performClick();
        View bar = visit.room.get().findViewById(R.id.includeLayoutTileBar);
        // The background is cast to ColorDrawable, so the bar's background must be a plain colour
        // for this check.
        RoomVisit.waitFor(() -> ((ColorDrawable) bar.getBackground()).getColor() == Color.parseColor("#1B5E20"));

        // The POST line must carry both the path and resourceId=201.
        assertTrue(visit.received("POST /api/v1/non-core/resource/use", "resourceId=201"));
        assertEquals(Color.parseColor("#1B5E20"), ((ColorDrawable) bar.getBackground()).getColor());
    }
}
