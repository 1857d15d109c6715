/*
 * Runs a device-check screen: on creation it requests the detection resources, server time and
 * detection config, and the config response leads to a key request. tryStartDetect waits on an IO
 * thread until the resource request has finished, which is signalled through lockObj and
 * requestFinish, and then starts a TRTC speed test on the main thread. A CountDownTimer fakes the
 * test's progress, and the real result is stored in LiveRoom's NetworkInfo. onTXTRTCEduRoom
 * fetches the room line and enters a TRTC room, whose listener sends volume levels and robot state
 * from custom messages to the UI. finishDetect saves the overall pass flag to SharedPreferences
 * and uploads a report built from reportParams, fixed fields and the network info.
 */
package com.lorlavio.liveroom.activity.detect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.activity.detect.config.Config;
import com.lorlavio.liveroom.activity.detect.detector.DetectResource;
import com.lorlavio.liveroom.bean.NetworkInfo;
import com.lorlavio.liveroom.bean.RoomDetectInfo;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.bean.RoomLine;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.extension.SimpleCompletableObserver;
import com.lorlavio.liveroom.http.bean.PPCheckDeviceUrlResponse;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.bean.PPControlAIResponse;
import com.lorlavio.liveroom.http.bean.PPDataEventConfigResponse;
import com.lorlavio.liveroom.http.bean.PPDetectRoomResponse;
import com.lorlavio.liveroom.http.bean.PPEntryRoomResponse;
import com.lorlavio.liveroom.http.bean.PPStartAIResponse;
import com.lorlavio.liveroom.http.observers.PPHttpObserver;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.lorlavio.liveroom.utils.AppUtils;
import com.lorlavio.liveroom.utils.TXRequestCallback;
import com.fenlarix.component.http.http.RetrofitClient;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the TXIDeviceDetect contract. mRoomLine must be set by onTXTRTCEduRoom before
 * speedTest, startAIConversation or sendInterruptCode run, because each reads it without a null
 * check.
 */
public class TXDeviceDetectPresenter implements TXIDeviceDetect.TXPresenter {
    private final LiveRoomService apiService;
    /**
     * Not final because onDestroy sets it to null. Callbacks that test it for null stop touching
     * the view once the screen is gone.
     */
    private TXIDeviceDetect.TXUI ui;
    private final Context context;
    //  自定义参数map
    private final Map<String, Object> reportParams;
    //  具体的检测项
    private final Map<Integer, TXIDeviceDetect.TXDetector> detectors;
    //  各项测试的结果
    private final Map<String, Boolean> resultMap;
    private final String TAG = "DeviceDetectTag";
    /**
     * Starts as the device clock and is replaced by servTime only if the data-event config request
     * succeeds. uploadResult passes whichever value it holds to Config.
     */
    private long serverTime = System.currentTimeMillis();
    /**
     * Monitor shared by the resource request's onFinish, which sets requestFinish and calls
     * notifyAll, and the waiting loop in tryStartDetect.
     */
    private final Object lockObj = new Object();

    /**
     * Becomes true once, in the resource request's onFinish. It is never reset, so a later
     * tryStartDetect call does not wait again.
     */
    private boolean requestFinish;


    // 【TRTC】TRTC 实例，网络质量检测能力来源于 TRTC SDK
    private TRTCCloud mTRTCCloud;
    // 【TRTC】TRTC 检测的房间
    private RoomLine mRoomLine;
    // 测速参数
    private TRTCCloudDef.TRTCSpeedTestParams mTRTCSpeedTestParams;


    /**
     * Only builds the maps and the Retrofit service; no request is sent until the lifecycle owner
     * reaches ON_CREATE. Because reportParams is a ConcurrentHashMap, a null key or value passed
     * to updateParam throws NullPointerException.
     */
    TXDeviceDetectPresenter(TXIDeviceDetect.TXUI ui, Context context) {
        this.ui = ui;
        this.context = context;
        this.reportParams = new ConcurrentHashMap<>();
        this.detectors = new HashMap<>();
        this.resultMap = new HashMap<>();
        apiService = RetrofitClient.getInstance().getService(LiveRoomService.class);
    }

