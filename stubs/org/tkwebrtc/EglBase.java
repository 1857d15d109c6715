package org.tkwebrtc;

/**
 * Stand-in for the TkCloud RTC SDK's WebRTC EGL wrapper (not available here): an EGL base whose
 * context the renderers share. No EGL display or context is made; release marks it released.
 */
public class EglBase {
    private final Context eglBaseContext = new Context();
    private boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        if (released) {
            throw new IllegalStateException("EglBase already released");
        }
        return eglBaseContext;
    }

    public void release() {
        released = true;
    }

    /** The shared context handed to renderers. */
    public static class Context {
    }
}
