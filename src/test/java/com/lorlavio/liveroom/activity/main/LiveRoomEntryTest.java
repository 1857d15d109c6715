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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The class room's entry: live entry, room info, socket, courseware, then the init state reported. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomEntryTest {
    @Test
    public void anAssistantEntersAndEveryInitStepSucceeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        LiveRoom.getInstance().entering = false;
        ClassRoomBackend backend = ClassRoomBackend.start("{\"rooms\": {\"11103\": {\"password\": \"1\"}}}");
        try {
            AppConfig.API_HOST = AppConfig.GATEWAY_HOST = AppConfig.DATA_HOST = backend.url();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.cdRole).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            ((EditText) login.findViewById(R.id.etClassNo)).setText("11103");
            ((EditText) login.findViewById(R.id.etPassword)).setText("1");
            login.findViewById(R.id.btnLogin).performClick();
            Intent[] room = new Intent[1];
            waitFor(() -> (room[0] = shadowOf(app).getNextStartedActivity()) != null);

            Robolectric.buildActivity(LiveRoomActivity.class, room[0]).setup();
            waitFor(() -> !backend.initStates().isEmpty());

            Map<?, ?> state = (Map<?, ?>) backend.initStates().get(0).get("state");
            assertEquals("11103", backend.initStates().get(0).get("roomId"));
            for (String step : new String[]{"signal", "audioAndVideo", "courseware"}) {
                assertEquals(step, "2", String.valueOf(state.get(step)));
            }
        } finally {
            backend.stop();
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
