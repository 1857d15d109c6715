package com.zalnotra.weplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.connectapp.Devices;
import com.example.connectapp.MainActivity;
import com.fenlarix.chinese.plugin.VelmeRenPlugin;
import com.zalnotra.R;
import com.zalnotra.weplayer.weplayer.DefinitionWeVideoView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Watching a class's recording: the TalkCloud channel's joinPlayBackRoom opens the playback screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackMp4ActivityTest {
    @Test
    public void aPlaybackRoomPlaysTheRecordingUntilThePersonLeaves() {
        Devices.speaker();
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = new FlutterEngine();
        new VelmeRenPlugin(host).onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(host, engine));
        String recording = new File("examples/speech.wav").getAbsolutePath();

        engine.getDartExecutor().send("tkcloud.lorlavio.com/channel", "joinPlayBackRoom",
                Map.of("path", recording, "tkClassId", "889900", "userId", "1001", "recordTitle", "Lesson 12"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayBackMp4Activity.class.getName(), started.getComponent().getClassName());
        PlayBackMp4Activity screen = Robolectric.buildActivity(PlayBackMp4Activity.class, started).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        DefinitionWeVideoView video = screen.findViewById(R.id.dwv_1);
        assertTrue(video.isPlaying());
        screen.onDissmissVideo();
        assertTrue(screen.isFinishing());
        assertEquals(false, video.isPlaying());
    }
}
