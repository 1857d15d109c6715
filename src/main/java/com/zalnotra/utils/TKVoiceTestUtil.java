/*
 * Runs a timed spoken-answer round in a classroom, as one shared instance whose state lasts until
 * reset discards it. Incoming room messages arrive through acceptVoiceAnswer, acceptUpdateTime and
 * acceptAnswerResult. These parse a VoiceAnswerBean, work out how many seconds are left, and show
 * the shared answer dialog. Students record audio through TKRoomManager, and the recording is
 * submitted when the countdown ends or when they press submit. It is uploaded over HTTP and then
 * announced to the room. Teachers and assistants receive each result and send its audio URL for
 * speech recognition before storing it in the bean's summit map. Progress is reported to a single
 * VoiceTestListener.
 */
package com.zalnotra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.talmeno.http.HttpHelp;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.manage.WBSession;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.thirdpartysource.http.AsyncHttpClient;
import com.talmeno.thirdpartysource.http.JsonHttpResponseHandler;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.talmeno.thirdpartysource.httpclient.Header;
import com.talmeno.thirdpartysource.httpclient.util.TextUtils;
import com.zalnotra.R;
import com.zalnotra.entity.VoiceAnswerBean;
import com.zalnotra.entity.VoiceSummitBean;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.toolcase.TKToolVoiceAnswerDialog;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.PermissionUtil;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.dialog.TKCommonDialog;
import com.google.gson.Gson;
import com.velmeren.room.TKRoomManager;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class TKVoiceTestUtil {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built object.
     * reset sets it back to null, so the next getInstance call starts a fresh round.
     */
    private static volatile TKVoiceTestUtil mInstance;
    /**
     * Set only while still null, in acceptVoiceAnswer, so the first activity is kept for the life
     * of the instance. It must be a FragmentActivity, because dialogs are shown through a cast to
     * get its fragment manager.
     */
    private Activity mActivity;
    /**
     * Null until the first acceptVoiceAnswer call; after that, later messages are merged into the
     * same bean through apply.
     */
    private VoiceAnswerBean voiceAnswerBean;
    private SoundPool soundPool = null;
    /**
     * Sample ids from SoundPool.load. A value of 0 or less means the sample is not loaded, which
     * tells initSoundPoll to load it.
     */
    private int startVoiceId;
    private int submittedId;
    private VoiceTestListener listener;
    private CountDownTimer timer;
    /**
     * Absolute path of the latest recording, set by startRecord. It is cleared to an empty string
     * by reset, which makes submitRecord skip the upload.
     */
    private String filePath;
    private boolean isVoiceTesting = false;
    private TKCommonDialog redoDialog;
    private TKCommonDialog uploadFailDialog;
    private View mRootView;
    /**
     * Only when this is 1 does showDialog dismiss an already-added dialog before showing it again.
     */
    private int uiType = 1;
    private boolean isAudioStateChange = false;

    /**
     * Request code passed to every ActivityCompat.requestPermissions call here. The activity's
     * permission result callback has to match it to route the answer back.
     */
    public int REQUEST_CODED = 1001;
    private boolean isGrantDenied = false;
    private boolean isAudioPublish = false;

    /**
     * Lazy singleton with double-checked locking; the lock is taken only while no instance exists
     * yet.
     */
    public static TKVoiceTestUtil getInstance() {
        if (mInstance == null) {
            synchronized (TKVoiceTestUtil.class) {
                if (mInstance == null) {
                    mInstance = new TKVoiceTestUtil();
                }
            }
        }
        return mInstance;
    }

    public VoiceAnswerBean getVoiceAnswerBean() {
        return voiceAnswerBean;
    }


    /**
     * Set by the caller after a permission request has been refused. onRequestPermission combines
     * it with isShowSettingPermission to decide whether to send the user to the app settings page.
     */
    public boolean isGrantDenied() {
        return isGrantDenied;
    }

    public void setGrantDenied(boolean grantDenied) {
        isGrantDenied = grantDenied;
    }

    public boolean isAudioStateChange() {
        return isAudioStateChange;
    }

    public void setAudioStateChange(boolean audioStateChange) {
        isAudioStateChange = audioStateChange;
    }


    public boolean isVoiceTesting() {
        return isVoiceTesting;
    }

    public void setVoiceTesting(boolean voiceTesting) {
        isVoiceTesting = voiceTesting;
    }

    public boolean isAudioPublish() {
        return isAudioPublish;
    }

    public void setAudioPublish(boolean audioPublish) {
        isAudioPublish = audioPublish;
    }

    public void setRootView(View mRootView) {
        this.mRootView = mRootView;
    }

    /**
     * Handles a VoiceAnswering room message. Its JSON is parsed into a new bean, or merged into
     * the existing one, and sound samples are loaded before anything can play them. The inList
     * flag is stored on the bean; acceptUpdateTime reads it to decide whether the start sound
     * plays.
     */
    public void acceptVoiceAnswer(final Activity mActivity, String data, long pubMsgTS, boolean inList) {
        if (this.mActivity == null)
            this.mActivity = mActivity;
        if (voiceAnswerBean == null) {
            voiceAnswerBean = new Gson().fromJson(data, VoiceAnswerBean.class);
        } else {
            voiceAnswerBean.apply(new Gson().fromJson(data, VoiceAnswerBean.class));
        }

        // Must run before acceptUpdateTime or showResult plays startVoiceId or submittedId.
        initSoundPoll(mActivity);
        voiceAnswerBean.setInList(inList);

        // An open round only pops up the dialog for the teacher or assistant. A started round
        // instead stamps its receive time, which later timestamps are measured against.
        if (voiceAnswerBean.isOpen()) {
            if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant())
                showDialog();
        } else if (voiceAnswerBean.isStart()) {
            voiceAnswerBean.setReceiveTime(pubMsgTS);
            if (pubMsgTS == voiceAnswerBean.getReceiveTime()) {
                JSONObject data2 = new JSONObject();
                // Publishes an UpdateTime message to this user's own peer id with an empty body.
                // acceptUpdateTime compares its timestamp with the receive time stored just above.
                TKRoomManager.getInstance().pubMsg("UpdateTime", "UpdateTime", TKUserUtil.mySelf().getPeerId(), data2, false, "VoiceAnswering", null);
            }
        }
    }

    /**
     * Works out the seconds left as time minus the timestamps elapsed since the round started,
     * then syncs the dialog and countdown for the local role. Example: time 60, receive time 1000,
     * pubMsgTS 1005 gives realTime 55. It returns true only when a student who has not committed
     * is shown a running round; the teacher and assistant path always returns false.
     */
    public boolean acceptUpdateTime(long pubMsgTS) {
        if (voiceAnswerBean != null && voiceAnswerBean.isStart()) {
            long realTime = voiceAnswerBean.getTime() - (pubMsgTS - voiceAnswerBean.getReceiveTime());
            if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
                // If the dialog is already up, the listener is only told the round started;
                // otherwise it is shown for the first time.
                if (TKToolVoiceAnswerDialog.getInstance().isAdded()) {
                    if (listener != null) {
                        listener.onReceiveStart();
                    }
                } else {
                    showDialog();
                }
                // With no time left, the listener is finished straight away and no timer is
                // started. Otherwise the timer runs for the remaining seconds converted to
                // milliseconds.
                if (realTime <= 0) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else {
                    if (listener != null) {
                        listener.onTick(realTime);
                    }
                    startCountTime(realTime * 1000);
                }
                if (!voiceAnswerBean.isInList())
                    soundPool.play(startVoiceId, 1f, 1f, 1, 0, 1f); // 加入列表者不重复播放声音

            } else if (TKUserUtil.mySelf_isStudent()) {
                if (realTime > 0) {
                    // A student who already submitted gets no dialog and no timer, so a late
                    // update cannot reopen a finished answer.
                    if (voiceAnswerBean.isCommit()) {
                        return false;
                    }
                    showDialog();
                    if (listener != null) {
                        listener.onTick(realTime);
                    }
                    // A student arriving 2 or more units late skips the ready phase. The 2 added
                    // seconds cover that skipped phase. Example: elapsed 3 and realTime 57 gives a
                    // 59000 ms countdown, before startCountTime adds its 500 ms.
                    if (pubMsgTS - voiceAnswerBean.getReceiveTime() >= 2) {
                        if (listener != null) {
                            listener.onSkipReady();
                        }
                        startCountTime((realTime + 2) * 1000);
                    } else {
                        if (listener != null) {
                            listener.onReceiveStart();
                        }
                        soundPool.play(startVoiceId, 1f, 1f, 1, 0, 1f);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only teachers and assistants handle a student's submitted result, which they pass on to
     * speech recognition. It is ignored when no round has been received.
     */
    public void acceptAnswerResult(String data) {
        if (voiceAnswerBean == null) {
            return;
        }
        if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
            VoiceSummitBean summit = new Gson().fromJson(data, VoiceSummitBean.class);
            transVoice(summit);
        }
    }

    public int beforeAudioStatus = -1;

    /**
     * Creates the pool once, with up to 10 simultaneous streams on the music stream. Each sample
     * is loaded only while its id is still 0, so repeated calls do not load duplicates.
     */
    private void initSoundPoll(Activity mActivity) {
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        if (startVoiceId <= 0) {
            startVoiceId = soundPool.load(mActivity, R.raw.readygo, 1);
        }
        if (submittedId <= 0) {
            submittedId = soundPool.load(mActivity, R.raw.result_ok, 1);
        }
    }

    /**
     * True from the first countdown tick until the timer finishes or reset runs. Callers read it
     * through isTimerTick to know whether a countdown is under way.
     */
    private boolean isTimerTick = false;

    /**
     * Shows the shared answer dialog and wires its buttons to this class. The action listener is
     * replaced on every call, so it always uses the current fields.
     */
    public void showDialog() {
        // Dismissing first lets the dialog be shown again with the new listener and root view.
        if (uiType == 1 && TKToolVoiceAnswerDialog.getInstance().isAdded()) {
            TKToolVoiceAnswerDialog.getInstance().dismissDialog();
        }
        TKToolVoiceAnswerDialog.getInstance().setRootView(mRootView);
        TKToolVoiceAnswerDialog.getInstance().setListener(new VoiceActionListener() {
            @Override
            public void onStart(long time, String lang) {
                JSONObject data = new JSONObject();
                try {
                    data.put("status", "start");
                    data.put("time", time);
                    data.put("lang",lang);
                    TKRoomManager.getInstance().pubMsg("VoiceAnswering", "VoiceAnswering", "__allExceptAuditor", data, true, "VoiceAnswering", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestPermission() {
                // shouldShowRequestPermissionRationale is also false before the first request. So
                // isShowSettingPermission alone cannot tell a never-asked permission from one the
                // user will not be asked about again. The earlier-denied flag is needed before
                // sending the user to the app settings page.
                if (isGrantDenied && isShowSettingPermission()) {
                    Intent intent = PermissionUtil.getAppDetailSettingIntent(mActivity);
                    mActivity.startActivity(intent);
                } else
                    requestPermission();
            }

            @Override
            public void onReadyEnd() {
                if (voiceAnswerBean.getTime() > 0) {
                    startCountTime(voiceAnswerBean.getTime() * 1000);
                }
                if (TKUserUtil.mySelf_isStudent() && hasPermission()) {
                    startRecord();
                }
            }

            @Override
            public void onRedo() {
                if (redoDialog == null) {
                    redoDialog = TKCommonDialog.newInstance(R.string.oral_tips, mActivity.getString(R.string.oral_redo_tips));
                    redoDialog.setListener(() -> {
                        startRecord();
                    });
                }
                redoDialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "redo");
            }

            @Override
            public void onSubmit() {
                if (TKUserUtil.mySelf_isStudent()) {
                    submitRecord();
                }
            }
        });
        TKToolVoiceAnswerDialog.getInstance()
                .showDialog(((FragmentActivity) mActivity).getSupportFragmentManager(), "TKToolVoiceAnswerDialog");
    }

    /**
     * Both prompts are closed and recording is stopped before the upload, so the file is complete
     * when it is read. Without a recorded path nothing is uploaded.
     */
    private void submitRecord() {
        if (redoDialog != null)
            redoDialog.dismiss();
        if (uploadFailDialog != null) {
            uploadFailDialog.dismiss();
        }
        TKRoomManager.getInstance().stopAudioRecording();
        if (!TextUtils.isEmpty(filePath)) {
            uploadFile(new File(filePath));
        }
    }

    public boolean isTimerTick() {
        return isTimerTick;
    }

    /**
     * Ends the round: it cancels the timer, closes every dialog, clears the ids and path, and
     * releases the sound pool. It also drops the singleton, so other code must call getInstance
     * again instead of keeping this object.
     */
    public void reset() {
        isVoiceTesting = false;
        if (voiceAnswerBean != null) {
            voiceAnswerBean.reset();
        }
        voiceAnswerBean = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (redoDialog != null) {
            redoDialog.dismiss();
        }
        if (uploadFailDialog != null) {
            uploadFailDialog.dismiss();
        }
        // Zeroed ids make initSoundPoll load the samples again on the next round.
        startVoiceId = 0;
        submittedId = 0;
        filePath = "";
        isAudioStateChange = false;
        isTimerTick = false;
        if (soundPool != null) {
            soundPool.release();
        }
        if (TKToolVoiceAnswerDialog.getInstance() != null)
            TKToolVoiceAnswerDialog.getInstance().dismissDialog();
        mInstance = null;
    }


    /**
     * Any recording in progress is stopped first, so only one file is written at a time. The file
     * is named after the current time in milliseconds with an .mp3 extension, inside the app's
     * external audio folder. The same path is stored for submitRecord.
     */
    public void startRecord() {
        TKRoomManager.getInstance().stopAudioRecording();
        String mFileName = System.currentTimeMillis() + ".mp3";
        TKRoomManager.getInstance().startAudioRecording(mActivity.getExternalFilesDir("audio") + "/" + mFileName, true, false);
        filePath = mActivity.getExternalFilesDir("audio") + "/" + mFileName;
    }

    /**
     * Only one countdown exists at a time, because any earlier timer is cancelled before the new
     * one starts. The listener gets whole seconds on a one-second interval.
     */
    private void startCountTime(final long count) {
        if (timer != null) {
            timer.cancel();
        }
        // The extra 500 ms keeps integer division from losing the first second. Example: 60000
        // becomes 60500, so the first tick reports 60 rather than 59.
        timer = new CountDownTimer(count + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isTimerTick = true;
                if (listener != null) {
                    listener.onTick(millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                isTimerTick = false;
                // When time runs out, a student who has not submitted has the recording submitted
                // automatically.
                if (TKUserUtil.mySelf_isStudent() && voiceAnswerBean != null && !voiceAnswerBean.isCommit()) {
                    submitRecord();
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    /**
     * Uploads the recording as a multipart form to the whiteboard file server over HTTPS. The form
     * carries the room serial, company and user fields, and the listener is told the upload has
     * begun. If the file cannot be read, the failure dialog is shown and no request is sent.
     */
    private void uploadFile(File file) {
        if (listener != null) {
            listener.onUpload();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://" + WBSession.host + ":" + WhiteBoardConfig.getsInstance().getFileServerPort() + "/ClientAPI/upload";
        //不同的请求参数都放在这里面
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("companyid", RoomInfo.getInstance().getCompanyid());
            requestParams.put("serial", RoomInfo.getInstance().getSerial());
            requestParams.put("userid", TKUserUtil.mySelf().getPeerId());
            requestParams.put("nickname", TKUserUtil.mySelf().getNickName());
            requestParams.put("filedata", file, "multipart/form-data");
            requestParams.put("source", "voiceAnswer");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (uploadFailDialog == null) {
                uploadFailDialog = TKCommonDialog.newInstance(R.string.oral_commit_again, R.string.oral_commit_fail_tip);
                // Confirming the failure dialog starts a new recording; the student must submit
                // again to upload.
                uploadFailDialog.setListener(() -> {
                    startRecord();
                });
            }
            uploadFailDialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "redo");
            return;
        }

        client.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int result = response.optInt("result");
                    // optInt returns 0 when "result" is missing, so a reply without it is also
                    // treated as success. Any other value changes nothing and shows no dialog.
                    if (result == 0) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (voiceAnswerBean != null) {
                            // Marking the bean committed stops onFinish from submitting again. It
                            // also makes acceptUpdateTime ignore later updates for this student.
                            voiceAnswerBean.setCommit(true);
                        }
                        if (listener != null) {
                            listener.onFinish();
                        }
                        TKToast.showToast(mActivity, R.string.submit_sucuess);
                        showResult();
                        JSONObject data = new JSONObject();

                        data.put("id", TKUserUtil.mySelf_peerId());
                        data.put("nickName", TKUserUtil.mySelf().getNickName());
                        data.put("audioUrl", response.optJSONObject("data").optString("objectUrl"));
                        // The message id carries the peer id, so each student's result is its own
                        // room message. Teachers receive it through acceptAnswerResult.
                        TKRoomManager.getInstance().pubMsg("SendVoiceAnsweringResult", "SendVoiceAnsweringResult_" + TKUserUtil.mySelf_peerId(), "__allExceptAuditor", data, true, "VoiceAnswering", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The failure dialog is built once and reused for both an unreadable file and a
                // failed request.
                if (uploadFailDialog == null) {
                    uploadFailDialog = TKCommonDialog.newInstance(R.string.oral_commit_again, R.string.oral_commit_fail_tip);
                    uploadFailDialog.setListener(() -> {
                        startRecord();
                    });
                }
                uploadFailDialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "redo");
            }
        });
    }

    /**
     * Sends the submitted audio URL and the round's language for sentence recognition through a
     * signed POST. It stores the result in the bean keyed by submitter id, so a second submission
     * from the same id replaces the first. The listener is told in every outcome, including HTTP
     * failure, when the entry is stored without a transcription.
     */
    private void transVoice(VoiceSummitBean voiceSummitBean) {
        String url = RoomVariable.getInstance().getBaseUrl() + "/client/ui/v1/sentenceRecognition";
        //不同的请求参数都放在这里面
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyId", RoomInfo.getInstance().getCompanyid());
        requestParams.put("serial", RoomInfo.getInstance().getSerial());
        requestParams.put("userId", TKUserUtil.mySelf().getPeerId());
        requestParams.put("nickname", TKUserUtil.mySelf().getNickName());
        requestParams.put("ts", System.currentTimeMillis());
        requestParams.put("objectUrl", voiceSummitBean.getAudioUrl());
        requestParams.put("inputLang", voiceAnswerBean.getLang());

        HttpHelp.getInstance().postSign(url, RoomInfo.getInstance().getSerial(), TKUserUtil.mySelf_peerId(), requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                if (response.optInt("result") == 0) {
                    try {
                        // The "data" field holds JSON as a string, so it is parsed again before
                        // Result and AudioDuration are read. A parse error leaves the
                        // transcription unset but still stores the entry.
                        JSONObject result = new JSONObject(response.optString("data"));
                        String transResult = result.getString("Result");
                        long duration = result.getLong("AudioDuration");
                        voiceSummitBean.setDuration(duration);
                        voiceSummitBean.setTransContent(transResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero result stores the localized "no content" text instead of a
                    // transcription.
                    voiceSummitBean.setTransContent(mActivity.getString(R.string.tk_no_content));
                }
                if (voiceAnswerBean != null) {
                    voiceAnswerBean.getSummitBeanMap().put(voiceSummitBean.getId(), voiceSummitBean);
                }
                if (listener != null) {
                    listener.onReceiveSubmit();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                if (voiceAnswerBean != null) {
                    voiceAnswerBean.getSummitBeanMap().put(voiceSummitBean.getId(), voiceSummitBean);
                }
                if (listener != null) {
                    listener.onReceiveSubmit();
                }
            }
        });
    }

    /**
     * Plays the submitted sound, creating a pool first if there is none.
     */
    private void showResult() {
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.play(submittedId, 1f, 1f, 1, 0, 1f);
    }

    /**
     * Below API 33 this requires both legacy storage permissions plus RECORD_AUDIO. From API 33 it
     * requires the three READ_MEDIA permissions plus RECORD_AUDIO. It returns true only when every
     * one of them is granted.
     */
    public boolean hasPermission() {
        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_VIDEO)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_AUDIO)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Asks only when at least one needed permission is missing. The request goes out directly when
     * the function set hides the explanation dialog; otherwise it is sent after the user dismisses
     * a dialog describing storage and microphone use.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (FunctionSetManage.getInstance().isHidePermissionDialog()) {
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO
                            },
                            REQUEST_CODED);
                } else {
                    Tools.showPermissionDialog(mActivity, mActivity.getString(R.string.tk_permission_storage_desc) + "\n\n" + mActivity.getString(R.string.tk_permission_micphone_desc), (dialog1) -> {
                        dialog1.dismiss();
                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO
                                },
                                REQUEST_CODED);
                    });
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_AUDIO)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_VIDEO)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (FunctionSetManage.getInstance().isHidePermissionDialog()) {
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO,
                                    Manifest.permission.READ_MEDIA_AUDIO,
                                    Manifest.permission.RECORD_AUDIO
                            },
                            REQUEST_CODED);
                } else{
                    Tools.showPermissionDialog(mActivity, mActivity.getString(R.string.tk_permission_storage_desc) + "\n\n" + mActivity.getString(R.string.tk_permission_micphone_desc), (dialog1) -> {
                        dialog1.dismiss();
                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{
                                        Manifest.permission.READ_MEDIA_IMAGES,
                                        Manifest.permission.READ_MEDIA_VIDEO,
                                        Manifest.permission.READ_MEDIA_AUDIO,
                                        Manifest.permission.RECORD_AUDIO
                                },
                                REQUEST_CODED);
                    });
                }
            }
        }

        // requestPermissions returns before the user answers. So onPermissionGranted fires here
        // only when everything was already granted; answers to a new request come back through the
        // activity's result callback with REQUEST_CODED.
        if (hasPermission()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
        }
    }

    /**
     * Returns true when any needed permission is denied and the system will not show a rationale
     * for it. The permission set follows the same API 33 split as hasPermission, and RECORD_AUDIO
     * is checked on every version.
     */
    public boolean isShowSettingPermission() {
        boolean isShowSetting = false;
        boolean isShowSettingWriteStorage = false;
        boolean isShowSettingReadStorage = false;
        boolean isShowSettingAudio = false;
        boolean isShowSettingVideo = false;
        boolean isShowSettingImage = false;
        boolean isShowSettingRecordAudio = false;
        if (Build.VERSION.SDK_INT < 33) {
            isShowSettingWriteStorage = ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            isShowSettingReadStorage = ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            isShowSettingAudio = ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_AUDIO);
            isShowSettingVideo = ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_VIDEO);
            isShowSettingImage = ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_IMAGES);
        }
        isShowSettingRecordAudio = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED
                && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.RECORD_AUDIO);
        if (Build.VERSION.SDK_INT < 33) {
            isShowSetting = isShowSettingWriteStorage || isShowSettingReadStorage || isShowSettingRecordAudio;
        } else {
            isShowSetting = isShowSettingVideo || isShowSettingImage || isShowSettingAudio || isShowSettingRecordAudio;
        }
        return isShowSetting;
    }

    /**
     * Publishes an "open" status to everyone except auditors. The sixth argument is null here,
     * unlike the start message.
     */
    public void openVoiceAnswer() {
        try {
            JSONObject data = new JSONObject();
            data.put("status", "open");
            TKRoomManager.getInstance().pubMsg("VoiceAnswering", "VoiceAnswering", "__allExceptAuditor", data, true, null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setListener(VoiceTestListener listener1) {
        listener = listener1;
    }

    /**
     * Progress callbacks for the screen driving the round. Every method has an empty default, so
     * implementers override only the ones they need, and the class checks for a null listener
     * before each call.
     */
    public interface VoiceTestListener {
        default void onUpload() {

        }

        default void onReceiveStart() {

        }

        default void onReceiveSubmit() {

        }

        default void onSkipReady() {

        }

        /**
         * rest is in seconds: either a computed remainder or the timer's milliseconds divided by
         * 1000.
         */
        default void onTick(long rest) {

        }

        default void onFinish() {

        }

        default void onPermissionGranted() {

        }

    }

    /**
     * Button callbacks from the answer dialog back to this class. showDialog supplies the only
     * implementation shown here.
     */
    public interface VoiceActionListener {
        default void onStart(long time,String lang) {

        }

        default void onReadyEnd() {

        }

        default void onRedo() {

        }

        default void onSubmit() {

        }

        default void onRequestPermission() {

        }
    }
}
