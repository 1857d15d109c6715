/*
 * Shows trophy add and remove effects in a multi-user video classroom and updates a reward title
 * in the title bar. A single shared instance is configured by setOneToManyVideoList with the video
 * items, layout, size and title bar, which the other methods then read, so that call must come
 * first. onLocaAddOrDelGif compares old and new trophy counts for a user, finds that user's video
 * item, and either runs the add animation, subject to the room's trophy maximum, or shows a delete
 * icon with a sound. resetInstance drops the shared instance so the next getInstance builds a
 * fresh one.
 */
package com.zalnotra.weplayer.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmeno.thirdpartysource.glide.Glide;
import com.zalnotra.R;
import com.zalnotra.entity.RewardTilte;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.toolcase.answer.AnswerStatisticsView;
import com.zalnotra.tools.ShowTrophyUtil;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.holder.VideoState;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.utils.DoubleShotUtils;
import com.zalnotra.utils.OralUtil;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.GoodView;
import com.velmeren.room.entity.RoomUser;

import java.util.ArrayList;
import java.util.Map;

public class TkEduGifManager {

    private ArrayList<VideoItemToMany> videoItems;
    private ClassRoomTitleBarView titleBarView;
    private int wid, hid;
    private Context context;
    private RelativeLayout tk_rel_parent;
    private boolean isRewardShow;

    /**
     * volatile makes the instance written inside the lock visible to threads taking the unlocked
     * first check in getInstance.
     */
    private volatile static TkEduGifManager mInstance;

    //防止重复创建实例
    private TkEduGifManager() {
        // getInstance assigns mInstance only after this constructor returns, so the check passes
        // there and fails for any later construction while an instance is held.
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }


