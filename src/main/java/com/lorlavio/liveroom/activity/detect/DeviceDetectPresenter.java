/*
 * Drives a paged device-check wizard in which `progress` selects the page (network, camera,
 * microphone, player, result) and `step` selects a sub-step within that page's detector. On
 * ON_CREATE three requests run in parallel: the detection-resource URL, the server time, and the
 * detection config. The URL request initialises every registered detector and releases any thread
 * waiting in tryStartDetect. The config request chains into getDeviceKey, which builds the network
 * test provider and hands it to the network detector. Each page change goes through
 * onChangeProgress, which pauses all detectors, resumes the current one, and on reaching the
 * result page saves the pass state and uploads a report.
 */
package com.lorlavio.liveroom.activity.detect;

import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.android.livestream.config.InitializeOptions;
import com.lorlavio.android.livestream.provider.impl.AgoraTestNetworkProvider;
import com.lorlavio.android.livestream.util.INetworkListener;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.activity.detect.config.Config;
import com.lorlavio.liveroom.activity.detect.detector.DetectResource;
import com.lorlavio.liveroom.activity.detect.detector.MicrophoneDetector;
import com.lorlavio.liveroom.activity.detect.detector.NetworkDetector;
import com.lorlavio.liveroom.activity.detect.detector.ResultDetector;
import com.lorlavio.liveroom.bean.NetworkInfo;
import com.lorlavio.liveroom.bean.RoomDetectInfo;
import com.lorlavio.liveroom.bean.RoomLine;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.extension.SimpleCompletableObserver;
import com.lorlavio.liveroom.http.bean.PPCheckDeviceUrlResponse;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.bean.PPDataEventConfigResponse;
import com.lorlavio.liveroom.http.observers.PPHttpObserver;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.lorlavio.liveroom.utils.AppUtils;
import com.fenlarix.component.http.http.RetrofitClient;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceDetectPresenter implements IDeviceDetect.Presenter {
  /**
   * Nulled in onDestroy, and async callbacks check it before use; checkStep, setPassed, lastStep,
   * nextStep, restartAll and startDetect call it directly, so they must only run while the screen
   * is alive.
   */
  private IDeviceDetect.UI ui;
  private final Context context;
  /**
   * Extra report fields collected through updateParam and copied into the upload body;
   * ConcurrentHashMap throws on a null key or value.
   */
  private final Map<String, Object> reportParams;
  /**
   * Keyed by page index; HashMap iteration order is unspecified, so the start/pause loops act per
   * entry without relying on order.
   */
  private final Map<Integer, IDeviceDetect.Detector> detectors;
  /**
   * Per-step results (key from getPrefKey) from both user answers and setDetectPassed; a missing
   * key means the step was never judged.
   */
  private final Map<String, Boolean> resultMap;
  /**
   * Only results written by setDetectPassed, and never for the player page.
   */
  private final Map<String, Boolean> detectResultMap;
  private final LiveRoomService apiService;
  /**
   * Equals PROGRESS_NETWORK; the network callbacks cast the detector at this index, so a
   * NetworkDetector must be registered there through setDetector.
   */
  private final int INIT_PROGRESS = 0;
  private final String TAG = "DeviceDetectTag";
  private int progress = 0;
  private int step;
  private int progress2 = 0;
  /**
   * Set by the URL request's onFinish and read by the waiting io thread in tryStartDetect.
   */
  private boolean requestFinish;
  private final Object lockObj = new Object();
  /**
   * Created only after the device key arrives; while it is null, onNetworkError re-runs the config
   * request chain.
   */
  private AgoraTestNetworkProvider delegate;
  private long startTime;
  /**
   * Defaults to the local clock until the dispatch-config response replaces it; uploadResult
   * passes it to Config.
   */
  private long serverTime = System.currentTimeMillis();

  /**
   * Registers only the microphone detector (with the UI as listener) and the result detector; the
   * other pages must be added through setDetector before they are navigated to.
   */
  DeviceDetectPresenter(IDeviceDetect.UI ui, Context context) {
    this.ui = ui;
    this.context = context;
    reportParams = new ConcurrentHashMap<>();
    detectors = new HashMap<>();
    resultMap = new HashMap<>();
    detectResultMap = new HashMap<>();
    detectors.put(IDeviceDetect.PROGRESS_MICROPHONE, new MicrophoneDetector(ui));
    detectors.put(IDeviceDetect.PROGRESS_RESULT, new ResultDetector());
    apiService = RetrofitClient.getInstance().getService(LiveRoomService.class);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void onCreate(LifecycleOwner owner) {
    // The three requests below complete in no fixed order, so each callback touches only its own
    // state.
    apiService
        .checkDeviceUrl(AppConfig.GATEWAY_HOST + "/api/v1/non-core/device/detection/url")
        .compose(RetrofitClient.getInstance().scheduleThread())
        .subscribe(new PPHttpObserver<PPCheckDeviceUrlResponse>("/api/v1/non-core/device/detection/url") {
          @Override
          public void onSuccess(PPCommonBean<PPCheckDeviceUrlResponse> responseBean) {
            // Detectors registered after this callback runs never receive the resource.
            DetectResource resource = DetectResource.fromResponse(responseBean.getData());
            for (Map.Entry<Integer, IDeviceDetect.Detector> entry : detectors.entrySet()) {
              entry.getValue().init(resource);
            }
          }

          @Override
          public void onFailure(PPCommonBean<PPCheckDeviceUrlResponse> responseBean) {
            if (ui != null) {
              ui.showToast(responseBean.getMessage());
            }
          }

          @Override
          public void onFinish() {
            // onFinish follows both success and failure, so tryStartDetect waiters are released
            // even when the URL request fails.
            requestFinish = true;
            synchronized (lockObj) {
              lockObj.notifyAll();
            }
          }
        });

    apiService
        .getDataEventConfig(AppConfig.DATA_HOST + "/api/v1/data-transfer/basic/conf/dispatch")
        .compose(RetrofitClient.getInstance().scheduleThread())
        .subscribe(new PPHttpObserver<PPDataEventConfigResponse>("/api/v1/data-transfer/basic/conf/dispatch") {
          @Override
          public void onSuccess(PPCommonBean<PPDataEventConfigResponse> responseBean) {
            serverTime = responseBean.getData().servTime;
          }
        });

    // Elapsed-time base for itTestCheckTotalElapsed; elapsedRealtime is unaffected by wall-clock
    // changes.
    startTime = SystemClock.elapsedRealtime();
    getDeviceDetectionConfig();
  }

  private void getDeviceDetectionConfig() {
    // userId.toString() below requires LiveRoom to hold a non-null user id.
    Long userId = LiveRoom.getInstance().getUserId();
    apiService
        .getDeviceDetectionConfig(AppConfig.GATEWAY_HOST + "/api/v1/non-core/device/detection/config",
            userId.toString(),
            LiveRoom.getInstance().getRole(),
            AppUtils.getDeviceId(context),
            LiveRoom.getInstance().getSource(),
            LiveRoom.getInstance().getRoomId())
        .compose(RetrofitClient.getInstance().scheduleThread())
        .subscribe(new PPHttpObserver<RoomDetectInfo>("/api/v1/non-core/device/detection/config") {
          @Override
          public void onSuccess(PPCommonBean<RoomDetectInfo> responseBean) {
            LogUtils.i(TAG, responseBean.toString());
            // For source 1 the server's room id replaces the stored one; otherwise the stored id
            // is kept, though getDeviceKey always uses the response's id.
            if (LiveRoom.getInstance().getSource() == 1) {
              LiveRoom.getInstance().setRoomId(responseBean.getData().roomId);
            }
            getDeviceKey(responseBean.getData().roomId);
          }

          @Override
          public void onFailure(PPCommonBean<RoomDetectInfo> responseBean) {
            LogUtils.e(TAG, responseBean.toString());
          }
        });
  }

  /**
   * Stops every detector, then clears ui so late network callbacks skip UI work, then releases the
   * provider if one was created.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy(LifecycleOwner owner) {
    for (Map.Entry<Integer, IDeviceDetect.Detector> entry : detectors.entrySet()) {
      entry.getValue().stop();
    }
    ui = null;
    if (delegate != null) {
      delegate.destroy();
    }
  }

  @Override
  public void setDetector(int progress, IDeviceDetect.Detector detector) {
    detectors.put(progress, detector);
  }

  @Override
  public IDeviceDetect.Detector getDetector(int progress) {
    return detectors.get(progress);
  }

  /**
   * Records the current step and advances the UI counter only while another step remains; with
   * getTotalStep() 2, step 0 gives 0 < 1, so key "_p_0" is stored and the UI shows step 1, but at
   * step 1 it returns false without storing.
   */
  private boolean checkStep(boolean pass) {
    IDeviceDetect.Detector detector = detectors.get(progress);
    if (detector != null && step < detector.getTotalStep() - 1) {
      resultMap.put(getPrefKey(progress, step), pass);
      ui.updateProgress(progress, step + 1, detector.isDetecting());
      return true;
    }
    return false;
  }

  /**
   * Either moves to the next sub-step or, at the last step, stores that step's result and moves to
   * the next page; on the result page the call is ignored.
   */
  @Override
  public void setPassed(boolean pass) {
    boolean res;
    res = checkStep(pass);
    if (res) {
      step++;
    } else if (progress >= IDeviceDetect.PROGRESS_RESULT) {
      return;
    } else {
      // Also reached when no detector is registered for the page, so its result lands at the
      // current step.
      resultMap.put(getPrefKey(progress, step), pass);
      step = 0;
      progress++;
      onChangeProgress();
      ui.showNext();
    }
  }

  /**
   * Goes back one page and restarts at step 0; progress is not clamped, so callers must be on page
   * 1 or later.
   */
  @Override
  public void lastStep() {
    step = 0;
    progress--;
    onChangeProgress();
    ui.showIndex(progress);
  }

  /**
   * Jumps only to a page whose step 0 already has a result, so unvisited pages cannot be opened
   * out of order.
   */
  @Override
  public void showIndex(int index) {
    LogUtils.dTag(TAG, "showIndex: " + index + " hasChecked: " + hasChecked(index));
    if (hasChecked(index)) {
      step = 0;
      progress = index;
      onChangeProgress();
      ui.showIndex(progress);
    }
  }

  /**
   * Unlike setPassed, advances without recording any result.
   */
  @Override
  public void nextStep() {
    step = 0;
    progress++;
    onChangeProgress();
    ui.showIndex(progress);
  }

  /**
   * Starts the current page's detector and pauses the rest; a page without a detector is reported
   * as detecting.
   */
  @Override
  public void startDetect() {
    for (Map.Entry<Integer, IDeviceDetect.Detector> entry : detectors.entrySet()) {
      if (entry.getKey() == progress) {
        entry.getValue().start();
      } else {
        entry.getValue().pause();
      }
    }
    IDeviceDetect.Detector detector = detectors.get(progress);
    boolean isDetecting = detector != null ? detector.isDetecting() : true;
    ui.updateProgress(progress, step, isDetecting);
  }

  /**
   * Pauses every detector; a page without a detector is reported as not detecting.
   */
  @Override
  public void pauseDetect() {
    for (Map.Entry<Integer, IDeviceDetect.Detector> entry : detectors.entrySet()) {
      entry.getValue().pause();
    }
    IDeviceDetect.Detector detector = detectors.get(progress);
    boolean isDetecting = detector != null ? detector.isDetecting() : false;
    ui.updateProgress(progress, step, isDetecting);
  }

  /**
   * Only an explicit false fails, so unvisited steps (null) count as passed; the == comparison
   * works because autoboxing a boolean yields the cached Boolean.TRUE or Boolean.FALSE instances.
   */
  @Override
  public boolean isPassAll() {
    for (Map.Entry<Integer, IDeviceDetect.Detector> entry : detectors.entrySet()) {
      for (int i = 0; i < entry.getValue().getTotalStep(); i++) {
        Boolean r = resultMap.get(getPrefKey(entry.getKey(), i));
        LogUtils.dTag(TAG, "isPassAll: " + entry.getValue() + " result: " + r);
        if (r == Boolean.FALSE) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Only step 0 is consulted: a page counts as checked once its first step has any result.
   */
  @Override
  public boolean hasChecked(int index) {
    int step = 0;
    // The result page counts as checked once the player page has a result
    if (index == IDeviceDetect.PROGRESS_RESULT) {
      index = IDeviceDetect.PROGRESS_PLAYER;
    }
    if (resultMap.containsKey(getPrefKey(index, step))) {
      return true;
    }
    return false;
  }

  /**
   * An unregistered page is not passed, but unjudged steps of a registered page count as passed.
   */
  @Override
  public boolean isPass(int progress) {
    IDeviceDetect.Detector detector = detectors.get(progress);
    if (detector == null) {
      return false;
    }
    for (int i = 0; i < detector.getTotalStep(); i++) {
      if (resultMap.get(getPrefKey(progress, i)) == Boolean.FALSE) {
        return false;
      }
    }
    return true;
  }

  /**
   * Same rule as isPass but over detectResultMap; the player page is never written there, so it
   * reports passed whenever its detector exists.
   */
  @Override
  public boolean isDetectPassed(int progress) {
    IDeviceDetect.Detector detector = detectors.get(progress);
    if (detector == null) {
      return false;
    }
    for (int i = 0; i < detector.getTotalStep(); i++) {
      if (detectResultMap.get(getPrefKey(progress, i)) == Boolean.FALSE) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isDetectPassAll() {
    for (Map.Entry<Integer, IDeviceDetect.Detector> entry : detectors.entrySet()) {
      for (int i = 0; i < entry.getValue().getTotalStep(); i++) {
        Boolean r = detectResultMap.get(getPrefKey(entry.getKey(), i));
        LogUtils.dTag(TAG, "isDetectPassAll: " + entry.getValue() + " result: " + r);
        if (r == Boolean.FALSE) {
          return false;
        }
      }
    }
    return true;
  }


  /**
   * Retries the config-to-provider chain only until a provider exists; later calls do nothing.
   */
  @Override
  public void onNetworkError() {
    if (delegate == null) {
      getDeviceDetectionConfig();
    }
  }

  /**
   * Applies one verdict to every step of the current page without changing step; the player page's
   * verdict goes into resultMap only.
   */
  @Override
  public void setDetectPassed(boolean pass) {
    IDeviceDetect.Detector detector = detectors.get(progress);
    if (detector == null) {
      return;
    }
    for (int i = 0; i < detector.getTotalStep(); i++) {
      if (progress != IDeviceDetect.PROGRESS_PLAYER) {
        detectResultMap.put(getPrefKey(progress, i), pass);
      }
      resultMap.put(getPrefKey(progress, i), pass);
    }
    if (ui != null) {
      ui.updateProgress(progress, step, detector.isDetecting());
    }
  }

  /**
   * Re-runs the current page from step 0; earlier results stay in resultMap until overwritten.
   */
  @Override
  public void restartCurrent() {
    step = 0;
    onChangeProgress();
  }

  /**
   * Clears only resultMap, so detectResultMap keeps the automatic results from the previous run.
   */
  @Override
  public void restartAll() {
    progress = 0;
    resultMap.clear();
    step = 0;
    ui.showIndex(progress);
    onChangeProgress();
  }

  /**
   * If the URL request already finished, the wait loop exits at once; otherwise an io thread
   * blocks until onFinish calls notifyAll, and the while loop re-checks the flag after each
   * wakeup.
   */
  @Override
  public void tryStartDetect() {
    if (!requestFinish) {
      ui.showLoading();
    }
    // Wait off the main thread until the detection URL request has finished
    Completable.create(emitter -> {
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
            // The screen may have been destroyed during the wait, so detection starts only while
            // ui is still set.
            if (ui != null) {
              ui.hideLoading();
              startDetect();
            }
          }
        });
  }

  @Override
  public void updateParam(String key, Object value) {
    // A later put with the same key replaces the earlier value.
    reportParams.put(key, value);
  }

  /**
   * The player page is re-initialised with a null resource instead of being started, which
   * requires a detector registered at that index; every entry into the result page saves and
   * uploads again.
   */
  private void onChangeProgress() {
    pauseDetect();
    if (progress != IDeviceDetect.PROGRESS_PLAYER) {
      startDetect();
    } else {
      getDetector(progress).init(null);
    }
    if (progress == IDeviceDetect.PROGRESS_RESULT) {
      saveDetectResult();
    }
  }

  /**
   * Stores the isPassAll() verdict in private preferences, then starts the upload.
   */
  private void saveDetectResult() {
    context.getSharedPreferences("device_detect", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("device_detect_result", isPassAll())
        .apply();
    uploadResult();
  }

  /**
   * For example (3, 1) gives "device_detect_result_3_1".
   */
  private String getPrefKey(int index1, int index2) {
    return "device_detect_result_" + index1 + '_' + index2;
  }

  /**
   * Fetches the line info for this room and role; the observer's tag repeats the request path.
   */
  private void getDeviceKey(String roomId) {
    apiService
        .getDeviceTestKey(
            roomId,
            LiveRoom.getInstance().getRole())
        .compose(RetrofitClient.getInstance().scheduleThread())
        .subscribe(new PPHttpObserver<RoomLine>(
            "/eduroom/live/" + roomId + "/line/" + LiveRoom.getInstance().getRole()) {
          @Override
          public void onSuccess(PPCommonBean<RoomLine> responseBean) {
            LogUtils.i(TAG, responseBean.toString());
            onGetTestKeySuccess(responseBean.getData());
          }

          @Override
          public void onFailure(PPCommonBean<RoomLine> responseBean) {
            LogUtils.e(TAG, responseBean.toString());
          }
        });
  }

  private void onGetTestKeySuccess(RoomLine room) {
    // ui is cleared in onDestroy, so no provider is created after the screen is gone.
    if (ui == null) {
      return;
    }
    InitializeOptions options = new InitializeOptions(false,
        room.apiKey,
        100,
        200,
        1,
        true,
        true);
    // The listener is attached before initialize is called.
    delegate = new AgoraTestNetworkProvider();
    delegate.setNetworkListener(new INetworkListener() {
      // Forwards quality to the network detector and mirrors it into the shared NetworkInfo,
      // creating one if none exists.
      @Override
      public void onQuality(int quality) {
        ((NetworkDetector) getDetector(INIT_PROGRESS)).setQuality(quality);
        NetworkInfo info = LiveRoom.getInstance().getNetworkInfo();
        if (info != null) {
          info.setState(quality);
          LiveRoom.getInstance().setNetworkInfo(info);
        } else {
          info = new NetworkInfo(quality);
          LiveRoom.getInstance().setNetworkInfo(info);
        }
      }

      @Override
      public void onLastmileProbeResult(int rtt, int upload, int receive) {
        NetworkInfo info = LiveRoom.getInstance().getNetworkInfo();
        if (info != null) {
          info.setRtt(rtt);
          info.setUpload(upload);
          info.setReceive(receive);
          LiveRoom.getInstance().setNetworkInfo(info);
        } else {
          info = new NetworkInfo(rtt, upload, receive);
          LiveRoom.getInstance().setNetworkInfo(info);
        }
      }
    });
    delegate.initialize(context, options);
    ((NetworkDetector) getDetector(INIT_PROGRESS)).setAgoraNetworkProvider(delegate);
  }

  /**
   * Builds the report from a copy of reportParams plus identity, device, media-check and network
   * fields, then posts it.
   */
  private void uploadResult() {
    Config config = new Config();
    config.serverTime = serverTime;
    config.init(context);
    // These fixed entries overwrite any values for the same keys set through updateParam.
    reportParams.put("coursewareCheckPass", true);
    reportParams.put("coursewareCheckErrMsg", "");
    reportParams.put("coursewareCheckElapsed", 0);
    Map<String, Object> params = new HashMap<>(reportParams);
    params.put("userId", LiveRoom.getInstance().getUserId());
    params.put("role", LiveRoom.getInstance().getRole());
    params.put("roomId", LiveRoom.getInstance().getRoomId());
    params.put("sdkVersion", "1.8.46");
    // Read from player-page steps 0 and 1; null if those steps were never judged.
    params.put("mediaCanListen", resultMap.get(getPrefKey(IDeviceDetect.PROGRESS_PLAYER, 0)));
    params.put("mediaCanSee", resultMap.get(getPrefKey(IDeviceDetect.PROGRESS_PLAYER, 1)));
    params.put("os", 2);
    params.put("mid", UUID.randomUUID().toString());
    params.put("did", AppUtils.getDeviceId(context));
    params.put("localTs", System.currentTimeMillis());
    params.put("app", config.app);
    params.put("appVersion", config.appVersion);
    params.put("model", config.model);
    params.put("osVersion", config.osVersion);
    params.put("net", config.networkType);
    params.put("source", LiveRoom.getInstance().getSource());
    NetworkInfo info = LiveRoom.getInstance().getNetworkInfo();
    // Network fields are omitted when no probe or quality result has arrived.
    if (info != null) {
      params.put("netDelayms", info.rtt);
      params.put("netDownKbps", info.receive);
      params.put("netUpKbps", info.upload);
      params.put("netDownState", info.state);
      params.put("netUpState", info.state);
    }
    // Local clock minus the timestamp from Config, which was given serverTime above.
    params.put("tsDf", System.currentTimeMillis() - config.getRealTimestamp());
    params.put("itTestCheckPassBySys", isPassAll());
    params.put("itTestCheckPassByUser", true);
    // Whole seconds through integer division; for example, 95,400 ms gives 95.
    params.put("itTestCheckTotalElapsed", (SystemClock.elapsedRealtime() - startTime) / 1000);

    // The outcome is only logged, and nothing retries a failed upload.
    apiService
        .uploadDeviceDetectResult(AppConfig.GATEWAY_HOST + "/api/v1/non-core/device/detection", params)
        .compose(RetrofitClient.getInstance().scheduleThread())
        .subscribe(new PPHttpObserver<Void>("/api/v1/non-core/device/detection") {
          @Override
          public void onSuccess(PPCommonBean<Void> responseBean) {
            LogUtils.d(responseBean);
          }

          @Override
          public void onFailure(PPCommonBean<Void> responseBean) {
            LogUtils.e(responseBean);
          }
        });
  }
}
