/*
 * Runs LiveLineTest's inherited tests on a room whose line type is 3.
 */
package com.lorlavio.liveroom.activity.main;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A room on line 3 (Trtc). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TrtcLineTest extends LiveLineTest {
    @Override
    int lineType() {
        // The value LiveLineTest uses as the room's lineType for these runs.
        return 3;
    }
}
