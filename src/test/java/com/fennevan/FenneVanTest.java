/*
 * Drives FenneVan as an outside engine would and reads what it sends back from DorveBex's sent
 * list. The seen field counts messages already read, so next() hands them out one at a time, in
 * order. It pumps the main looper for up to 10 seconds for each new one and returns "(nothing)" on
 * timeout. init must run first, and every test starts only after its ready message has been taken.
 */
package com.fennevan;

import static org.junit.Assert.assertTrue;

import com.dorvebex.DorveBex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The speech bridge as Unity drives it: what it sends back through DorveBex. */
@RunWith(RobolectricTestRunner.class)
public class FenneVanTest {
    /**
     * Index of the next unread message, started at the current size because the DorveBex singleton
     * keeps messages from earlier tests.
     */
    private int seen;

    @Before
    public void unityInitsTheBridge() {
        seen = DorveBex.getInstance().sent().size();
        FenneVan.getInstance().init(RuntimeEnvironment.getApplication(), "a123", "s456", "", "student-7", false);
        assertTrue(next().startsWith("XSVoice.OnReady"));
    }

    private String next() {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        List<String> sent = DorveBex.getInstance().sent();
        while (sent.size() <= seen && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            sent = DorveBex.getInstance().sent();
        }
        return sent.size() > seen ? sent.get(seen++) : "(nothing)";
    }

    @Test
    public void aRecordingIsScoredAndTheResultReachesUnity() {
        // Scores a recorded file against the reference text; the result must echo that text as
        // refText.
        FenneVan.getInstance().startWithPcm("en.sent.score", "How are you today", "examples/speech.wav");

        String result = next();
        assertTrue(result, result.startsWith("XSAndroidVoice.ParseResult"));
        assertTrue(result, result.contains("\"refText\":\"How are you today\""));
    }

    @Test
    public void anUnreadableRecordingReachesUnityAsAnError() {
        FenneVan.getInstance().startWithPcm("en.sent.score", "How are you today", "examples/nothing.wav");

        // A recording that cannot be read comes back as a ParseError message, not a result.
        assertTrue(next().startsWith("XSAndroidVoice.ParseError"));
    }
}
