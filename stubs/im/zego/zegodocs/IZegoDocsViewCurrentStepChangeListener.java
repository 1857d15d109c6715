package im.zego.zegodocs;

/**
 * Stand-in for the ZEGO docs view SDK's step listener (the vendor SDK can't be had here): onChanged for
 * any change of page or step, onStepChangeForClick for one that a click on the view made.
 */
public interface IZegoDocsViewCurrentStepChangeListener {
    void onChanged();

    void onStepChangeForClick();
}
