/**
 * Stand-in for Aurora IMUI (cn.jiguang.imui, not served by a Maven repository): the sender of a
 * message, as the message list shows it.
 */
package cn.jiguang.imui.commons.models;

public interface IUser {

    String getId();

    /** Shown above the message bubble. */
    String getDisplayName();

    /** Handed to ImageLoader.loadAvatarImage when not null. */
    String getAvatarFilePath();
}
