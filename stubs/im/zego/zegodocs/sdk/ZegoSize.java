package im.zego.zegodocs.sdk;

/** Stand-in for the ZEGO docs SDK's size (the vendor SDK can't be had here): a width and a height in pixels. */
public class ZegoSize {
    private final int width;
    private final int height;

    public ZegoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
