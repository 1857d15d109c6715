/**
 * Stand-in for Aurora IMUI (cn.jiguang.imui, not served by a Maven repository): how the message
 * list loads pictures; the app supplies it (e.g. with Glide).
 */
package cn.jiguang.imui.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadAvatarImage(ImageView avatarImageView, String string);

    void loadImage(ImageView imageView, String string);

    void loadVideo(ImageView imageCover, String uri);
}
