package im.zego.zegodocs;

/** Stand-in for the ZEGO docs view SDK's flip result listener (the vendor SDK can't be had here). */
public interface IZegoDocsViewScrollCompleteListener {
    void onScrollComplete(boolean result);
}