    public static TkEduGifManager getInstance() {
        if (mInstance == null) {
            synchronized (TkEduGifManager.class) {
                if (mInstance == null) {
                    mInstance = new TkEduGifManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 小班
     */
    public void setOneToManyVideoList(Activity context, ArrayList<VideoItemToMany> items, RelativeLayout currentLayout, int wid, int hid, ClassRoomTitleBarView titleBarView) {
        videoItems = items;
        this.context = context;
        tk_rel_parent = currentLayout;
        this.titleBarView = titleBarView;
        this.wid = wid;
        this.hid = hid;
    }

    public void onLocaAddOrDelGif(RoomUser who, long giftnumbers, long oldGitnumber, Map<String, Object> map) {
        VideoItemToMany videoItemToMany = null;
        ImageView user_gift = null;
        // Looks for the item whose user id matches the peer; a match is used only if the item
        // shows teachers and videos only or its state is not the default, and the loop stops at
        // the first match either way. With no match, reaching the last item falls back to the
        // first item for the animation while the icon stays null; an empty list leaves both null.
        for (int i = 0; i < videoItems.size(); i++) {
            if (who.getPeerId().equals(DoubleShotUtils.getInstance().getUserId(videoItems.get(i),true))) {
                if (videoItems.get(i).isOnlyShowTeachersAndVideos || videoItems.get(i).videoState != VideoState.defult) {
                    videoItemToMany = videoItems.get(i);
                    user_gift = videoItems.get(i).icon_gif;
                }
                break;
            } else if (i == videoItems.size() - 1) {
                videoItemToMany = videoItems.get(0);
            }
        }
        // A higher count animates when an item was found or the peer is the local user, a lower
        // count shows the delete effect at the matched icon, and an equal count does nothing.
        if (oldGitnumber < giftnumbers) {
            if (videoItemToMany != null || who.getPeerId().equals(TKUserUtil.mySelf_peerId())) {
                onAddGiftNumber(videoItemToMany, giftnumbers, map);
            }
        } else if (oldGitnumber > giftnumbers) {
            onDelGiftNumber(context, user_gift);
        }

        // The answer-sent flag is cleared after every call, so it affects only the next teacher
        // award check.
        AnswerStatisticsView.isAnswerSend = false;
    }

    /**
     * 加奖杯(动画)
     */
    public void onAddGiftNumber(VideoItemToMany videoItemToMany, long giftnumbers, Map<String, Object> map) {
        // Example: with a maximum of 5, a new count of 6 is ignored; a maximum of 0 or less means
        // no limit here.
        if (RoomInfo.getInstance().getMaxtrophies() > 0 && giftnumbers > RoomInfo.getInstance().getMaxtrophies()) {
            return;
        }
        // A teacher's award is blocked when any listed student has reached the maximum, unless the
        // answer-sent flag is set.
        if (TKUserUtil.mySelf_isTeacher()) {//讲师授权奖杯
            if (checkStuGiftNumber() && !AnswerStatisticsView.isAnswerSend) {
                return;
            }
        }

        // Posting to the gift counter's queue runs the animation on that view's UI thread; it
        // starts from the item's parent view, or from the counter when no item was found.
        titleBarView.tvGiftNum.post(() -> {
            ShowTrophyUtil.showManyTrophyIntention(videoItemToMany == null ? titleBarView.tvGiftNum : videoItemToMany.parent, map, context, wid, hid, tk_rel_parent);
        });
    }

    /**
     * 删除奖杯（声音提示）
     */
    public void onDelGiftNumber(Context mContext, View user_gift) {
        // Teachers and assistants get no effect at all.
        if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {//讲师助教不提示删除奖杯
        } else {
            GoodView goodView = new GoodView(mContext);
            goodView.setImage(mContext.getResources().getDrawable(R.drawable.tk_del_trophy));
            goodView.show(user_gift);
            // The sound pool is created once and kept on the shared OralUtil instance, with up to
            // 10 streams.
            if (OralUtil.getInstance().soundPool == null) {
                OralUtil.getInstance().soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            }
            final int load = OralUtil.getInstance().soundPool.load(mContext, R.raw.del_trophy_media, 1);
            // Loading is asynchronous, so playback waits for the completion callback; status 0
            // means loaded, and the sample is unloaded after playing or failing.
            OralUtil.getInstance().soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                if (status == 0) {
                    soundPool.play(load, 1, 1, 1, 0, 1);
                }
                soundPool.unload(sampleId);
            });
        }
    }

    /**
     * Student counts come from the session's trophy map keyed by peer id and are cast to Long; any
     * count at or above a positive maximum returns true.
     */
    public boolean checkStuGiftNumber() {
        for (int i = 0; i < videoItems.size(); i++) {
            if (RoomSession.getInstance().getStudentTrophy().get(videoItems.get(i).getPeerid()) != null) {
                long giftNum = (Long) RoomSession.getInstance().getStudentTrophy().get(videoItems.get(i).getPeerid());
                if (RoomInfo.getInstance().getMaxtrophies() > 0 && giftNum >= RoomInfo.getInstance().getMaxtrophies()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新导航条奖励标题的显示
     */
    public void navibarReward(ClassRoomTitleBarView titleBarView, long rewardId, RewardTilte rewardInfo) {
        // The stored id is compared with the reward info's id but replaced by the rewardId
        // argument; a differing id clears the shown flag so the title is set up again.
        if (!TextUtils.equals(titleBarView.rewardId, rewardInfo.getId())) {
            titleBarView.rewardId = String.valueOf(rewardId);
            isRewardShow = false;
        }

        // The flag keeps repeated calls for the same reward from restarting the scroll and
        // reloading the icon.
        if (!isRewardShow) {
            titleBarView.llRewardTitle.setVisibility(View.VISIBLE);
            titleBarView.ivRewardTitle.setVisibility(View.VISIBLE);
            titleBarView.tvRewardTitle.setVisibility(View.VISIBLE);
            titleBarView.tvRewardTitle.setText(rewardInfo.getName());
            // 标题开始跑马灯滚动
            titleBarView.tvRewardTitle.startScroll();
            // Glide uses the context stored by setOneToManyVideoList.
            Glide.with(context).load(rewardInfo.getIcon()).into(titleBarView.ivRewardTitle);
            isRewardShow = true;
        }
    }

    /**
     * Only the context and the instance reference are cleared; the old object keeps its other
     * fields.
     */
    public void resetInstance() {
        context = null;
        mInstance = null;
    }
}
