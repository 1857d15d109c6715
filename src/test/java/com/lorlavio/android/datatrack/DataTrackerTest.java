/*
 * Checks that an event logged through DataTracker reaches the backend's report endpoint with the
 * common parameters and its extras. Before each test a fresh ClassRoomBackend starts and
 * ApiServiceHelper is pointed at its URL, so uploads go to it; after each test the backend stops.
 * The test sets the parameters, initialises the config and logs one event. It then pumps the
 * Robolectric main looper and sleeps in a loop until a report holding the event arrives or 15
 * seconds pass.
 */
package com.lorlavio.android.datatrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlavio.liveroom.service.ApiServiceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import classroom.backend.ClassRoomBackend;

/** Event tracking: logged events are stored, then uploaded in batches to the data host. */
@RunWith(RobolectricTestRunner.class)
public class DataTrackerTest {
    /**
     * A new backend per test, stopped in stopBackend, so reports from one test never show up in
     * another.
     */
    private ClassRoomBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = ClassRoomBackend.start("{\"rooms\": {}, \"tracking\": {\"reportRate\": 1}}");
        // as the Flutter side's enterClassRoom sets it up, with the data host on this machine
        ApiServiceHelper.setup(RuntimeEnvironment.getApplication(), backend.url(), "");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void loggedRoomEventsReachTheReportEndpointWithTheCommonParams() throws Exception {
        // what LiveRoom puts in when a join starts
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "1001");
        params.put("role", 1);
        params.put("roomId", "r1");
        params.put("sdkVersion", "1.8.46");
        // The parameters are put before the event is logged; the roomId and userId checks on the
        // report below depend on them.
        DataTracker.putParams(params);
        DataTracker.initConfig();
        Map<String, Object> extras = new HashMap<>();
        extras.put("duration", 120);
        DataTracker.log("ROOM_ENTER_REQ", null, extras);

        // System.nanoTime is monotonic, so a change of the wall clock cannot cut the 15-second
        // wait short or stretch it.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (events().isEmpty() && System.nanoTime() < end) {
            // Runs the main-thread tasks due in the next 100 ms; the real sleep gives the upload's
            // background work time to finish. The loop stops at the first matching event.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        List<Map<String, Object>> sent = events();
        // Exactly one matching event is required, so a repeated upload also fails; the message
        // lists every report body the backend received.
        assertEquals(String.valueOf(backend.reports().stream().map(r -> r.body).collect(Collectors.toList())), 1, sent.size());
        ClassRoomBackend.Report report = backend.reports().get(0);
        assertEquals("r1", report.param("roomId"));
        assertEquals("1001", report.param("userId"));
        assertTrue(String.valueOf(sent.get(0)), String.valueOf(sent.get(0)).contains("duration"));
    }

    /**
     * Flattens the events of all reports and keeps those whose string form contains the event name
     * anywhere, not only in its name field.
     */
    private List<Map<String, Object>> events() {
        return backend.reports().stream().flatMap(r -> r.events().stream())
                .filter(e -> String.valueOf(e).contains("ROOM_ENTER_REQ"))
                .collect(Collectors.toList());
    }
}
