/*
 * Adds and removes placeholder TextViews for video tiles, in the container that holds each tile's
 * parent view. Each placeholder is tagged with a peer id string, and the removal methods find
 * placeholders by scanning that container's TextView children from last to first for matching
 * tags. addZhanWei removes any placeholder with the same tag before adding its own, so repeated
 * calls replace an item's placeholder instead of stacking them.
 */
package com.quarero.layout;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeno.thirdpartysource.lang3.StringUtils;
import com.zalnotra.R;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.utils.DoubleShotUtils;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

public class TkVideoZhanweiUtils {

    public static void addZhanWei(VideoItemToMany item, RelativeLayout.LayoutParams lp) {

        // When isOnlyShowTeachersAndVideos is false, only the viewer's own role-0 item gets a
        // placeholder; when it is true, every item does.
        if (!item.isOnlyShowTeachersAndVideos) {//除去只显示老师的情况下 ，如果(只有只显示自己并且自己是老师)时显示占位
            if (!(item.peerid.equals(TKUserUtil.mySelf_peerId()) && item.role
                    == 0)) {
                return;
            }
        }

        TkVideoZhanweiUtils.cleanPlaceHolder((ViewGroup) (item.parent.getParent()), item.peerid);
        TextView vseat = new TextView(item.parent.getContext());
        vseat.setTag(item.peerid);
        vseat.setBackgroundResource(R.drawable.bg_corners);
        vseat.setEllipsize(TextUtils.TruncateAt.END);
        vseat.setMaxLines(1);
        vseat.setGravity(Gravity.CENTER);
        vseat.setTextColor(item.parent.getContext().getResources()
                .getColor(R.color.white));
        vseat.setTextSize(18);
        // The label is the nickname of the user found through getUserId; it stays blank when
        // peerid is empty or no user is found.
        if (!TextUtils.isEmpty(item.peerid)) {
            String userId = DoubleShotUtils.getInstance().getUserId(item, true);
            RoomUser stu = TKRoomManager.getInstance().getUser(userId);
            if (stu != null) {
                vseat.setText(stu.getNickName());
            }
        }
        vseat.setPadding(20, 10, 10, 20);
        vseat.setLayoutParams(lp);
        ((ViewGroup) (item.parent.getParent())).addView(vseat);
    }

    /**
     * Removes every TextView child whose tag is non-empty, whatever the tag's value, so it is not
     * limited to one peer.
     */
    public static void cleanZhanWei(ViewGroup rel_students) {
        // 倒序遍历，删除时不会跳过相邻的占位
        for (int i = rel_students.getChildCount() - 1; i >= 0; i--) {
            if (rel_students.getChildAt(i) instanceof TextView
                    && rel_students.getChildAt(i).getTag() != null
                    && !TextUtils.isEmpty(rel_students.getChildAt(i).getTag().toString())) {
                rel_students.removeView(rel_students.getChildAt(i));
            }
        }
    }

    public static void cleanPlaceHolder(ViewGroup rel_students, String peerId) {
        // Does nothing for a null container or an empty peerId; otherwise it removes each TextView
        // whose tag equals peerId.
        if (rel_students == null || !StringUtils.isNotEmpty(peerId))
            return;
        int count = rel_students.getChildCount();
        if (count <= 0)
            return;
        for (int i = count - 1; i >= 0; i--) {
            if (rel_students.getChildAt(i) instanceof TextView) {
                if (rel_students.getChildAt(i).getTag() != null) {
                    if (rel_students.getChildAt(i).getTag().equals(peerId)) {
                        rel_students.removeView(rel_students.getChildAt(i));
                    }
                }
            }
        }
    }

    /**
     * Also removes camera placeholders tagged peerId:camera. Example: peer p1 with main camera m
     * loses tags p1 and p1:m, and an empty main or vice id adds no extra match.
     */
    public static void cleanPlaceHolder(ViewGroup rel_students, RoomUser roomUser) {
        String peerId = roomUser.getPeerId();
        String main = roomUser.getTkMainCamera();
        String vice = roomUser.getTkViceCamera();
        if (rel_students == null || TextUtils.isEmpty(peerId))
            return;
        int count = rel_students.getChildCount();
        if (count <= 0)
            return;
        for (int i = count - 1; i >= 0; i--) {
            if (rel_students.getChildAt(i) instanceof TextView) {
                String tkVideoid = (String) rel_students.getChildAt(i).getTag();
                if (!TextUtils.isEmpty(tkVideoid) && (TextUtils.equals(tkVideoid, peerId) ||
                        (!TextUtils.isEmpty(main) && TextUtils.equals(tkVideoid, peerId + ":" + main)) ||
                        (!TextUtils.isEmpty(vice) && TextUtils.equals(tkVideoid, peerId + ":" + vice)))) {
                    rel_students.removeView(rel_students.getChildAt(i));
                }
            }
        }
    }
}
