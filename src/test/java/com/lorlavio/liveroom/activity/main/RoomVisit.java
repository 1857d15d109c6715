package com.lorlavio.liveroom.activity.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.example.connectapp.RealTime;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.config.AppConfig;
import com.renroren.la_liveroom.LoginActivity;
import com.renroren.la_liveroom.R;

import classroom.backend.ClassRoomBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * One visit to room 11103, which is in class with its teacher (9001) and has a Cocos courseware (501,
 * three pages): an assistant (or a student whose device check passed before) logs in and the room
 * comes up. One visit per test JVM (surefire forks a JVM per class): a second room built in the same
 * JVM doesn't get its socket subscribed.
 */
final class RoomVisit {
    final ClassRoomBackend backend;
    final ActivityController<LiveRoomActivity> room;

    RoomVisit() throws Exception {
        this(false);
    }

    RoomVisit(boolean student) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        backend = ClassRoomBackend.start("{\"rooms\": {\"11103\": {\"password\": \"1\", \"courseState\": 1,"
                + " \"initCheck\": {\"signal\": true, \"courseware\": true}, \"teacher\": {\"userId\": 9001},"
                + " \"courseware\": [{\"coursewareId\": 501, \"type\": \"cocos\", \"indexUrl\": \"file:///lesson/index.html\","
                + " \"currentPage\": 1, \"totalPage\": 3}]}}}");
        AppConfig.API_HOST = AppConfig.GATEWAY_HOST = AppConfig.DATA_HOST = backend.url();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (student) {
            app.getSharedPreferences("device_detect", Context.MODE_PRIVATE).edit().putBoolean("device_detect_result", true).commit();
        } else {
            login.findViewById(R.id.cdRole).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        }
        ((EditText) login.findViewById(R.id.etClassNo)).setText("11103");
        ((EditText) login.findViewById(R.id.etPassword)).setText("1");
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        room = Robolectric.buildActivity(LiveRoomActivity.class, started[0]).setup();
        waitFor(() -> !backend.initStates().isEmpty());
    }

    /** The teacher's command, once the room's socket has subscribed to its channel. */
    void teacherSends(String command) {
        waitFor(() -> !backend.online("11103").isEmpty());
        backend.sendAsTeacher("11103", command);
    }

    void leave() {
        room.pause().stop().destroy();
        backend.stop();
    }

    static void waitFor(BooleanSupplier condition) {
        RealTime.waitFor(condition, 15_000);
    }
}
