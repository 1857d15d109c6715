package com.lorlavio.liveroom.activity.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Channels;

/**
 * One visit to room 11103, which is in class with its teacher (9001): an assistant (or the role named;
 * a student's device check passed before) logs in and the room comes up. One visit per test JVM
 * (surefire forks a JVM per class): a second room built in the same JVM doesn't get its socket subscribed.
 */
final class RoomVisit {
    /** The room's further fields for a Cocos courseware (501, three pages) that its entry waits for. */
    static final String COCOS = ", \"initCheck\": {\"signal\": true, \"courseware\": true},"
            + " \"courseware\": [{\"coursewareId\": 501, \"type\": \"cocos\", \"indexUrl\": \"file:///lesson/index.html\","
            + " \"currentPage\": 1, \"totalPage\": 3}]";

    /** The room's further fields for a one-page whiteboard (502). */
    static final String WHITEBOARD = ", \"courseware\": [{\"coursewareId\": 502, \"type\": \"whiteboard\", \"indexUrl\": \"\","
            + " \"currentPage\": 1, \"totalPage\": 1}]";

    final ClassRoomBackend backend;
    final ActivityController<LiveRoomActivity> room;

    RoomVisit() throws Exception {
        this(COCOS, 1);
    }

    /** On the media line of that type, an assistant or a student ("ada") whose device check passed before. */
    RoomVisit(int lineType, boolean assistant) throws Exception {
        this(", \"lineType\": " + lineType, assistant ? 1 : 0);
    }

    /**
     * A visit in the role of that item of the login screen's list (0 student, 1 assistant); more
     * is the room's further fields (JSON, after a comma; a field given again overrides) or "", and themes the description's.
     */
    RoomVisit(String more, int role, String... themes) throws Exception {
        // on a media line named for the visit, as in the start: only waiting moves the clock, so an endless
        // animation (a tile's) doesn't keep a screen's setup busy
        ShadowChoreographer.setPaused(more.contains("\"lineType\""));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        backend = ClassRoomBackend.start("{\"rooms\": {\"11103\": {\"password\": \"1\", \"courseState\": 1,"
                + " \"initCheck\": {\"signal\": true}, \"teacher\": {\"userId\": 9001}" + more + "}}, \"themes\": ["
                + String.join(",", themes) + "]}");
        AppConfig.API_HOST = AppConfig.GATEWAY_HOST = AppConfig.DATA_HOST = backend.url();
        if (role == 0) {
            app.getSharedPreferences("device_detect", Context.MODE_PRIVATE).edit().putBoolean("device_detect_result", true).commit();
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cdRole).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(role);
        if (role == 0) {
            ((EditText) login.findViewById(R.id.etUserName)).setText("ada");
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

    /** The student's own user state as the teacher sends it (cmd 4), with its chat and board rights. */
    void teacherSendsMyState(int enableChat, int grantBoard) {
        teacherSends("{\"cmd\": 4, \"content\": \"[{\\\"userId\\\":" + LiveRoom.getInstance().getUserId() + ",\\\"role\\\":1,"
                + "\\\"uuid\\\":\\\"" + LiveRoom.getInstance().getRoomInfo().line.uuId + "\\\",\\\"enableVideo\\\":1,\\\"enableAudio\\\":1,"
                + "\\\"enableChat\\\":" + enableChat + ",\\\"grantBoard\\\":" + grantBoard + ",\\\"grantMouse\\\":0,\\\"enableSecrecy\\\":0,"
                + "\\\"grantAudio\\\":1,\\\"grantVideo\\\":1,\\\"grantHat\\\":0,\\\"platformState\\\":0}]\"}");
    }

    /** The teacher shows the whiteboard (cmd 9) and lets the student draw on it (cmd 4): its board, once its tools show. */
    View grantedBoard() {
        View layout = room.get().findViewById(com.lorlavio.liveroom.R.id.courseDrawView);
        View board = layout.findViewById(com.lorlavio.liveroom.R.id.drawView);
        teacherSends("{\"cmd\": 9, \"content\": \"{\\\"type\\\":\\\"0\\\",\\\"courseIndex\\\":502,\\\"coursewareId\\\":502,"
                + "\\\"pageIndex\\\":1,\\\"totalPage\\\":1}\"}");
        teacherSendsMyState(1, 1);
        waitFor(() -> board.getWidth() > 0 && layout.findViewById(com.lorlavio.liveroom.R.id.whiteboardToolView).isShown());
        return board;
    }

    /** Whether the backend got, from a student, a line that contains all of these parts. */
    boolean received(String... parts) {
        return backend.received().stream().anyMatch(line -> java.util.Arrays.stream(parts).allMatch(line::contains));
    }

    /** The teacher enters the room and joins its media channel (as the start's @teacherjoins), sending video and audio. */
    Channels.Member teacherJoins(String name) {
        waitFor(() -> !backend.online("11103").isEmpty());
        Map<String, String> media = backend.teacherEnters("11103", name);
        Channels.Member teacher = Channels.join(media.get("channel"), media.get("uid"), name,
                media.get("channel") + "_" + media.get("uid"), null);
        teacher.publish(115, 15, 48);
        return teacher;
    }

    /** The video container of the tile named so, once it holds a video view; null if none comes. */
    ViewGroup video(String name) {
        ViewGroup[] found = new ViewGroup[1];
        waitFor(() -> (found[0] = video(room.get().getWindow().getDecorView(), name)) != null);
        return found[0];
    }

    private static ViewGroup video(View view, String name) {
        if (view.getId() == com.lorlavio.liveroom.R.id.tvName && name.contentEquals(((TextView) view).getText())) {
            for (View tile = view; tile.getParent() instanceof View; tile = (View) tile.getParent()) {
                ViewGroup video = tile.findViewById(com.lorlavio.liveroom.R.id.agoravideoView);
                if (video != null) {
                    return video.getChildCount() > 0 ? video : null;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = video(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void leave() {
        room.pause().stop().destroy();
        backend.stop();
    }

    static void waitFor(BooleanSupplier condition) {
        RealTime.waitFor(condition, 30_000);
    }
}
