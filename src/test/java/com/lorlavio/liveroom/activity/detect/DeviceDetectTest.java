/*
 * Follows a student from LoginActivity through the device check to LiveRoomActivity, against a
 * local ClassRoomBackend with room 11103 (grayEnable false) and room 20001 (grayEnable true, two
 * languages and a robot greeting). Setup grants every permission the app asks for, resets
 * LiveRoom's entering flag, points the API, gateway and data hosts at the backend, and registers a
 * camera and a speaker; a test adds the microphone only when it needs one. Helpers find a view by
 * its layout and id names, click it, then idle, and waits give up after 15 seconds. stored reads
 * the saved result from shared preferences, and backend.detections holds the posted reports.
 */
package com.lorlavio.liveroom.activity.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.connectapp.Devices;
import com.example.connectapp.RealTime;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.activity.main.LiveRoomActivity;
import com.renroren.la_liveroom.LoginActivity;

import classroom.backend.ClassRoomBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The device check a student goes through before the class room: its pages, the stored result and the report. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetectTest {
    private ClassRoomBackend backend;
    /**
     * The check activity under test; view, shows and click all look up views in it.
     */
    private Activity check;

    @Before
    public void studentLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the app's manifest requests.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // LiveRoom.getInstance() outlives a single test, so entering is reset here rather than
        // left from an earlier test.
        LiveRoom.getInstance().entering = false;
        backend = ClassRoomBackend.start("{\"rooms\": {\"11103\": {\"grayEnable\": false}, \"20001\": {\"grayEnable\": true, \"lineType\": 3,"
                + " \"languages\": [{\"name\": \"English\", \"code\": \"en\"}, {\"name\": \"中文\", \"code\": \"zh\"}], \"robot\": {\"1001\": \"Hello\"}}}}");
        // A chained assignment: all three hosts get the one backend URL.
        AppConfig.API_HOST = AppConfig.GATEWAY_HOST = AppConfig.DATA_HOST = backend.url();
        Devices.camera();
        Devices.speaker();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Fills the class number and user name, then presses login. The array lets the lambda store
     * the started intent, and getNextStartedActivity removes what it returns, so each call sees a
     * new start.
     */
    private static Intent login(String room) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.renroren.la_liveroom.R.id.etClassNo)).setText(room);
        ((EditText) login.findViewById(com.renroren.la_liveroom.R.id.etUserName)).setText("ada");
        login.findViewById(com.renroren.la_liveroom.R.id.btnLogin).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private void openCheck() {
        Intent started = login("11103");
        // Room 11103, with grayEnable false, must open DeviceDetectActivity.
        assertEquals(DeviceDetectActivity.class.getName(), started.getComponent().getClassName());
        check = Robolectric.buildActivity(DeviceDetectActivity.class, started).setup().get();
        click("welcome_layout", "start");
    }

    /** The pages after the microphone: the person picks the clip the speaker played, then sees the result. */
    private void listenAndFinish() {
        click("microphone_layout", "pass");
        // heard is cleared first so the wait below only passes once a clip has played; its value
        // then names the choice to click as "ll_" plus that value.
        Devices.heard = "";
        click("voice_layout", "voice_container");
        waitFor(() -> !Devices.heard.isEmpty());
        click("voice_layout", "ll_" + Devices.heard);
        click("voice_layout", "next_step");
        // The check is over once the backend has received its report.
        waitFor(() -> !backend.detections().isEmpty());
    }

    @Test
    public void aPassedCheckIsStoredPostedAndLeadsIntoTheRoom() {
        // With a microphone registered, the microphone page shows success; the silent-microphone
        // test below leaves it out.
        Devices.microphone();
        openCheck();
        waitFor(() -> shows("network_layout", R.string.device_detect_network_success));
        click("network_layout", "pass");
        // The window's surfaces are set up before the camera page, with a second's idle for it to
        // show a picture.
        Devices.surfaces(check.getWindow().getDecorView());
        idle(1000);
        click("camera_layout", "pass");
        waitFor(() -> shows("microphone_layout", R.string.device_detect_microphone_success));
        listenAndFinish();

        assertEquals(true, stored());
        Map<String, Object> report = backend.detections().get(0);
        // Each of the five check flags in the report must be true.
        for (String key : new String[]{"netCheckPass", "cameraCheckPass", "micCheckPass", "speakerCheckPass", "itTestCheckPassBySys"}) {
            assertEquals(key, true, report.get(key));
        }
        assertEquals("11103", report.get("roomId"));

        // next_step on the result page must start LiveRoomActivity.
        click("result_layout_new", "next_step");
        assertEquals(LiveRoomActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSilentMicrophoneFailsTheWholeCheckEvenWhenThePersonGoesOn() {
        openCheck();
        click("network_layout", "pass");
        click("camera_layout", "pass");
        // Without a registered microphone the page shows failure, yet listenAndFinish still passes
        // on and finishes the check.
        waitFor(() -> shows("microphone_layout", R.string.device_detect_microphone_failed));
        listenAndFinish();

        assertEquals(false, stored());
        assertEquals(false, backend.detections().get(0).get("micCheckPass"));
        // One failed device makes the overall itTestCheckPassBySys false, and stored() is false
        // too.
        assertEquals(false, backend.detections().get(0).get("itTestCheckPassBySys"));
    }

    @Test
    public void theAiGuidedCheckGoesFromTheLanguageThroughTheDevicesToItsStoredAndPostedResult() {
        Devices.microphone();
        // The intent from room 20001's login opens the check with its language step.
        check = Robolectric.buildActivity(TXDeviceDetectActivity.class, login("20001")).setup().get();
        waitFor(() -> ((ListView) check.findViewById(R.id.lv_robot_chat_record)).getCount() > 0);
        GridView languages = check.findViewById(R.id.language_select_grid);
        // Position 1 in the grid, which holds English then 中文, picks zh, as the language check
        // below expects.
        languages.performItemClick(null, 1, 1);
        // the network (down: the TRTC stand-in has no test server) goes on by itself, then the camera and the microphone
        TextView next = check.findViewById(R.id.btn_next_center);
        // A 40-second limit, longer than waitFor's 15, for the steps to move on by themselves
        // until the button reads enter room; a timeout is not asserted, so the assertions below
        // fail instead.
        RealTime.waitFor(() -> next.getText().toString().equals(check.getString(R.string.device_detect_enter_room_button)), 40_000);
        next.performClick();
        waitFor(() -> !backend.detections().isEmpty());

        assertEquals("zh", LiveRoom.getInstance().getLanguage());
        // getAll().get yields null when the key is missing, so unlike stored() this checks that
        // false was actually written.
        assertEquals(false, RuntimeEnvironment.getApplication().getSharedPreferences("device_detect", Context.MODE_PRIVATE)
                .getAll().get("device_detect_result"));
        Map<String, Object> report = backend.detections().get(0);
        assertEquals(false, report.get("netCheckPass"));
        assertEquals("20001", report.get("roomId"));
        assertEquals(LiveRoomActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheAiGuidedCheckLeavesItsPendingTimersWithoutEffect() {
        check = Robolectric.buildActivity(TXDeviceDetectActivity.class, login("20001")).setup().get();
        waitFor(() -> ((ListView) check.findViewById(R.id.lv_robot_chat_record)).getCount() > 0);
        ((GridView) check.findViewById(R.id.language_select_grid)).performItemClick(null, 1, 1);
        // the failed network's countdown runs on to the camera step
        waitFor(() -> shows("network_layout", R.string.device_detect_network_failed));

        check.onBackPressed();

        // waitFor returning false means the hardware layout stayed hidden for all 15 seconds after
        // back was pressed.
        assertFalse(RealTime.waitFor(() -> check.findViewById(R.id.hardware_layout).getVisibility() == View.VISIBLE, 15_000));
    }

    /**
     * A missing key and a failed check both read as false here.
     */
    private boolean stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("device_detect", Context.MODE_PRIVATE)
                .getBoolean("device_detect_result", false);
    }

    /**
     * Ids are resolved by name in the app's package; the parent layout tells apart children that
     * share names such as pass, tips and next_step.
     */
    private View view(String layout, String id) {
        int parent = check.getResources().getIdentifier(layout, "id", check.getPackageName());
        return check.findViewById(parent).findViewById(check.getResources().getIdentifier(id, "id", check.getPackageName()));
    }

    private boolean shows(String layout, int tips) {
        return ((TextView) view(layout, "tips")).getText().toString().equals(check.getString(tips));
    }

    /**
     * Each click is followed by 300 ms of idling so the page can react before the next step.
     */
    private void click(String layout, String id) {
        view(layout, id).performClick();
        idle(300);
    }

    private static void idle(long millis) {
        RealTime.idle(millis);
    }

    /**
     * The wait's result is ignored: a timeout does not fail here, the assertion after it does.
     */
    private static void waitFor(BooleanSupplier condition) {
        RealTime.waitFor(condition, 15_000);
    }
}
