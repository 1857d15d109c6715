package com.zalnotra.ui.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Stand-in for the TalkCloud classroom SDK's video tile holder (the vendor SDK can't be had here):
 * the tile's peer id ("userId" or "userId:camera" for a second camera), its layout, its gift icon
 * and its state.
 */
public class VideoItemToMany {
    public String peerid;
    public RelativeLayout parent;
    public ImageView icon_gif;
    public VideoState videoState = VideoState.defult;
    public boolean isOnlyShowTeachersAndVideos;

    public String getPeerid() {
        return peerid;
    }
}
