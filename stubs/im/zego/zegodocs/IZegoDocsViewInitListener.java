package im.zego.zegodocs;

/** Stand-in for the ZEGO docs view SDK's init listener (the vendor SDK can't be had here): 0 is an init. */
public interface IZegoDocsViewInitListener {
    void onInit(int errorCode);
}
