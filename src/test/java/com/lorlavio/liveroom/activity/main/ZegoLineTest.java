package com.lorlavio.liveroom.activity.main;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A room on line 0 (Zego). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ZegoLineTest extends LiveLineTest {
    @Override
    int lineType() {
        return 0;
    }
}
