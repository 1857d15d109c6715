package com.example.connectapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorvebex.DorveBex;
import com.fennevan.FenneVan;
import com.lorlavio.android.datatrack.config.Const;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import classroom.backend.ClassRoomBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The start (see README): launches the app's launcher activity under Robolectric and does Dart's
 * part. Each line of the file named by -Dcalls is "channel method [JSON arguments]", or a person's
 * action: "@click id", "@text id value", "@item n" (in the open list dialog), "@back", "@wait ms",
 * or Unity's: "@unity method [JSON values]" on the speech bridge FenneVan, or the room's teacher's:
 * "@teacher roomId {"cmd": n, "content": "..."} sent through the backend ("{me}" is the entered user's id); "$SERVER" stands for a file server on
 * 127.0.0.1 that serves the calls file's folder, "$FOLDER" for that folder's path. After each line it prints the answer
 * (or that none came), what the app started or showed, and the foreground screen, saved as a PNG
 * under target/start/. -Drooms=file starts the class-room backend stand-in with that room description
 * and points the app's hosts at it. Every permission the app asks for is granted.
 * The machine's devices are those of {@link Devices}; in an action, "{heard}" stands for the name
 * of the clip the speaker played last ("dog" for raw/dog). -Dattach=class,... attaches v2 FlutterPlugins on an engine of their own, hosted by a ComponentActivity; a closed screen's result goes back to the one below.
 * Not part of the test run: mvn test leaves it out unless -Dtest=AppStart names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PrintJobRecorder.class, Devices.Lens.class}, qualifiers = "w800dp-h480dp-land")
