/*
 * Mimics the SingSound engine's calls without a native engine: every call runs in order on one
 * daemon worker, a start is refused while another evaluation runs, and the listener's
 * onFrontVadTimeOut, onBackVadTimeOut, onRecordLengthOut and onPlayCompeleted are never raised by
 * this stub.
 */
package com.xs;

import android.content.Context;
import android.util.Log;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.xs.impl.OnRealTimeResultListener;
import com.xs.impl.WarrantIdNeedUpdateCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the SingSound speech evaluation engine (the SDK can't be had here). The engine is
 * made from an init config that must carry an app key and a secret key (the engine makes none);
 * a warrant set through setAuthInfo is checked at every start, and a missing id or a passed expiry
 * (seconds) calls the warrant callback and ends with an error. In custom-audio mode the caller records
 * and feeds 16 kHz mono 16-bit PCM (a WAV header is skipped); each chunk is echoed to onRecordingBuffer,
 * its volume to onUpdateVolume (unless disabled) and the running duration and level to onRealTimeEval.
 * Stop answers a result computed from the start config's reference text and the audio: the voiced
 * span (20 ms frames above -40 dBFS) is shared evenly among the text's words (Chinese and Japanese
 * characters one by one), each scored by how much of its share was voiced, on the request's rank; integrity
 * compares the voiced time with the time the text needs (0.4 s a word, 0.3 s a character). This is not
 * pronunciation scoring: no acoustic model is here. No VAD is run. Callbacks come on the engine's thread.
 */
public class SingEngine {
    private static final String TAG = "SingEngine";
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME = SAMPLE_RATE / 50;
    private static final double VOICED_RMS = 32768 * 0.01;
    private static final double SECONDS_PER_WORD = 0.4;
    private static final double SECONDS_PER_CHAR = 0.3;

    private static final int ERR_NO_KEY = 60001;
    private static final int ERR_RESOURCE = 60002;
    private static final int ERR_NOT_CREATED = 60003;
    private static final int ERR_WARRANT = 60004;
    private static final int ERR_START_CFG = 60005;
    private static final int ERR_NOT_STARTED = 60006;
    private static final int ERR_AUDIO_FILE = 60007;
    private static final int ERR_BUSY = 60008;

