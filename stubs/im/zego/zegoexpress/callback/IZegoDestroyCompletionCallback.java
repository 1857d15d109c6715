package im.zego.zegoexpress.callback;

/** Stand-in for the ZEGO Express SDK's engine teardown callback (the vendor SDK can't be had here). */
public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}
