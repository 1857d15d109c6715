package im.zego.zegodocs;

/** Stand-in for the ZEGO docs view SDK's animation listener (the vendor SDK can't be had here): an animation played here. */
public interface IZegoDocsViewAnimationListener {
    void onPlayAnimation(String animationInfo);
}
