package classroom.backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the class room's signal server (a socket.io server, not available here), served by
 * {@link ClassRoomBackend} under "/socket.io/" on its port: Engine.IO v4 over HTTP long-polling
 * only (the handshake offers no upgrade; a websocket request is refused as an unknown transport)
 * carrying Socket.IO v5 packets of the default namespace: connect ("40", answered with the socket
 * id), events ("42[...]") and their acknowledgements ("43[...]"), pings ("2") that the client
 * answers ("3"), close ("1"). No binary packets.
 *
 * <p>The room's events: "Auth" {userId, userName, token, roomId} acknowledged {code, message} with
 * code 0 when the token is one the live entry gave to that user for that room; "Subscribe"
 * {userId, subscribeGroups: [{roomId, roomName}]} puts an authorised socket into its room and is
 * acknowledged likewise; "ChannelMessage" {cmd, target: {id, type}, content, signalId} is
 * acknowledged with its id and time and sent, as a "ChannelMessage" event with the sender as
 * fromId, to the other sockets of the room; "PrivateMessage" goes the same way to the room's staff
 * (every role but the student's, 1) when its target is the room (type "1"), else to the user whose
 * id it names; "PingLocal" {content, target} is acknowledged and answered with "PongLocal"
 * {content, serverTime}. Every command sent to a room as a "ChannelMessage" is kept, with its time
 * as "timestamp", for the room's message history. A command can also be sent to a room from a
 * user without a socket here (the room's teacher, {@link ClassRoomBackend#sendAsTeacher}).
 */
final class SignalServer {

    static final String PATH = "/socket.io/";
    static final int CODE_UNAUTHORIZED = 40101;
    static final int CODE_FORBIDDEN = 40302;

    private static final long PING_INTERVAL = 25_000;
    private static final long PING_TIMEOUT = 20_000;
    private static final String SEPARATOR = "\u001e";
    private static final int ROLE_STUDENT = 1;

    /** What the signal server needs from the backend: who a token belongs to. */
    interface Users {
        /** The entry that handed out this token, or null. */
        ClassRoomBackend.Entry byToken(String token);
    }

    /** One Engine.IO session: its socket.io state and the packets waiting for the next poll. */
    private final class Session {
        final String sid = newId();
        final String socketId = newId();
        final BlockingQueue<String> outbox = new LinkedBlockingQueue<>();
        volatile boolean connected;
        volatile ClassRoomBackend.Entry user;
        final Set<String> rooms = ConcurrentHashMap.newKeySet();
        volatile long lastPong = System.currentTimeMillis();
        volatile boolean closed;
    }

    private final Gson gson;
    private final Users users;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> commands = new ConcurrentHashMap<>();
    private final AtomicLong messageIds = new AtomicLong();
    /** What the rooms' users sent so far, one line each (see {@link ClassRoomBackend#received}). */
    final List<String> received = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService pinger;

    SignalServer(Gson gson, Users users) {
        this.gson = gson;
        this.users = users;
        pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "classroom-signal-ping");
            thread.setDaemon(true);
            return thread;
        });
        pinger.scheduleAtFixedRate(this::ping, PING_INTERVAL, PING_INTERVAL, TimeUnit.MILLISECONDS);
    }

    void stop() {
        pinger.shutdownNow();
        for (Session session : sessions.values()) {
            close(session);
        }
    }

    /** The commands sent to a room so far, oldest first, each as its JSON text. */
    List<String> history(String roomId) {
        List<String> sent = commands.get(roomId);
        return sent == null ? new ArrayList<>() : new ArrayList<>(sent);
    }

    /** The users whose sockets are subscribed to the room. */
    Set<Long> online(String roomId) {
        Set<Long> online = ConcurrentHashMap.newKeySet();
        for (Session session : sessions.values()) {
            if (session.user != null && session.rooms.contains(roomId)) {
                online.add(session.user.userId);
            }
        }
        return online;
    }

    void handle(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
        String transport = first(query, "transport");
        if (!"4".equals(first(query, "EIO")) || !"polling".equals(transport)) {
            sendError(exchange, 0, "Transport unknown");
            return;
        }
        String sid = first(query, "sid");
        String method = exchange.getRequestMethod();
        if (sid == null) {
            if (!method.equals("GET")) {
                sendError(exchange, 3, "Bad request");
                return;
            }
            Session session = new Session();
            sessions.put(session.sid, session);
            Map<String, Object> open = new LinkedHashMap<>();
            open.put("sid", session.sid);
            open.put("upgrades", new ArrayList<>());
            open.put("pingInterval", PING_INTERVAL);
            open.put("pingTimeout", PING_TIMEOUT);
            open.put("maxPayload", 1_000_000);
            sendText(exchange, 200, "0" + gson.toJson(open));
            return;
        }
        Session session = sessions.get(sid);
        if (session == null || session.closed) {
            sendError(exchange, 1, "Session ID unknown");
            return;
        }
        if (method.equals("GET")) {
            poll(exchange, session);
        } else if (method.equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String packet : body.split(SEPARATOR)) {
                if (!packet.isEmpty()) {
                    onPacket(session, packet);
                }
            }
            sendText(exchange, 200, "ok");
        } else {
            sendError(exchange, 2, "Bad handshake method");
        }
    }

    /** Answers a poll with what waits for the session, waiting up to a ping interval for it. */
    private void poll(HttpExchange exchange, Session session) throws IOException {
        List<String> packets = new ArrayList<>();
        try {
            String first = session.outbox.poll(PING_INTERVAL, TimeUnit.MILLISECONDS);
            if (first != null) {
                packets.add(first);
                session.outbox.drainTo(packets);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (packets.isEmpty()) {
            packets.add(session.closed ? "1" : "6");
        }
        sendText(exchange, 200, String.join(SEPARATOR, packets));
    }

    private void onPacket(Session session, String packet) {
        switch (packet.charAt(0)) {
            case '1':
                close(session);
                break;
            case '3':
                session.lastPong = System.currentTimeMillis();
                break;
            case '4':
                onSocketPacket(session, packet.substring(1));
                break;
            default:
                // ping from a client, upgrade, noop: nothing to answer over polling
                break;
        }
    }

    /** A socket.io packet of the default namespace: connect, disconnect or an event. */
    private void onSocketPacket(Session session, String packet) {
        if (packet.isEmpty()) {
            return;
        }
        char type = packet.charAt(0);
        String rest = packet.substring(1);
        if (rest.startsWith("/") && !rest.startsWith("/,")) {
            // another namespace: refused
            int comma = rest.indexOf(',');
            String nsp = comma < 0 ? rest : rest.substring(0, comma);
            session.outbox.add("44" + nsp + "," + gson.toJson(ClassRoomBackend.one("message", "Invalid namespace")));
            return;
        }
        if (rest.startsWith("/,")) {
            rest = rest.substring(2);
        }
        switch (type) {
            case '0':
                session.connected = true;
                session.outbox.add("40" + gson.toJson(ClassRoomBackend.one("sid", session.socketId)));
                break;
            case '1':
                session.connected = false;
                session.rooms.clear();
                break;
            case '2':
                onEvent(session, rest);
                break;
            default:
                break;
        }
    }

    private void onEvent(Session session, String rest) {
        int bracket = rest.indexOf('[');
        if (bracket < 0 || !session.connected) {
            return;
        }
        String ackId = rest.substring(0, bracket);
        List<Object> args;
        try {
            args = gson.fromJson(rest.substring(bracket), new TypeToken<List<Object>>() {}.getType());
        } catch (JsonParseException e) {
            return;
        }
        if (args == null || args.isEmpty() || !(args.get(0) instanceof String)) {
            return;
        }
        String event = (String) args.get(0);
        Map<String, Object> data = args.size() > 1 ? object(args.get(1)) : null;
        Map<String, Object> ack;
        switch (event) {
            case "Auth":
                ack = auth(session, data);
                break;
            case "Subscribe":
                ack = subscribe(session, data);
                break;
            case "ChannelMessage":
                ack = message(session, data, false);
                break;
            case "PrivateMessage":
                ack = message(session, data, true);
                break;
            case "PingLocal":
                ack = pingLocal(session, data);
                break;
            default:
                ack = ClassRoomBackend.answer(ClassRoomBackend.CODE_BAD_REQUEST, "unknown event " + event, null);
                break;
        }
        if (!ackId.isEmpty()) {
            session.outbox.add("43" + ackId + gson.toJson(new ArrayList<>(Arrays.asList(ack))));
        }
    }

    private Map<String, Object> auth(Session session, Map<String, Object> data) {
        if (data == null) {
            return ClassRoomBackend.answer(ClassRoomBackend.CODE_BAD_REQUEST, "Auth needs a JSON object", null);
        }
        ClassRoomBackend.Entry entry = users.byToken(ClassRoomBackend.text(data.get("token")));
        if (entry == null
                || !String.valueOf(entry.userId).equals(ClassRoomBackend.text(data.get("userId")))
                || !entry.roomId.equals(ClassRoomBackend.text(data.get("roomId")))) {
            return ClassRoomBackend.answer(CODE_UNAUTHORIZED, "token does not fit user and room", null);
        }
        session.user = entry;
        return ClassRoomBackend.answer(ClassRoomBackend.CODE_OK, "ok", null);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> subscribe(Session session, Map<String, Object> data) {
        ClassRoomBackend.Entry user = session.user;
        if (user == null) {
            return ClassRoomBackend.answer(CODE_UNAUTHORIZED, "Auth first", null);
        }
        Object groups = data == null ? null : data.get("subscribeGroups");
        if (!(groups instanceof List) || ((List<?>) groups).isEmpty()) {
            return ClassRoomBackend.answer(ClassRoomBackend.CODE_BAD_REQUEST, "subscribeGroups is required", null);
        }
        List<String> joined = new ArrayList<>();
        for (Object group : (List<Object>) groups) {
            String roomId = group instanceof Map ? ClassRoomBackend.text(((Map<String, Object>) group).get("roomId")) : null;
            if (!user.roomId.equals(roomId)) {
                return ClassRoomBackend.answer(CODE_FORBIDDEN, "not a user of room " + roomId, null);
            }
            joined.add(roomId);
        }
        session.rooms.addAll(joined);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rooms", joined);
        answer.put("onlineUsers", online(user.roomId).size());
        return ClassRoomBackend.answer(ClassRoomBackend.CODE_OK, "ok", answer);
    }

    /** Sends a room command on, stamped with its sender, id and time. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> message(Session session, Map<String, Object> data, boolean isPrivate) {
        ClassRoomBackend.Entry user = session.user;
        if (user == null || session.rooms.isEmpty()) {
            return ClassRoomBackend.answer(CODE_UNAUTHORIZED, "Auth and Subscribe first", null);
        }
        Object target = data == null ? null : data.get("target");
        if (!(target instanceof Map) || ClassRoomBackend.text(data.get("cmd")) == null) {
            return ClassRoomBackend.answer(ClassRoomBackend.CODE_BAD_REQUEST, "cmd and target are required", null);
        }
        received.add("user " + user.userId + " " + (isPrivate ? "PrivateMessage" : "ChannelMessage") + " cmd "
                + ClassRoomBackend.text(data.get("cmd")) + ": "
                + (data.get("content") instanceof String ? data.get("content") : gson.toJson(data.get("content"))));
        String targetId = ClassRoomBackend.text(((Map<String, Object>) target).get("id"));
        boolean toRoom = "1".equals(ClassRoomBackend.text(((Map<String, Object>) target).get("type")));
        if (toRoom && !session.rooms.contains(targetId)) {
            return ClassRoomBackend.answer(CODE_FORBIDDEN, "not subscribed to room " + targetId, null);
        }
        Map<String, Object> message = stamp(data, user.userId, isPrivate);
        long id = (Long) message.get("id");
        long now = (Long) message.get("createTime");
        for (Session other : sessions.values()) {
            ClassRoomBackend.Entry to = other.user;
            if (other == session || to == null || !other.connected) {
                continue;
            }
            boolean reaches;
            if (toRoom) {
                reaches = other.rooms.contains(targetId) && (!isPrivate || to.role != ROLE_STUDENT);
            } else {
                reaches = String.valueOf(to.userId).equals(targetId) && other.rooms.contains(user.roomId);
            }
            if (reaches) {
                other.outbox.add("42" + gson.toJson(new ArrayList<>(Arrays.asList("ChannelMessage", message))));
            }
        }
        if (toRoom && !isPrivate) {
            keep(targetId, message);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", id);
        answer.put("createTime", now);
        return ClassRoomBackend.answer(ClassRoomBackend.CODE_OK, "ok", answer);
    }

    /**
     * Sends a room command ({cmd, content, ...} as a client's "ChannelMessage" carries it) from a
     * user who has no socket here, such as the room's teacher: stamped as a client's command is,
     * addressed to the room, sent to every socket subscribed to it and kept for its history.
     * Returns the message as sent.
     */
    Map<String, Object> sendToRoom(long fromId, String roomId, Map<String, Object> data) {
        Map<String, Object> target = new LinkedHashMap<>();
        target.put("id", roomId);
        target.put("type", "1");
        Map<String, Object> addressed = new LinkedHashMap<>(data);
        addressed.put("target", target);
        Map<String, Object> message = stamp(addressed, fromId, false);
        for (Session other : sessions.values()) {
            if (other.user != null && other.connected && other.rooms.contains(roomId)) {
                other.outbox.add("42" + gson.toJson(new ArrayList<>(Arrays.asList("ChannelMessage", message))));
            }
        }
        keep(roomId, message);
        return message;
    }

    /** The command as it is sent on: with a new id, its sender, the server's time and its kind. */
    private Map<String, Object> stamp(Map<String, Object> data, long fromId, boolean isPrivate) {
        Map<String, Object> message = new LinkedHashMap<>(data);
        message.put("id", messageIds.incrementAndGet());
        message.put("fromId", fromId);
        message.put("createTime", System.currentTimeMillis());
        message.put("eventName", isPrivate ? "PrivateMessage" : "ChannelMessage");
        message.put("msgType", isPrivate ? 2 : 1);
        return message;
    }

    /** Keeps a command sent to a room for its history, with its time as "timestamp". */
    private void keep(String roomId, Map<String, Object> message) {
        Map<String, Object> kept = new LinkedHashMap<>(message);
        kept.put("timestamp", message.get("createTime"));
        commands.computeIfAbsent(roomId, k -> new CopyOnWriteArrayList<>()).add(gson.toJson(kept));
    }

    private Map<String, Object> pingLocal(Session session, Map<String, Object> data) {
        if (session.user == null) {
            return ClassRoomBackend.answer(CODE_UNAUTHORIZED, "Auth first", null);
        }
        Map<String, Object> pong = new LinkedHashMap<>();
        pong.put("content", data == null ? null : ClassRoomBackend.text(data.get("content")));
        pong.put("serverTime", System.currentTimeMillis());
        session.outbox.add("42" + gson.toJson(new ArrayList<>(Arrays.asList("PongLocal", pong))));
        return ClassRoomBackend.answer(ClassRoomBackend.CODE_OK, "ok", null);
    }

    /** Pings every session; one that has not answered the last ping in time is closed. */
    private void ping() {
        long now = System.currentTimeMillis();
        for (Session session : sessions.values()) {
            if (now - session.lastPong > PING_INTERVAL + PING_TIMEOUT) {
                close(session);
            } else {
                session.outbox.add("2");
            }
        }
    }

    private void close(Session session) {
        // a poll still waiting hears the close
        session.outbox.add("1");
        session.closed = true;
        session.connected = false;
        session.rooms.clear();
        sessions.remove(session.sid);
    }

    /** An event argument as a JSON object: the client sends objects as their JSON text. */
    private Map<String, Object> object(Object arg) {
        if (arg instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) arg;
            return map;
        }
        if (arg instanceof String) {
            try {
                return gson.fromJson((String) arg, new TypeToken<Map<String, Object>>() {}.getType());
            } catch (JsonParseException e) {
                return null;
            }
        }
        return null;
    }

    private String newId() {
        byte[] bytes = new byte[15];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private void sendError(HttpExchange exchange, int code, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        byte[] bytes = gson.toJson(error).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(400, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
