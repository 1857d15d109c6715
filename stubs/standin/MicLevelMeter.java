package standin;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shared by the RTC SDK stand-ins (TRTC, TkCloud): the microphone capture that their local-audio
 * start opens, read only for its level. Each tick drains what the microphone recorded
 * since the last one and hands its peak (0 to 32767) to the listener on the main thread.
 */
public final class MicLevelMeter {
    public interface Listener {
        void onLevel(int peak);
    }

    private static final int SAMPLE_RATE = 16000;
    private final String threadName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AudioRecord record;
    private ScheduledExecutorService ticker;

    public MicLevelMeter(String threadName) {
        this.threadName = threadName;
    }

    /** Opens and starts the microphone; false when it can't be had (no device or no permission). */
    public synchronized boolean open() {
        if (record != null) {
            return true;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, SAMPLE_RATE));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                return false;
            }
            audioRecord.startRecording();
            record = audioRecord;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public synchronized boolean isOpen() {
        return record != null;
    }

    /** Reports every intervalMs while the microphone is open; 0 or a null listener stops reporting. */
    public synchronized void report(int intervalMs, Listener listener) {
        if (ticker != null) {
            ticker.shutdownNow();
            ticker = null;
        }
        if (intervalMs <= 0 || listener == null || record == null) {
            return;
        }
        ticker = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, threadName));
        ticker.scheduleAtFixedRate(() -> {
            int peak = readPeak(intervalMs);
            if (peak >= 0) {
                main.post(() -> listener.onLevel(peak));
            }
        }, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void close() {
        report(0, null);
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
            record = null;
        }
    }

    /** Peak of the samples recorded over about one interval, or -1 once the microphone is closed. */
    private synchronized int readPeak(int intervalMs) {
        if (record == null) {
            return -1;
        }
        short[] buffer = new short[1024];
        int left = SAMPLE_RATE * intervalMs / 1000;
        int peak = 0;
        while (left > 0) {
            int read = record.read(buffer, 0, Math.min(buffer.length, left), AudioRecord.READ_NON_BLOCKING);
            if (read <= 0) {
                break;
            }
            for (int i = 0; i < read; i++) {
                peak = Math.max(peak, Math.abs((int) buffer[i]));
            }
            left -= read;
        }
        return Math.min(peak, Short.MAX_VALUE);
    }
}
