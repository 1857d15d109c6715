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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.dorvebex.DorveBex;
import com.fennevan.FenneVan;
import com.lorlavio.android.datatrack.config.Const;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.config.AppConfig;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.base.net.Net;

import classroom.backend.ClassRoomBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * action: "@click id", "@text id value", "@item n" (in the open list dialog), "@item n list [id]" (item n
 * of a list, or the view id in it), "@drag id x,y x,y ..." (a finger across the view, fractions of its size), "@back", "@wait ms",
 * or Unity's: "@unity method [JSON values]" on the speech bridge FenneVan, or the room's teacher's:
 * "@teacher roomId {"cmd": n, "content": "..."} sent through the backend ("{me}" is the entered user's id, "{uid}" its id on the media line, "{client}" its client id); "@js viewId Interface method [JSON values]" calls a web view's JavaScript interface as its page would (what web views load and evaluate is printed); and
 * "@teacherjoins roomId [name]": the teacher enters the room and joins its RTC channel (the stand-ins'
 * {@code standin.Channels}), sending video and audio, its stream named as the Zego provider names streams; "$SERVER" stands for a file server on
 * 127.0.0.1 that serves the calls file's folder, "$FOLDER" for that folder's path. After each line it prints the answer
 * (or that none came), what the app started or showed, and the foreground screen, saved as a PNG
 * under target/start/, with the stand-ins' log lines (tag "StandIn"). -Drooms=file starts the class-room backend stand-in with that room description
 * and points the app's hosts at it. Every permission the app asks for is granted.
 * The machine's devices are those of {@link Devices}; in an action, "{heard}" stands for the name
 * of the clip the speaker played last ("dog" for raw/dog). -Dattach=class,... attaches v2 FlutterPlugins on an engine of their own, hosted by a ComponentActivity; a closed screen's result goes back to the one below.
 * Not part of the test run: mvn test leaves it out unless -Dtest=AppStart names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PrintJobRecorder.class, WebViews.class, Devices.Lens.class}, qualifiers = "w800dp-h480dp-land")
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
    private int standIns;
    private int webLog;
    private int received;
    private PopupWindow lastPopup;
    /** Calls not answered yet, with what was called: an answer that comes later is printed then. */
    private final Map<DartExecutor.Reply, String> pending = new LinkedHashMap<>();

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // the person allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pm.getPackageInfo(app, PackageManager.GET_PERMISSIONS).requestedPermissions);
        // a frame doesn't move the clock: only waiting does, so a screen that opens while an endless
        // animation runs (a tile's, once the teacher is in the room) is set up without frames forever
        ShadowChoreographer.setPaused(true);
        Devices.camera();
        Devices.backCamera();
        Devices.microphone();
        Devices.speaker();
        String rooms = System.getProperty("rooms");
        String calls = System.getProperty("calls");
        HttpServer files = calls == null ? null : serve(Paths.get(calls).toAbsolutePath().getParent());
        String server = files == null ? "" : "http://127.0.0.1:" + files.getAddress().getPort();
        backend = rooms == null ? null : ClassRoomBackend.start(Files.readString(Paths.get(rooms)).replace("$SERVER", server));
        try {
            if (backend != null) {
                backend.https();
            }
        } catch (IOException e) {
            System.out.println("class-room backend: no HTTPS on 127.0.0.1:443 (" + e.getMessage() + "): a Flutter entry's hosts won't reach it");
        }
        if (backend != null) {
            // the hosts pointed at this machine, as the login screen's environment switch points them
            AppConfig.API_HOST = AppConfig.GATEWAY_HOST = AppConfig.DATA_HOST = backend.url();
            Const.setDataHost(backend.url());
            Net.host = backend.url();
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
        if (calls == null) {
            return;
        }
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
                click(view(top, parts[1]), parts[1]);
                break;
            case "@text":
                ((TextView) view(top, parts[1])).setText(parts.length > 2 ? parts[2] : "");
                break;
            case "@item":
                if (parts.length > 2) {
                    item(top, Integer.parseInt(parts[1]), parts[2]);
                    break;
                }
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(parts[1]));
                break;
            case "@drag":
                drag(view(top, parts[1]), parts[2].split("\\s+"));
                break;
            case "@back":
                // the back key closes a showing popup window first
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    break;
                }
                top.onBackPressed();
                break;
            case "@unity":
                unity(top, parts[1], parts.length > 2 ? parts[2] : "[]");
                break;
            case "@teacher":
                System.out.println("  teacher sent " + backend.sendAsTeacher(parts[1],
                        parts[2].replace("{me}", String.valueOf(LiveRoom.getInstance().getUserId()))
                                .replace("{client}", String.valueOf(LiveRoom.getInstance().getClientId()))
                                .replace("{uid}", LiveRoom.getInstance().getRoomInfo() == null ? "" : LiveRoom.getInstance().getRoomInfo().line.uuId)));
                break;
            case "@js":
                String[] page = parts[2].split("\\s+", 3);
                try {
                    System.out.println("  " + WebViews.call((WebView) view(top, parts[1]), page[0], page[1], page.length > 2 ? page[2] : "[]"));
                } catch (Exception e) {
                    System.out.println("  " + e);
                }
                break;
            case "@teacherjoins":
                // the room's teacher enters it and joins its media channel, sending camera and microphone
                Map<String, String> media = backend.teacherEnters(parts[1], parts.length > 2 ? parts[2] : "Teacher");
                standin.Channels.join(media.get("channel"), media.get("uid"), media.get("userName"),
                        media.get("channel") + "_" + media.get("uid"), null).publish(115, 15, 48);
                System.out.println("  teacher joined " + media);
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

    /**
     * idName, or parent/idName for a view inside an included layout; a showing popup window and a
     * showing dialog are searched first, and a shown view before a hidden one of the same id.
     */
    private static View view(Activity activity, String idName) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View found = popup != null && popup.isShowing() ? find(activity, popup.getContentView(), idName) : null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        found = found == null && dialog != null && dialog.isShowing() ? find(activity, dialog.getWindow().getDecorView(), idName) : found;
        return found != null ? found : find(activity, activity.getWindow().getDecorView(), idName);
    }

    private static View find(Activity activity, View found, String idName) {
        for (String name : idName.split("/")) {
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View first = found == null ? null : found.findViewById(id);
            View shown = found == null ? null : shown(found, id);
            found = shown != null ? shown : first;
        }
        return found;
    }

    /** The first shown view of that id under root, or null. */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A person's tap: a view that is not enabled takes none. */
    private static void click(View view, String idName) {
        if (view != null && !view.isEnabled()) {
            System.out.println("  " + idName + " is not enabled");
            return;
        }
        view.performClick();
    }

    /** Taps item n of a list (an AdapterView or a RecyclerView), or the view of that id in it ("list [id]"). */
    private static void item(Activity activity, int n, String idName) {
        String[] names = idName.split("\\s+", 2);
        View list = view(activity, names[0]);
        View item = list instanceof RecyclerView
                ? ((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView
                : ((AdapterView<?>) list).getChildAt(n - ((AdapterView<?>) list).getFirstVisiblePosition());
        if (names.length > 1) {
            click(find(activity, item, names[1]), idName);
        } else if (list instanceof AdapterView) {
            ((AdapterView<?>) list).performItemClick(item, n, ((AdapterView<?>) list).getItemIdAtPosition(n));
        } else {
            click(item, idName);
        }
    }

    /** A finger drawn across the view through the points given as fractions of its size ("0.1,0.2"), about 30 ms a step. */
    private static void drag(View view, String[] points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            String[] xy = points[i].split(",");
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    Float.parseFloat(xy[0]) * view.getWidth(), Float.parseFloat(xy[1]) * view.getHeight(), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            idle(30);
        }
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
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup != lastPopup && popup.isShowing()) {
            lastPopup = popup;
            System.out.println("  popup: " + texts(popup.getContentView(), new ArrayList<>()));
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
        for (List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("StandIn"); standIns < lines.size(); standIns++) {
            System.out.println("  StandIn: " + lines.get(standIns).msg);
        }
        for (; webLog < WebViews.LOG.size(); webLog++) {
            System.out.println("  web view " + WebViews.LOG.get(webLog));
        }
        for (; backend != null && received < backend.received().size(); received++) {
            System.out.println("  backend received " + backend.received().get(received));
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
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (popup != null && popup.isShowing()) {
            // the popup window over the screen: centred, or where it was placed
            View window = popup.getContentView().getRootView();
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
            boolean centred = (at.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
            canvas.translate(centred ? (bitmap.getWidth() - window.getWidth()) / 2f : at.x, centred ? (bitmap.getHeight() - window.getHeight()) / 2f : at.y);
            window.draw(canvas);
        }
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