    private final Context context;
    // one thread at a time, in order; it ends when idle, so a deleted or dropped engine leaves none behind
    private final ExecutorService worker = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
        Thread thread = new Thread(r, "SingEngine");
        thread.setDaemon(true);
        return thread;
    });
    private OnRealTimeResultListener listener;
    private WarrantIdNeedUpdateCallback warrantCallback;
    private String nativeZipPath;
    private AudioTypeEnum audioType = AudioTypeEnum.WAV;
    private CoreProvideTypeEnum serverType = CoreProvideTypeEnum.NATIVE;
    private OffLineSourceEnum offLineSource = OffLineSourceEnum.SOURCE_BOTN;
    private boolean log;
    private long logLevel;
    private boolean volumeEnabled = true;
    private int vadEnable = 1;
    private boolean openVad;
    private String warrantId;
    private long warrantExpireAt;
    private JSONObject initCfg;
    private JSONObject startCfg;
    private boolean created;
    // the running custom-audio session, touched on the worker only
    private boolean started;
    private JSONObject sessionCfg;
    private ByteArrayOutputStream audio;
    private boolean headerChecked;

    private SingEngine(Context context) {
        this.context = context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setUserNativeZipPath(String path) {
        nativeZipPath = path;
    }

    public void setListener(OnRealTimeResultListener listener) {
        this.listener = listener;
    }

    public void setAudioType(AudioTypeEnum type) {
        audioType = type;
    }

    public void setServerType(CoreProvideTypeEnum type) {
        serverType = type;
    }

    public void setOffLineSource(OffLineSourceEnum source) {
        offLineSource = source;
    }

    /** Console log on or off; the stand-in keeps no log file, so the second flag is only kept in the config. */
    public void switchLog(boolean console, boolean file) {
        log = console;
    }

    public void setLogLevel(long level) {
        logLevel = level;
    }

    public void disableVolume() {
        volumeEnabled = false;
    }

    public void setWarrantIdNeedUpdateCallback(WarrantIdNeedUpdateCallback callback) {
        warrantCallback = callback;
    }

    public void setVadEnable(int enable) {
        vadEnable = enable;
    }

    /**
     * The resource path is ignored. Like vadEnable, openVad only reaches the init config that
     * buildInitJson writes, so turning VAD on changes no callback or result here.
     */
    public void setOpenVad(boolean open, String resourcePath) {
        openVad = open;
    }

    public synchronized void setAuthInfo(String warrantId, long expireAt) {
        this.warrantId = warrantId == null ? "" : warrantId;
        this.warrantExpireAt = expireAt;
        log("warrant set, expires at " + expireAt);
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appKey", appKey);
        json.put("secretKey", secretKey);
        json.put("provideType", serverType.name());
        json.put("offLineSource", offLineSource.name());
        json.put("nativeZipPath", nativeZipPath);
        json.put("vadEnable", vadEnable);
        json.put("openVad", openVad);
        json.put("logLevel", logLevel);
        return json;
    }

    public synchronized void setNewCfg(JSONObject cfg) {
        initCfg = cfg;
    }

    public void createEngine() {
        worker.execute(() -> {
            JSONObject cfg;
            synchronized (this) {
                cfg = initCfg;
            }
            if (cfg == null || cfg.optString("appKey").isEmpty() || cfg.optString("secretKey").isEmpty()) {
                end(ERR_NO_KEY, "the init config has no appKey or secretKey");
                return;
            }
            if (nativeZipPath != null && !nativeZipPath.isEmpty() && !new File(nativeZipPath).exists()) {
                end(ERR_RESOURCE, "native resource not found: " + nativeZipPath);
                return;
            }
            synchronized (this) {
                created = true;
            }
            log("engine created for appKey " + cfg.optString("appKey") + " (" + serverType + ")");
            if (listener != null) {
                listener.onReady();
            }
        });
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        JSONObject app = new JSONObject();
        app.put("userId", userId);
        JSONObject audio = new JSONObject();
        audio.put("audioType", audioType.name().toLowerCase(Locale.ROOT));
        audio.put("sampleRate", SAMPLE_RATE);
        audio.put("channel", 1);
        audio.put("sampleBytes", 2);
        JSONObject json = new JSONObject();
        json.put("app", app);
        json.put("audio", audio);
        json.put("request", request);
        return json;
    }

    public synchronized void setStartCfg(JSONObject cfg) {
        startCfg = cfg;
    }

    public void startWithCustomAudio() {
        JSONObject cfg;
        synchronized (this) {
            cfg = startCfg;
        }
        worker.execute(() -> {
            if (!mayStart(cfg)) {
                return;
            }
            started = true;
            sessionCfg = cfg;
            audio = new ByteArrayOutputStream();
            headerChecked = false;
            log("started " + cfg.optJSONObject("request"));
            if (listener != null) {
                listener.onBegin();
            }
        });
    }

    public void ssoundFeedWithCustomAudio(byte[] data, int size) {
        byte[] chunk = new byte[Math.max(0, Math.min(size, data.length))];
        System.arraycopy(data, 0, chunk, 0, chunk.length);
        worker.execute(() -> {
            if (!started) {
                log("audio fed without a start: dropped " + chunk.length + " bytes");
                return;
            }
            byte[] pcm = chunk;
            if (!headerChecked) {
                headerChecked = true;
                pcm = stripWavHeader(chunk);
            }
            audio.write(pcm, 0, pcm.length);
            if (listener == null) {
                return;
            }
            listener.onRecordingBuffer(chunk, chunk.length);
            int volume = volume(pcm, 0, pcm.length);
            if (volumeEnabled) {
                listener.onUpdateVolume(volume);
            }
            try {
                JSONObject realTime = new JSONObject();
                realTime.put("duration", audio.size() / 2 * 1000L / SAMPLE_RATE);
                realTime.put("volume", volume);
                realTime.put("refText", request(sessionCfg).optString("refText"));
                listener.onRealTimeEval(realTime);
            } catch (JSONException e) {
                Log.e(TAG, "real-time result", e);
            }
        });
    }

    public void stopWithCustomAudio() {
        worker.execute(() -> {
            if (!started) {
                end(ERR_NOT_STARTED, "stop without a started evaluation");
                return;
            }
            started = false;
            byte[] pcm = audio.toByteArray();
            audio = null;
            if (listener != null) {
                listener.onRecordStop();
            }
            answer(sessionCfg, pcm);
        });
    }

    public void cancelWithCustomAudio() {
        worker.execute(() -> {
            if (started) {
                log("cancelled after " + audio.size() + " bytes");
            }
            started = false;
            audio = null;
        });
    }

    /** Evaluates a recorded file (16 kHz mono 16-bit PCM, or WAV) against the start config. */
    public void startWithPCM(String path) {
        JSONObject cfg;
        synchronized (this) {
            cfg = startCfg;
        }
        worker.execute(() -> {
            if (!mayStart(cfg)) {
                return;
            }
            byte[] pcm;
            try (InputStream in = new FileInputStream(path)) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                pcm = stripWavHeader(buffer.toByteArray());
            } catch (IOException | RuntimeException e) {
                end(ERR_AUDIO_FILE, "can't read audio file: " + path);
                return;
            }
            if (listener != null) {
                listener.onBegin();
            }
            answer(cfg, pcm);
        });
    }

    public void delete() {
        worker.execute(() -> {
            synchronized (this) {
                created = false;
            }
            started = false;
            audio = null;
            log("engine deleted");
        });
    }

    /** The checks before an evaluation: a created engine, a valid warrant if one was set, a request with a core type. */
    private boolean mayStart(JSONObject cfg) {
        String id;
        long expireAt;
        synchronized (this) {
            if (!created) {
                end(ERR_NOT_CREATED, "engine not created");
                return false;
            }
            id = warrantId;
            expireAt = warrantExpireAt;
        }
        if (id != null && (id.isEmpty() || expireAt <= System.currentTimeMillis() / 1000)) {
            if (warrantCallback != null) {
                warrantCallback.onWarrantIdNeedUpdate();
            }
            end(ERR_WARRANT, id.isEmpty() ? "warrant id missing" : "warrant expired at " + expireAt);
            return false;
        }
        if (started) {
            end(ERR_BUSY, "an evaluation is already running");
            return false;
        }
        if (cfg == null || request(cfg).optString("coreType").isEmpty()) {
            end(ERR_START_CFG, "the start config has no coreType");
            return false;
        }
        return true;
    }

    private void answer(JSONObject cfg, byte[] pcm) {
        try {
            JSONObject result = evaluate(cfg, pcm);
            log("result " + result);
            if (listener != null) {
                listener.onResult(result);
            }
        } catch (JSONException e) {
            end(ERR_START_CFG, "result: " + e.getMessage());
        }
    }

    private JSONObject evaluate(JSONObject cfg, byte[] pcm) throws JSONException {
        JSONObject request = request(cfg);
        String refText = request.optString("refText");
        int rank = request.optInt("rank", 100);
        int samples = pcm.length / 2;
        int frames = samples / FRAME;
        boolean[] voiced = new boolean[frames];
        int first = -1;
        int last = -1;
        int voicedFrames = 0;
        for (int f = 0; f < frames; f++) {
            voiced[f] = rms(pcm, f * FRAME * 2, FRAME * 2) >= VOICED_RMS;
            if (voiced[f]) {
                voicedFrames++;
                if (first < 0) {
                    first = f;
                }
                last = f;
            }
        }
        List<String> units = units(refText);
        double needed = 0;
        for (String unit : units) {
            needed += unit.codePoints().anyMatch(SingEngine::isCharScript) ? SECONDS_PER_CHAR : SECONDS_PER_WORD;
        }
        double voicedSeconds = voicedFrames * (double) FRAME / SAMPLE_RATE;

        JSONArray details = new JSONArray();
        double scoreSum = 0;
        int span = first < 0 ? 0 : last - first + 1;
        for (int i = 0; i < units.size(); i++) {
            int from = first < 0 ? 0 : first + span * i / units.size();
            int to = first < 0 ? 0 : first + span * (i + 1) / units.size();
            int voicedInShare = 0;
            for (int f = from; f < to; f++) {
                if (voiced[f]) {
                    voicedInShare++;
                }
            }
            int score = to > from ? Math.round((float) rank * voicedInShare / (to - from)) : 0;
            scoreSum += score;
            JSONObject detail = new JSONObject();
            detail.put("text", units.get(i));
            detail.put("score", score);
            detail.put("start", from * 1000L * FRAME / SAMPLE_RATE);
            detail.put("end", to * 1000L * FRAME / SAMPLE_RATE);
            details.put(detail);
        }
        double integrity = needed > 0 ? Math.min(1, voicedSeconds / needed) : 0;
        double fluency = span > 0 ? (double) voicedFrames / span : 0;
        double wordAverage = units.isEmpty() ? 0 : scoreSum / units.size();

        JSONObject result = new JSONObject();
        result.put("overall", Math.round(wordAverage * integrity));
        result.put("integrity", Math.round(rank * integrity));
        result.put("fluency", Math.round(rank * fluency));
        result.put("rank", rank);
        result.put("duration", String.format(Locale.ROOT, "%.2f", samples / (double) SAMPLE_RATE));
        result.put("volume", volume(pcm, 0, pcm.length));
        result.put("details", details);

        JSONObject json = new JSONObject();
        json.put("tokenId", UUID.randomUUID().toString().replace("-", ""));
        json.put("userId", cfg.optJSONObject("app") == null ? "" : cfg.optJSONObject("app").optString("userId"));
        json.put("coreType", request.optString("coreType"));
        json.put("refText", refText);
        json.put("eof", 1);
        json.put("params", cfg);
        json.put("result", result);
        return json;
    }

    private static JSONObject request(JSONObject cfg) {
        JSONObject request = cfg == null ? null : cfg.optJSONObject("request");
        return request == null ? new JSONObject() : request;
    }

    /** The text's words; a word in a script written without spaces (CJK) counts each character. Punctuation left out. */
    private static List<String> units(String text) {
        List<String> units = new ArrayList<>();
        for (String word : text.trim().split("\\s+")) {
            String bare = word.replaceAll("[^\\p{L}\\p{N}'-]", "");
            if (bare.isEmpty()) {
                continue;
            }
            if (bare.codePoints().anyMatch(SingEngine::isCharScript)) {
                bare.codePoints().filter(Character::isLetterOrDigit)
                        .forEach(c -> units.add(new String(Character.toChars(c))));
            } else {
                units.add(bare);
            }
        }
        return units;
    }

    private static boolean isCharScript(int c) {
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA;
    }

    /** The PCM after a RIFF/WAVE header's data chunk id and size, or the bytes as they are. */
    private static byte[] stripWavHeader(byte[] bytes) {
        if (bytes.length < 12 || bytes[0] != 'R' || bytes[1] != 'I' || bytes[2] != 'F' || bytes[3] != 'F'
                || bytes[8] != 'W' || bytes[9] != 'A' || bytes[10] != 'V' || bytes[11] != 'E') {
            return bytes;
        }
        int at = 12;
        while (at + 8 <= bytes.length) {
            int size = (bytes[at + 4] & 0xff) | (bytes[at + 5] & 0xff) << 8 | (bytes[at + 6] & 0xff) << 16 | (bytes[at + 7] & 0xff) << 24;
            if (bytes[at] == 'd' && bytes[at + 1] == 'a' && bytes[at + 2] == 't' && bytes[at + 3] == 'a') {
                int from = at + 8;
                byte[] pcm = new byte[bytes.length - from];
                System.arraycopy(bytes, from, pcm, 0, pcm.length);
                return pcm;
            }
            at += 8 + Math.max(0, size);
        }
        return new byte[0];
    }

    private static double rms(byte[] pcm, int offset, int length) {
        int count = 0;
        double sum = 0;
        for (int i = offset; i + 1 < offset + length && i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8);
            sum += (double) sample * sample;
            count++;
        }
        return count == 0 ? 0 : Math.sqrt(sum / count);
    }

    /** Level of 16-bit PCM on 0 to 100: dBFS from -100 to 0. */
    private static int volume(byte[] pcm, int offset, int length) {
        double rms = rms(pcm, offset, length);
        if (rms < 1) {
            return 0;
        }
        double db = 20 * Math.log10(rms / 32768);
        return (int) Math.max(0, Math.min(100, Math.round(100 + db)));
    }

    private void end(int code, String message) {
        log("error " + code + ": " + message);
        if (listener != null) {
            listener.onEnd(new ResultBody(code, message));
        }
    }

    private void log(String message) {
        if (log) {
            Log.d(TAG, message);
        }
    }
}
