package com.lorlavio.liveroom.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.config.AppConfig;
import com.renroren.la_liveroom.LoginActivity;
import com.renroren.la_liveroom.R;

import classroom.backend.ClassRoomBackend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The class room's entry: live entry, room info, socket, courseware, then the init state reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LiveRoomEntryTest {
    /** One backend for the class: the app's HTTP client keeps the first host it is given. */
    private static ClassRoomBackend backend;
    private ActivityController<LiveRoomActivity> room;

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void leaveTheRoom() {
        // leaving ends the room's socket and timers, as the exit does
        room.pause().stop().destroy();
    }

    /** An assistant logs in to room 11103, which is in class with its teacher, and the room screen comes up. */
    private void enter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        LiveRoom.getInstance().entering = false;
        if (backend == null) {
            backend = ClassRoomBackend.start("{\"rooms\": {\"11103\": {\"password\": \"1\", \"courseState\": 1,"
                    + " \"initCheck\": {\"signal\": true}, \"teacher\": {\"userId\": 9001}}}}");
        }
        int reported = backend.initStates().size();
        AppConfig.API_HOST = AppConfig.GATEWAY_HOST = AppConfig.DATA_HOST = backend.url();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cdRole).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) login.findViewById(R.id.etClassNo)).setText("11103");
        ((EditText) login.findViewById(R.id.etPassword)).setText("1");
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] room = new Intent[1];
        waitFor(() -> (room[0] = shadowOf(app).getNextStartedActivity()) != null);
        this.room = Robolectric.buildActivity(LiveRoomActivity.class, room[0]).setup();
        waitFor(() -> backend.initStates().size() > reported);
    }

    @Test
    public void anAssistantEntersAndEveryInitStepSucceeds() throws Exception {
        enter();

        Map<String, Object> report = backend.initStates().get(backend.initStates().size() - 1);
        Map<?, ?> state = (Map<?, ?>) report.get("state");
        assertEquals("11103", report.get("roomId"));
        for (String step : new String[]{"signal", "audioAndVideo", "courseware"}) {
            assertEquals(step, "2", String.valueOf(state.get(step)));
        }
    }

    /** Runs the app with its clock in step with the real one, as the backend's is. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long last = System.nanoTime();
        long end = last + TimeUnit.SECONDS.toNanos(15);
        while (!condition.getAsBoolean() && last < end) {
            Thread.sleep(5);
            long now = System.nanoTime();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.NANOSECONDS);
            last = now;
        }
    }
}
