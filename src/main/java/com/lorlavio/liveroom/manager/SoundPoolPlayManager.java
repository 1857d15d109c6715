/*
 * Plays short effect sounds from raw resources through one SoundPool, selected by the string key
 * constants. All five sounds are loaded when the manager is built. playSound stops the stream it
 * started last before starting the next, and sets the new stream's volume from the current media
 * stream level. Destroy releases the pool.
 */
package com.lorlavio.liveroom.manager;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lorlavio.liveroom.R;

public class SoundPoolPlayManager {

    private SoundPool soundPool;
    private AudioManager am;
    private int priseVoiceId;
    private int starVoiceId;
    private int timerEndVoiceId;
    private int ribbonVoiceId;
    private int playVoiceId;
    private int takePhotoVoiceId;

    private final Activity mContext;

    /**
     * Keys accepted by playSound; getSoundId maps each to its loaded sound id.
     */
    public static final String PRISEVOICEID = "priseVoiceId";
    public static final String STARVOICEID = "starVoiceId";
    public static final String TIMERENDVOICEID = "timerEndVoiceId";
    public static final String RIBBONVOICEID = "ribbonVoiceId";
    public static final String TAKEPHOTOVOICEID = "takePhotoVoiceId";


    public SoundPoolPlayManager(Activity mContext){
        this.mContext = mContext;
        initSound();
    }


    private void initSound() {
        if (soundPool == null) {
            // The later setMaxStreams call takes effect, so at most 3 streams play together. Each
            // load returns the sound id that play needs later.
            soundPool = new SoundPool.Builder().setMaxStreams(10).setMaxStreams(3).build();
            priseVoiceId = soundPool.load(mContext, R.raw.prise_voice, 1);
            starVoiceId = soundPool.load(mContext, R.raw.star_voice, 1);
            timerEndVoiceId = soundPool.load(mContext, R.raw.countdown_voice, 1);
            ribbonVoiceId = soundPool.load(mContext, R.raw.ribbonvoice, 1);
            takePhotoVoiceId = soundPool.load(mContext,R.raw.take_photo,1);
        }
    }

    public void playSound(String voiceid) {

        try {
            initSound();
            // Stops the stream from the previous call so effects from this manager do not overlap.
            stopPlaySound();
            if (am == null) {
                am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            }
            float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Current music volume over its maximum scales both channels, e.g. 6 of 15 gives 0.4.
            float volumeRatio = volumeCurrent / audioMaxVolume;
            // Plays once (loop 0) at normal rate 1.0; the returned stream id is kept so the next
            // call can stop it.
            playVoiceId = soundPool.play(getSoundId(voiceid), volumeRatio, volumeRatio, 1, 0, 1.0f);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public void stopPlaySound() {
        if(soundPool!=null){
            soundPool.pause(playVoiceId);
            soundPool.stop(playVoiceId);
        }
    }

    public void Destroy() {
        if(soundPool!=null){
            soundPool.release();
        }
    }


    /**
     * Unknown keys map to 0; a null key throws in the switch, and the catch in playSound absorbs
     * that.
     */
    private int getSoundId(String voiceid){
        switch (voiceid){
            case PRISEVOICEID:
                return priseVoiceId;
            case STARVOICEID:
                return starVoiceId;
            case TIMERENDVOICEID:
                return timerEndVoiceId;
            case RIBBONVOICEID:
                return ribbonVoiceId;
            case TAKEPHOTOVOICEID:
                return takePhotoVoiceId;
        }
        return 0;
    }

}
