package standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared by the RTC SDK stand-ins (Agora, Zego, TRTC, TkCloud): who is in each channel within this
 * JVM, and what each member sends. A stand-in's engine joins with a listener and hears, on the main
 * thread, the members already there and each one that joins or leaves later; a guest (the room's
 * teacher that the start joins) has no engine. A member sends while it publishes, at the rates it
 * publishes with; nothing is lost in the JVM, so what a member receives from another is what that
 * one sent. There is no media: only the amounts are counted.
 */
public final class Channels {
    public interface Listener {
        void joined(Member member);

        void left(Member member);
    }

    /** One member of a channel: its id (the SDK's user id), a name and the id of the stream it sends. */
    public static final class Member {
        public final String channel;
        public final String id;
        public final String name;
        public volatile String stream;
        final Listener listener;
        private long bits;
        private long frames;
        private long since = SystemClock.uptimeMillis();
        private int videoKbps;
        private int audioKbps;
        private int fps;

        Member(String channel, String id, String name, String stream, Listener listener) {
            this.channel = channel;
            this.id = id;
            this.name = name;
            this.stream = stream;
            this.listener = listener;
        }

        /** Sends from now on at these rates (0: that stream is not sent). */
        public synchronized void publish(int videoKbps, int fps, int audioKbps) {
            sent();
            this.videoKbps = videoKbps;
            this.fps = videoKbps > 0 ? fps : 0;
            this.audioKbps = audioKbps;
        }

        public synchronized boolean sendsVideo() {
            return videoKbps > 0;
        }

        public synchronized boolean sendsAudio() {
            return audioKbps > 0;
        }

        /** {bits, frames} sent since joining. */
        public synchronized long[] sent() {
            long now = SystemClock.uptimeMillis();
            bits += (long) (videoKbps + audioKbps) * (now - since);
            frames += fps * (now - since) / 1000;
            since = now;
            return new long[]{bits, frames};
        }
    }

    /** Rates between two reads of a member's {@link Member#sent()}. */
    public static final class Meter {
        private long bits;
        private long frames;
        private long at = SystemClock.uptimeMillis();
        public int kbps;
        public int fps;

        public Meter read(Member member) {
            long[] sent = member.sent();
            long now = SystemClock.uptimeMillis();
            long millis = Math.max(1, now - at);
            kbps = (int) ((sent[0] - bits) / millis);
            fps = (int) ((sent[1] - frames) * 1000 / millis);
            bits = sent[0];
            frames = sent[1];
            at = now;
            return this;
        }
    }

    private static final Map<String, Map<String, Member>> CHANNELS = new LinkedHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Channels() {
    }

    /**
     * Joins (a member of the same id leaves first); the listener then hears each member already
     * there, and the others hear this one.
     */
    public static synchronized Member join(String channel, String id, String name, String stream, Listener listener) {
        Member old = CHANNELS.getOrDefault(channel, new LinkedHashMap<>()).get(id);
        if (old != null) {
            leave(old);
        }
        Member member = new Member(channel, id, name, stream, listener);
        Map<String, Member> members = CHANNELS.computeIfAbsent(channel, key -> new LinkedHashMap<>());
        for (Member other : members.values()) {
            tell(other.listener, member, true);
            tell(listener, other, true);
        }
        members.put(id, member);
        return member;
    }

    public static synchronized void leave(Member member) {
        Map<String, Member> members = CHANNELS.get(member.channel);
        if (members == null || members.get(member.id) != member) {
            return;
        }
        members.remove(member.id);
        for (Member other : members.values()) {
            tell(other.listener, member, false);
        }
    }

    /** The other members of the member's channel. */
    public static synchronized List<Member> others(Member member) {
        List<Member> others = new ArrayList<>(CHANNELS.getOrDefault(member.channel, new LinkedHashMap<>()).values());
        others.remove(member);
        return others;
    }

    private static void tell(Listener listener, Member member, boolean joined) {
        if (listener != null) {
            MAIN.post(() -> {
                if (joined) {
                    listener.joined(member);
                } else {
                    listener.left(member);
                }
            });
        }
    }
}