public class AppStart {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final FlutterEngine engine = new FlutterEngine();
    private DartExecutor dart;
    private int step;
    private int toasts;
    private Dialog lastDialog;
    private int printJobs;
    private ClassRoomBackend backend;
    private int reports;
    private int detections;
    private int toUnity;
    /** Calls not answered yet, with what was called: an answer that comes later is printed then. */
    private final Map<DartExecutor.Reply, String> pending = new LinkedHashMap<>();

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // the person allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pm.getPackageInfo(app, PackageManager.GET_PERMISSIONS).requestedPermissions);
        Devices.camera();
        Devices.backCamera();
        Devices.microphone();
        Devices.speaker();
        String rooms = System.getProperty("rooms");
        backend = rooms == null ? null : ClassRoomBackend.start(Paths.get(rooms));
        if (backend != null) {
            // the hosts pointed at this machine, as the login screen's environment switch points them
            AppConfig.API_HOST = AppConfig.GATEWAY_HOST = AppConfig.DATA_HOST = backend.url();
            Const.setDataHost(backend.url());
            System.out.println("class-room backend " + backend.url() + " with " + rooms);
        }
        Intent launch = pm.getLaunchIntentForPackage(app);
        Activity launcher = open(launch);
        if (launcher == null) {
            return;
        }
        dart = ((FlutterActivity) launcher).getDartExecutor();
        if (!System.getProperty("attach", "").isBlank()) {
            // the v2 host: a ComponentActivity that attaches its plug-ins while it is being created
            ActivityController<ComponentActivity> host = Robolectric.buildActivity(ComponentActivity.class).create();
            for (String name : System.getProperty("attach").split(",")) {
                attach(name.trim(), host.get());
            }
            screens.push(host.start().postCreate(null).resume().visible());
        }
        report();
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        HttpServer files = serve(Paths.get(calls).toAbsolutePath().getParent());
        String server = "http://127.0.0.1:" + files.getAddress().getPort();
        for (String line : Files.readAllLines(Paths.get(calls))) {
            line = line.trim().replace("$SERVER", server).replace("$FOLDER", Paths.get(calls).toAbsolutePath().getParent().toString());
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.startsWith("@")) {
                act(line);
                idle(300);
            } else {
                call(line);
            }
            report();
        }
        files.stop(0);
        if (backend != null) {
            backend.stop();
        }
    }

    private static HttpServer serve(Path folder) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private void attach(String name, Activity activity) throws Exception {
        Class<?> type = Class.forName(name);
        Object plugin;
        try {
            plugin = type.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            plugin = type.getConstructor(Activity.class).newInstance(activity);
        }
        ((FlutterPlugin) plugin).onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), engine));
        if (plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding(activity));
        }
        System.out.println("attached " + name);
    }

    private void call(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        Object arguments = parts.length > 2 ? decode(new JSONTokener(parts[2]).nextValue()) : null;
        // an attached plug-in answers its channel, also where the launcher has one of that name
        DartExecutor target = engine.getDartExecutor().listensOn(parts[0]) ? engine.getDartExecutor() : dart;
        DartExecutor.Reply reply = target.send(parts[0], parts[1], arguments);
        RealTime.waitFor(() -> reply.answer() != null, Long.getLong("wait", 3000));
        System.out.println("< " + (reply.answer() == null ? "(no answer)" : reply.answer()));
        if (reply.answer() == null) {
            pending.put(reply, parts[0] + " " + parts[1]);
        }
    }

    /** JSON as Flutter's standard codec hands it to Java: maps, lists, strings, numbers, booleans. */
    private static Object decode(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(decode(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private void act(String line) {
        String[] parts = line.replace("{heard}", Devices.heard).split("\\s+", 3);
        Activity top = screens.peek().get();
        switch (parts[0]) {
            case "@click":
                view(top, parts[1]).performClick();
                break;
            case "@text":
                ((TextView) view(top, parts[1])).setText(parts.length > 2 ? parts[2] : "");
                break;
            case "@item":
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(parts[1]));
                break;
            case "@drag":
                drag(view(top, parts[1]), parts[2].split("\\s+"));
                break;
            case "@back":
                top.onBackPressed();
                break;
            case "@unity":
                unity(top, parts[1], parts.length > 2 ? parts[2] : "[]");
                break;
            case "@teacher":
                System.out.println("  teacher sent " + backend.sendAsTeacher(parts[1],
                        parts[2].replace("{me}", String.valueOf(LiveRoom.getInstance().getUserId()))));
                break;
            case "@wait":
                idle(Long.parseLong(parts[1]));
                break;
            default:
                System.out.println("  unknown action " + parts[0]);
        }
    }

    /**
     * Unity's part: calls the speech bridge FenneVan with the JSON values in order; a Context
     * parameter gets the screen, a byte[] the bytes of the file named.
     */
    private static void unity(Activity screen, String method, String arguments) {
        try {
            JSONArray values = new JSONArray(arguments);
            for (Method candidate : FenneVan.class.getMethods()) {
                Class<?>[] types = candidate.getParameterTypes();
                long given = Arrays.stream(types).filter(type -> type != Context.class).count();
                if (!candidate.getName().equals(method) || given != values.length()) {
                    continue;
                }
                Object[] args = new Object[types.length];
                for (int i = 0, v = 0; i < types.length; i++) {
                    args[i] = types[i] == Context.class ? screen
                            : types[i] == byte[].class ? Files.readAllBytes(Paths.get(values.getString(v++)))
                            : values.get(v++);
                }
                candidate.invoke(FenneVan.getInstance(), args);
                return;
            }
            System.out.println("  FenneVan has no " + method + " taking " + values.length() + " values");
        } catch (Exception e) {
            System.out.println("  " + e);
        }
    }

    /** "@drag id x1 y1 x2 y2": a finger put down at (x1, y1) in the view's pixels, moved to (x2, y2) in ten steps and lifted. */
    private static void drag(View view, String[] at) {
        float x1 = Float.parseFloat(at[0]), y1 = Float.parseFloat(at[1]), x2 = Float.parseFloat(at[2]), y2 = Float.parseFloat(at[3]);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** idName, or parent/idName for a view inside an included layout; a showing dialog is searched first. */
    private static View view(Activity activity, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(activity, dialog.getWindow().getDecorView(), idName) : null;
        return found != null ? found : find(activity, activity.getWindow().getDecorView(), idName);
    }

    private static View find(Activity activity, View found, String idName) {
        for (String name : idName.split("/")) {
            found = found == null ? null : found.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        }
        return found;
    }

    private static void idle(long millis) {
        RealTime.idle(millis);
    }

    private Activity open(Intent intent) {
        ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        Class<? extends Activity> type;
        try {
            type = component == null ? null : Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("  " + component.getClassName() + " is not in the build yet");
            return null;
        }
        if (type == null) {
            System.out.println("  intent for another app: " + intent);
            return null;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.push(controller);
        return controller.get();
    }

    private void report() throws Exception {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  started " + started + (started.getExtras() == null ? "" : " " + started.getExtras()));
            open(started);
        }
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            ActivityController<? extends Activity> closed = screens.pop();
            closed.pause().stop().destroy();
            System.out.println("  closed " + closed.get().getClass().getName());
            try {
                shadowOf(screens.peek().get()).receiveResult(closed.getIntent(),
                        shadowOf(closed.get()).getResultCode(), shadowOf(closed.get()).getResultIntent());
            } catch (RuntimeException notForResult) {
                // not started for a result
            }
            screens.peek().resume();
        }
        Devices.surfaces(screens.peek().get().getWindow().getDecorView());
        idle(100);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
        for (; printJobs < PrintJobRecorder.JOBS.size(); printJobs++) {
            PrintJobRecorder.Job job = PrintJobRecorder.JOBS.get(printJobs);
            System.out.println("  print job " + job.name + (job.bitmap == null ? "" : " " + job.bitmap.getWidth() + "x" + job.bitmap.getHeight()));
        }
        for (; backend != null && reports < backend.reports().size(); reports++) {
            ClassRoomBackend.Report report = backend.reports().get(reports);
            System.out.println("  tracked " + report.category + ": " + report.events().size() + " events");
        }
        for (Iterator<Map.Entry<DartExecutor.Reply, String>> calls = pending.entrySet().iterator(); calls.hasNext(); ) {
            Map.Entry<DartExecutor.Reply, String> waiting = calls.next();
            if (waiting.getKey().answer() != null) {
                System.out.println("< " + waiting.getKey().answer() + " (answer to " + waiting.getValue() + ")");
                calls.remove();
            }
        }
        for (List<String> sent = DorveBex.getInstance().sent(); toUnity < sent.size(); toUnity++) {
            System.out.println("  to Unity: " + sent.get(toUnity));
        }
        for (; backend != null && detections < backend.detections().size(); detections++) {
            Map<String, Object> checks = new TreeMap<>(backend.detections().get(detections));
            checks.keySet().removeIf(key -> !key.contains("Pass"));
            System.out.println("  device check posted: " + checks);
        }
        Activity top = screens.peek().get();
        View root = top.getWindow().getDecorView();
        File png = new File("target/start", String.format("%02d-%s.png", step++, top.getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + top.getClass().getName() + " " + texts(root, new ArrayList<>()) + " -> " + png);
    }

    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