    /**
     * The three requests started here run independently, so their callbacks can arrive in any
     * order. startTime is set here for the elapsed-time fields in the report.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {

        apiService.checkDeviceUrl(AppConfig.GATEWAY_HOST + "/api/v1/non-core/device/detection/url")
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<PPCheckDeviceUrlResponse>("/api/v1/non-core/device/detection/url") {
                    @Override
                    public void onSuccess(PPCommonBean<PPCheckDeviceUrlResponse> model) {
                        // Only detectors registered through setDetector before this response
                        // arrives get init with the resource. A detector added later is not
                        // initialised by this loop.
                        DetectResource resource = DetectResource.fromResponse(model.getData());
                        for (Map.Entry<Integer, TXIDeviceDetect.TXDetector> detector : detectors.entrySet()) {
                            detector.getValue().init(resource);
                        }
                    }

                    @Override
                    public void onFailure(PPCommonBean<PPCheckDeviceUrlResponse> model) {
                        if (ui != null) {
                            ui.showToast(model.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The flag is set and waiters are woken under the same lock. Without
                        // notifyAll, the wait loop in tryStartDetect would keep its IO thread
                        // blocked forever.
                        synchronized (lockObj) {
                            requestFinish = true;
                            lockObj.notifyAll();
                        }
                    }
                });
        apiService.getDataEventConfig(AppConfig.DATA_HOST + "/api/v1/data-transfer/basic/conf/dispatch")
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<PPDataEventConfigResponse>("/api/v1/data-transfer/basic/conf/dispatch") {
                    @Override
                    public void onSuccess(PPCommonBean<PPDataEventConfigResponse> result) {
                        // Kept for Config in uploadResult. If this request fails, the device time
                        // set at construction is used instead.
                        serverTime = result.getData().servTime;
                    }
                });


        // elapsedRealtime is monotonic, so changing the wall clock does not distort
        // itTestCheckTotalElapsed or the tracked duration.
        startTime = SystemClock.elapsedRealtime();
        getDeviceDetectionConfig();
    }


    /**
     * 获取设备检测 config
     */
    private void getDeviceDetectionConfig() {
        // getUserId returns a boxed Long, and toString is called on it, so a user id must already
        // be set in LiveRoom.
        Long userId = LiveRoom.getInstance().getUserId();
        apiService.getDeviceDetectionConfig(AppConfig.GATEWAY_HOST + "/api/v1/non-core/device/detection/config", userId.toString(), LiveRoom.getInstance().getRole(), AppUtils.getDeviceId(context), LiveRoom.getInstance().getSource(), LiveRoom.getInstance().getRoomId())
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<RoomDetectInfo>("/api/v1/non-core/device/detection/config") {
                    @Override
                    public void onSuccess(PPCommonBean<RoomDetectInfo> model) {
                        LogUtils.i(TAG, model.toString());
                        // For source 1 the room id from the config response replaces LiveRoom's
                        // room id. For other sources the existing id is kept, but the returned
                        // roomId is still used for the key request.
                        if (LiveRoom.getInstance().getSource() == 1) {
                            LiveRoom.getInstance().setRoomId(model.getData().roomId);
                        }
                        getDeviceKey(model.getData().roomId);
                    }

                    @Override
                    public void onFailure(PPCommonBean<RoomDetectInfo> model) {
                        LogUtils.e(TAG, model.toString());
                    }
                });
    }


    /**
     * 获取 TRTC 建房信息
     */
    @Override
    public void onTXEduRoom(TXRequestCallback callback) {
        // Reads the detect-room response cached in LiveRoom. It must already be present, because
        // roomId and password are read from it directly.
        PPDetectRoomResponse ppDetectRoomResponse = LiveRoom.getInstance().getPpDetectRoomResponse();
        Map<String, Object> map = new HashMap<>();
        map.put("roomUuid", ppDetectRoomResponse.roomId);
        map.put("password", ppDetectRoomResponse.password);
        map.put("role", 1);
        map.put("userName", LiveRoom.getInstance().getUserName());
        map.put("userUuid", LiveRoom.getInstance().getUserId());
        map.put("serviceVersion", 3);
        apiService.eduRoomTX(map)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<PPEntryRoomResponse>("/eduroom/live/entry") {
                    @Override
                    public void onSuccess(PPCommonBean<PPEntryRoomResponse> model) {
                        PPEntryRoomResponse pponeroomResponse = model.getData();
                        // The entry response is stored in LiveRoom before callback.onSuccess runs,
                        // so the caller can read the room data inside that callback.
                        LiveRoom.getInstance().initDataWithEntryResponse(pponeroomResponse);
                        callback.onSuccess();
                        LogUtils.d(model);
                    }

                    @Override
                    public void onFailure(PPCommonBean<PPEntryRoomResponse> model) {
                        LogUtils.e(model);
                        callback.onFailure();
                    }
                });
    }

    @Override
    public void onTXTRTCEduRoom(String channelId, TXRequestCallback callback) {
        apiService.roomInfo(channelId)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<RoomInfo>("/eduroom/live/id") {
                    @Override
                    public void onSuccess(PPCommonBean<RoomInfo> model) {
                        RoomInfo roomInfo = model.getData();
                        // The line saved here is later read by speedTest, startAIConversation,
                        // sendInterruptCode and the volume listener. apiKey is parsed as the
                        // integer app id, so a non-numeric value throws NumberFormatException
                        // before the callback runs.
                        mRoomLine = roomInfo.line;
                        enterRoom(Integer.parseInt(mRoomLine.apiKey), mRoomLine.uuId, mRoomLine.channelId, mRoomLine.token);
                        LogUtils.d(model);
                        // enterRoom has already created mTRTCCloud, so a caller that starts the
                        // speed test from onSuccess finds the instance in place.
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(PPCommonBean<RoomInfo> model) {
                        LogUtils.e(model);
                        callback.onFailure();
                    }
                });
    }


    /**
     * 获取设备检测 key
     */
    private void getDeviceKey(String roomId) {
        // The returned line is only logged; mRoomLine is set only by onTXTRTCEduRoom.
        apiService.getDeviceTestKey(roomId, LiveRoom.getInstance().getRole())
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<RoomLine>("/eduroom/live/" + roomId + "/line/" + LiveRoom.getInstance().getRole()) {
                    @Override
                    public void onSuccess(PPCommonBean<RoomLine> model) {
                        LogUtils.i(TAG, model.toString());
                    }

                    @Override
                    public void onFailure(PPCommonBean<RoomLine> model) {
                        LogUtils.e(TAG, model.toString());
                    }
                });
    }

    /**
     * The timer is cancelled first so onTick stops calling ui. Then the detectors stop, ui is
     * cleared, and the room is left and the shared TRTC instance destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        if (timer != null) {
            timer.cancel();
        }
        for (Map.Entry<Integer, TXIDeviceDetect.TXDetector> detector : detectors.entrySet()) {
            detector.getValue().stop();
        }
        ui = null;
        exitRoom();
    }

    @Override
    public void setDetector(int type, TXIDeviceDetect.TXDetector detector) {
        // Keyed by type, so registering a second detector for the same type replaces the first.
        detectors.put(type, detector);
    }

    @Override
    public void setPassed(boolean pass) {
        // Every flag is stored under the single key from getPrefKey, so each call overwrites the
        // previous one. For example, setPassed(true) followed by setPassed(false) leaves false.
        String prefKey = getPrefKey();
        resultMap.put(prefKey, pass);
    }

    @Override
    public void pauseDetect() {
        for (Map.Entry<Integer, TXIDeviceDetect.TXDetector> detector : detectors.entrySet()) {
            detector.getValue().pause();
        }
        TXIDeviceDetect.TXDetector txDetector = detectors.get(0);
        if (txDetector != null) {
            txDetector.isDetecting();
        }
    }

    @Override
    public boolean isPassAll() {
        // Each iteration reads the same shared flag. The method returns false only when that flag
        // is explicitly FALSE; a missing entry counts as passed, and with no detectors registered
        // it returns true.
        for (Map.Entry<Integer, TXIDeviceDetect.TXDetector> detector : detectors.entrySet()) {
            String prefKey = getPrefKey();
            Boolean result = resultMap.get(prefKey);
            LogUtils.dTag(TAG, "isPassAll: " + detector.getValue() + " result: " + result);
            // The reference comparison works because autoboxing false in setPassed yields the
            // cached Boolean.FALSE instance.
            if (result == Boolean.FALSE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when no detector is registered for the type. Otherwise it returns true unless
     * the shared flag is FALSE, so an unset flag counts as passed.
     */
    public boolean isPass(int type) {
        TXIDeviceDetect.TXDetector detector = detectors.get(type);
        if (detector == null) {
            return false;
        }
        String prefKey = getPrefKey();
        Boolean aBoolean = this.resultMap.get(prefKey);
        return aBoolean != Boolean.FALSE;
    }


    @Override
    public void tryStartDetect() {
        // This unlocked read only decides whether to show the loading view; the real wait happens
        // in the synchronized loop below.
        if (!requestFinish) {
            ui.showLoading();
        }
        // 在 IO 线程等待检测资源请求结束，再回到主线程开始网络检测
        Completable.create(emitter -> {
            // The while loop skips waiting when the flag is already true and waits again after a
            // spurious wakeup. Running on Schedulers.io keeps the main thread free while it
            // blocks.
            synchronized (lockObj) {
                while (!requestFinish) {
                    lockObj.wait();
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // A null ui means the screen was destroyed during the wait, so the loading
                        // view is not touched and no speed test is started.
                        if (ui != null) {
                            ui.hideLoading();
                            tryStartNetWorkDetect();
                        }
                    }
                });
    }

    @Override
    public void tryStartNetWorkDetect() {
        // Depends on mTRTCCloud and mRoomLine, both of which are set only after onTXTRTCEduRoom
        // succeeds.
        speedTest();
    }


    @Override
    public void updateParam(String key, Object value) {
        // The stored values are copied into every upload in uploadResult; later fixed fields with
        // the same name override them.
        this.reportParams.put(key, value);
    }

    /**
     * Registered on TRTCCloud in enterRoom and removed in exitRoom. As an inner class, it reaches
     * the presenter's ui and mRoomLine directly through the enclosing instance.
     */
    private class TRTCCloudImplListener extends TRTCCloudListener {

        private WeakReference<TXDeviceDetectPresenter> mContext;

        public TRTCCloudImplListener(TXDeviceDetectPresenter presenter) {
            mContext = new WeakReference<>(presenter);
        }

        /**
         * 【字段含义】用户进房通知
         **/
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            Log.d("DeviceDetectTag", "onRemoteUserEnterRoom userId " + userId);
        }


        /**
         * 用户离开房间通知
         *
         * @param userId 用户标识
         * @param reason 退房原因标识
         */
        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            Log.d("DeviceDetectTag", "onRemoteUserLeaveRoom userId " + userId);

        }

        /**
         * 【字段含义】错误回调
         **/
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d("DeviceDetectTag", "sdk callback onError");
        }

        /**
         * 进房回调
         *
         * @param elapsed 进房回调结果
         **/
        @Override
        public void onEnterRoom(long elapsed) {
            super.onEnterRoom(elapsed);


        }

        /**
         * 【字段含义】远端用户说话音量回调
         **/
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            super.onUserVoiceVolume(userVolumes, totalVolume);
            Log.i("DeviceDetectTag", "onUserVoiceVolume: " + String.valueOf(totalVolume));
            int currentVolume = 0;
            int aiVolume = 0;
            // currentVolume is the highest volume in the list. aiVolume is the volume of the last
            // entry whose userId is not mRoomLine.uuId. For example, entries {own uuId: 40, other:
            // 70} give 70 and 70, and a list with only the own entry at 40 gives 40 and 0.
            for (TRTCCloudDef.TRTCVolumeInfo volumeInfo : userVolumes) {
                currentVolume = Math.max(currentVolume, volumeInfo.volume);
                if (!volumeInfo.userId.equals(mRoomLine.uuId)) {
                    aiVolume = volumeInfo.volume;
                }
            }
            ui.onVolumDetected(currentVolume, aiVolume);
        }


        /**
         * 测速结果回调
         *
         * @param result 测速结果
         */
        @Override
        public void onSpeedTestResult(TRTCCloudDef.TRTCSpeedTestResult result) {
            super.onSpeedTestResult(result);
            // The real result replaces the simulated progress with 100 or 0. Setting
            // networkTesting to false makes later timer ticks stop changing the progress.
            if (result.success) {
                ui.onNetWorkProgress(100);
            } else {
                ui.onNetWorkProgress(0);
            }
            ui.onNetWorkResult(result.quality);
            networkTestPercent = 0;
            networkTesting = false;

            NetworkInfo networkInfo = LiveRoom.getInstance().getNetworkInfo();
            if (networkInfo == null) {
                // Both bandwidths use integer division by 1000, so a reported 5300 is stored as 5.
                // An existing NetworkInfo is updated in place rather than replaced.
                networkInfo = new NetworkInfo(result.quality, result.availableUpBandwidth / 1000, result.availableDownBandwidth / 1000);
            } else {
                networkInfo.setState(result.quality);
                networkInfo.setUpload(result.availableUpBandwidth / 1000);
                networkInfo.setReceive(result.availableDownBandwidth / 1000);
            }
            networkInfo.setRtt(result.rtt);
            // uploadResult reads this stored object to fill the net* fields of the report.
            LiveRoom.getInstance().setNetworkInfo(networkInfo);
        }

        /**
         * 收到自定义消息回调
         *
         * @param userId  用户标识
         * @param cmdID   命令ID
         * @param seq     消息序号
         * @param message 消息数据
         */
        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            super.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            // This decoded string is used only for the log line below; handleMessage decodes the
            // bytes again.
            String data = new String(message, StandardCharsets.UTF_8);
            try {
                // Invalid JSON, or a missing type, payload or state key, throws JSONException. The
                // exception is logged and dropped so a bad message does not escape the SDK
                // callback.
                handleMessage(message);
            } catch (JSONException e) {
                Log.w(TAG, "ignore malformed custom msg cmdId: " + cmdID + " seq: " + seq, e);
            }
            Log.i(TAG, String.format("receive custom msg cmdId: %d seq: %d data: %s", cmdID, seq, data));
        }

        private void handleMessage(byte[] messageByte) throws JSONException {
            String message = new String(messageByte, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(message);
            int type = jsonObject.getInt("type");
            JSONObject payload = jsonObject.getJSONObject("payload");
            if (type == 10001) {
                int state = payload.getInt("state");
                // A state of 1 is reported as onAiResponse(false), and any other state as
                // onAiResponse(true). Messages of other types are ignored.
                if (state == 1) {
                    ui.onAiResponse(false);
                } else {
                    ui.onAiResponse(true);
                }

                Log.i(TAG, "实时机器人状态 ：" + state);
            }
        }
    }


    /*==============================================
     * 数据上报
       ===============================================
     */


    // 测速进度百分比
    private long networkTestPercent = 0;

    /**
     * Set to true in speedTest and back to false when the result arrives. Together with
     * networkTestPercent declared above, it drives the fake progress in the timer.
     */
    private boolean networkTesting = false;

    /**
     * The saved boolean is the same isPassAll value that is sent as itTestCheckPassBySys in the
     * upload.
     */
    public void saveDetectResult() {
        SharedPreferences.Editor edit = context.getSharedPreferences("device_detect", Context.MODE_PRIVATE).edit();
        // apply writes to disk in the background, but the new value is visible in memory
        // immediately.
        edit.putBoolean("device_detect_result", isPassAll()).apply();

        uploadResult();
    }


    /**
     * A constant key, so every read and write of a pass flag in resultMap uses this one entry.
     */
    private String getPrefKey() {
        return "device_detect_result_0";
    }

    private void uploadResult() {
        Config config = new Config();
        // Config receives the server time from onCreate, or the construction-time device clock if
        // that request did not succeed.
        config.serverTime = serverTime;
        config.init(context);

        //  课件检测项固定上报为通过
        reportParams.put("coursewareCheckPass", true);
        // These entries are written into reportParams itself, so they stay there and appear in
        // every later upload as well.
        reportParams.put("coursewareCheckErrMsg", "");
        reportParams.put("coursewareCheckElapsed", 0);

        // A copy, so the fixed fields added below do not leak into reportParams. Any key put below
        // overrides a same-named key that came from updateParam.
        Map<String, Object> map = new HashMap<>(reportParams);
        map.put("userId", LiveRoom.getInstance().getUserId());
        map.put("role", LiveRoom.getInstance().getRole());
        map.put("app", config.app);
        map.put("appVersion", config.appVersion);
        map.put("sdkVersion", "1.8.46");
        map.put("model", config.model);
        map.put("os", 2);
        map.put("did", AppUtils.getDeviceId(context));
        map.put("source", LiveRoom.getInstance().getSource());
        map.put("itTestCheckPassBySys", isPassAll());
        // Whole seconds since onCreate, truncated; for example, 12,900 ms gives 12.
        map.put("itTestCheckTotalElapsed", (SystemClock.elapsedRealtime() - startTime) / 1000L);
        map.put("detectionVersion", 1);
        map.put("localTs", System.currentTimeMillis());

        map.put("roomId", LiveRoom.getInstance().getRoomId());
        map.put("osVersion", config.osVersion);
        map.put("net", config.networkType);

        map.put("mediaCanListen", 1);
        map.put("mediaCanSee", 1);

        map.put("mid", UUID.randomUUID().toString());
        map.put("cameraCheckElapsed", 5);
        map.put("cameraCheckErrMsg", "");
        map.put("cameraCheckPass", 1);
        map.put("cameraName", "");


        map.put("micCheckElapsed", 5);
        map.put("micCheckErrMsg", "");
        map.put("micCheckPass", 1);
        map.put("micName", "");

        map.put("speakerCheckElapsed", 0);
        map.put("speakerCheckErrMsg", "");
        map.put("speakerCheckPass", 1);
        map.put("speakerName", "");


        NetworkInfo networkInfo = LiveRoom.getInstance().getNetworkInfo();
        // The net* fields are sent only after a speed test result has been stored. netCheckPass
        // can be null if setPassed was never called, which HashMap allows.
        if (networkInfo != null) {
            String prefKey = getPrefKey();
            Boolean networkCheckPass = resultMap.get(prefKey);
            map.put("netCheckErrMsg", "");
            map.put("netCheckPass", networkCheckPass);
            map.put("netDelayms", networkInfo.rtt);
            map.put("netDownKbps", networkInfo.receive);
            map.put("netUpKbps", networkInfo.upload);
            map.put("netDownState", networkInfo.state);
            map.put("netUpState", networkInfo.state);
        }
        // Difference in milliseconds between the device clock now and Config's real timestamp.
        map.put("tsDf", System.currentTimeMillis() - config.getRealTimestamp());


        // The outcome is only logged; a failed upload is not retried.
        apiService.uploadDeviceDetectResult(AppConfig.GATEWAY_HOST + "/api/v1/non-core/device/detection", map)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<Void>("/api/v1/non-core/device/detection") {
                    @Override
                    public void onSuccess(PPCommonBean<Void> model) {
                        LogUtils.d(model);
                    }

                    @Override
                    public void onFailure(PPCommonBean<Void> model) {
                        LogUtils.e(model);
                    }
                });

        //  打点
        Map<String, Object> values = new HashMap<>();
        // Duration is truncated to whole seconds and cast to int. code is 1 when isPassAll holds
        // and 0 otherwise.
        values.put("duration", (int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
        values.put("code", isPassAll() ? 1 : 0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "设备检测");
        DataTracker.log("final_result", params, values);
    }

    /**
     * Stays 0 until onCreate sets it.
     */
    private long startTime;



    @Override
    public void finishDetect() {
        saveDetectResult();
    }

    @Override
    public void startAIConversation(TXRequestCallback callback) {
        //  {{gatewayHost}}/api/v1/non-core/ai/detection/startAIConversation
        Map<String, Object> map = new HashMap<>();
        // The user and room ids come from mRoomLine here, while updateAIConversation and
        // controlAIConversation take them from LiveRoom.
        map.put("userId", mRoomLine.uuId);
        map.put("language", LiveRoom.getInstance().getLanguage());
        map.put("roomId", mRoomLine.channelId);
        apiService.startAIConversation(AppConfig.GATEWAY_HOST + "/api/v1/non-core/ai/detection/startAIConversation", map)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<PPStartAIResponse>("/api/v1/non-core/ai/detection/startAIConversation") {
                    @Override
                    public void onSuccess(PPCommonBean<PPStartAIResponse> model) {
                        LogUtils.d(model);
                        // The request can succeed while the response data reports result false;
                        // that case goes to callback.onFailure.
                        if (model.getData().result) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }

                    }

                    @Override
                    public void onFailure(PPCommonBean<PPStartAIResponse> model) {
                        LogUtils.e(model);
                        callback.onFailure();
                    }
                });

    }

    @Override
    public void updateAIConversation(String code, TXRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", LiveRoom.getInstance().getUserId());
        map.put("language", code);
        map.put("roomId", LiveRoom.getInstance().getRoomId());
        apiService.updateAIConversation(AppConfig.GATEWAY_HOST + "/api/v1/non-core/ai/detection/updateAIConversation", map)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<Void>("/api/v1/non-core/ai/detection/updateAIConversation") {
                    @Override
                    public void onSuccess(PPCommonBean<Void> model) {
                        LogUtils.d(model);
                        // The language is stored in LiveRoom only after the server accepts the
                        // update.
                        LiveRoom.getInstance().setLanguage(code);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(PPCommonBean<Void> model) {
                        LogUtils.e(model);
                        callback.onFailure();
                    }
                });
    }

    @Override
    public void controlAIConversation(String commandCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("commandCode", commandCode);
        map.put("roomId", LiveRoom.getInstance().getRoomId());
        map.put("interrupt", true);
        apiService.controlAIConversation(AppConfig.GATEWAY_HOST + "/api/v1/non-core/ai/detection/aIConversation", map)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<PPControlAIResponse>("/api/v1/non-core/ai/detection/aIConversation") {
                    @Override
                    public void onSuccess(PPCommonBean<PPControlAIResponse> model) {
                        PPControlAIResponse data = model.getData();
                        // The chat record is shown only when result is true; otherwise the
                        // response is just logged.
                        if (data.result) {
                            LogUtils.d(model);
                            ui.showChatRecord(data.commandMessage);
                        } else {
                            LogUtils.d(model);
                        }
                    }

                    @Override
                    public void onFailure(PPCommonBean<PPControlAIResponse> model) {
                        LogUtils.e(model);
                    }
                });
    }

    /**
     * Sends a message of type 20001 through TRTC's custom command channel. The payload carries the
     * time in seconds as a string and an id of the form appId_channelId; for example, apiKey
     * "1400" and channel 55 give "1400_55". The receiver list holds only commandCode.
     */
    public void sendInterruptCode(String commandCode) {
        try {
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject payloadJSON = new JSONObject();
            payloadJSON.put("timestamp", timeStamp);
            payloadJSON.put("id", Integer.parseInt(mRoomLine.apiKey) + "_" + mRoomLine.channelId);

            String[] receivers = new String[]{commandCode};
            JSONObject testJSON = new JSONObject();
            testJSON.put("type", 20001);
            testJSON.put("sender", mRoomLine.uuId);
            testJSON.put("receiver", new JSONArray(receivers));
            testJSON.put("payload", payloadJSON);

            String testJSONStr = testJSON.toString();
            // The charset is named by string, which forces the UnsupportedEncodingException catch,
            // although every Java platform supports UTF-8.
            byte[] messageByte = testJSONStr.getBytes("UTF-8");
            Log.i(TAG, "sendInterruptCode :" + testJSONStr);
            // The message goes out as command id 2 with the reliable and ordered flags both set.
            mTRTCCloud.sendCustomCmdMsg(2, messageByte, true, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // JSON errors are rethrown unchecked, so they propagate to the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * 【TRTC】
     * 进入房间
     */
    void enterRoom(int sdkAppId, String userId, int realRoomId, String userSig) {
        // The shared instance is reused across calls until exitRoom destroys it.
        mTRTCCloud = TRTCCloud.sharedInstance(context);
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();


        // The listener is set before enterRoom so that the room and volume callbacks are not
        // missed.
        mTRTCCloud.setListener(new TRTCCloudImplListener(this));

        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId;
        trtcParams.strRoomId = String.valueOf(realRoomId);
        trtcParams.userSig = userSig;

        // Volume evaluation turns on the onUserVoiceVolume callbacks that feed ui.onVolumDetected.
        TRTCCloudDef.TRTCAudioVolumeEvaluateParams evaluateParams = new TRTCCloudDef.TRTCAudioVolumeEvaluateParams();
        evaluateParams.enableVadDetection = true; // 开启声音检测
        mTRTCCloud.enableAudioVolumeEvaluation(true, evaluateParams);

        // Local audio is captured and the room entered, then the local stream is muted, so the
        // microphone runs without its audio being sent to the room.
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC);
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        mTRTCCloud.muteLocalAudio(true);
        mTRTCCloud.callExperimentalAPI("{\"api\":\"setLocalAudioMuteMode\",\"params\":{\"mode\":0}}");
    }

    /**
     * 退出房间
     */
    private void exitRoom() {
        // The null check lets exitRoom run when no room was entered; destroySharedInstance still
        // runs in every case.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    CountDownTimer timer;

    /**
     * 开始测速
     */
    private void speedTest() {
        // Resets the fake progress and turns on the gate read by the timer's onTick.
        networkTestPercent = 0;
        networkTesting = true;
        mTRTCSpeedTestParams = new TRTCCloudDef.TRTCSpeedTestParams();
        mTRTCSpeedTestParams.sdkAppId = Integer.parseInt(mRoomLine.apiKey);
        mTRTCSpeedTestParams.userId = mRoomLine.uuId;
        mTRTCSpeedTestParams.userSig = mRoomLine.token;

        mTRTCSpeedTestParams.expectedDownBandwidth = 5000; // 期望的下行带宽
        mTRTCSpeedTestParams.expectedUpBandwidth = 5000; // 期望的上行带宽

        // The result arrives asynchronously in onSpeedTestResult.
        mTRTCCloud.startSpeedTest(mTRTCSpeedTestParams);

        // A 20-second timer ticking every 200 ms gives about 100 ticks, each adding 1 while the
        // test runs, capped at 95, so progress reaches 95 after about 19 seconds. onFinish does
        // nothing, so the bar stays where it is until the real result arrives.
        timer = new CountDownTimer(20 * 1000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (networkTesting) {
                    if (networkTestPercent < 95) {
                        networkTestPercent += 1;
                        ui.onNetWorkProgress((int) networkTestPercent);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

}
