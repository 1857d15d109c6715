package im.zego.zegodocs;

/** Stand-in for the ZEGO docs view SDK's file load listener (the vendor SDK can't be had here): 0 is a load. */
public interface IZegoDocsViewLoadListener {
    void onLoadFile(int errorCode);
}
