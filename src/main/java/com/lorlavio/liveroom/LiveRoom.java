/*
 * Holds a single user's classroom session and leads the app into a live room. joinRoom requests
 * camera and microphone (skipped for role 3) plus storage or media permissions. hanlderJoinRoom
 * then copies the caller's params into the singleton's fields and starts data tracking. Unless
 * detection is skipped, it sends a role-1 user who has not passed detection to device detection;
 * otherwise it launches LiveRoomActivity. startDeviceDetect asks the gateway for a detection
 * config and picks the screen from it. continueJoinRoom resumes with the activity, params and
 * callback stored by an earlier call, without detection.
 */
package com.lorlavio.liveroom;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.activity.detect.DeviceDetectActivity;
import com.lorlavio.liveroom.activity.detect.TXDeviceDetectActivity;
import com.lorlavio.liveroom.activity.main.LiveRoomActivity;
import com.lorlavio.liveroom.bean.NetworkInfo;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.bean.PPDetectRoomResponse;
import com.lorlavio.liveroom.http.bean.PPEntryRoomResponse;
import com.lorlavio.liveroom.http.observers.PPHttpObserver;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.fenlarix.component.http.http.RetrofitClient;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LiveRoom {

    /**
     * Values sent under the "code" key of the maps passed to CallBack.
     */
    public static final int CODE_ERROR_PARAMS = 100;
    public static final int CODE_FAIL = 200;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR_PERMISSION = 300;

    private final String TAG = "LiveRoom";
    private String roomId;
    private String userToken;
    private String ticketAddress;
    private Double clientId;
    private Long userId;
    private String userName;
    private PPDetectRoomResponse ppDetectRoomResponse;
    private String language = "en-US";//默认英文
    //是否开启灰度
    private boolean roomGrayEnable = false;
    //课程索引列表
    private List courseIndexList = new ArrayList<Long>();
    //ping操作时间map
    private Map<String, Long> pingTimeMap = new ConcurrentHashMap<>();

    /**
     * Re-entry guard for hanlderJoinRoom. In this class it is cleared only on the device-detection
     * branch, so once LiveRoomActivity has been launched, later joins return silently until the
     * field is reset.
     */
    public boolean entering;

    /**
     * Set and cleared within the same synchronous handleEnterDeviceDetect call, before the
     * detection request is sent.
     */
    public boolean detecting;

    /**
     * The last values accepted by handleEnterDeviceDetect or hanlderJoinRoom; continueJoinRoom
     * reuses them, and startDeviceDetect needs activity.
     */
    public Map<String, Object> params;
    public Activity activity;
    public CallBack callback;

    /**
     * Set to 2 when the join params carry no "source".
     */
    private int source;
    private int role;
    private int pingCount; //ping操作次数
    private String password; //前端传入的进入密码

    private Map extension;//私有属性

    private NetworkInfo networkInfo;

    private boolean studentsInvisible;  //执行学生不可见


    //是否为降级模式
    public boolean isDemoteMode() {
        return isDemoteMode;
    }

    public void setDemoteMode(boolean demoteMode) {
        isDemoteMode = demoteMode;
    }

    public boolean isStudentsInvisible() {
        return studentsInvisible;
    }

    public void setStudentsInvisible(boolean studentsInvisible) {
        this.studentsInvisible = studentsInvisible;
    }

    private boolean isDemoteMode;

    /**
     * Built once in initRxJava; startDeviceDetect sends the detection config request through it.
     */
    private LiveRoomService apiService;

    private RoomInfo roomInfo;

    /**
     * Because the constructor runs initRxJava, creating the singleton installs the global RxJava
     * error handler and builds the API service.
     */
    public LiveRoom() {
        initRxJava();
    }

    /**
     * Pushes userId, role, roomId and the SDK version into DataTracker before initConfig. userId
     * goes through String.valueOf, so an unset id is sent as "null"; roomId is added only when
     * set.
     */
    private void initDataTrack() {
        Map map = new HashMap();
        map.put("userId", String.valueOf(userId));
        map.put("role", role);
        if (roomId != null) {
            map.put("roomId", roomId);
        }
        map.put("sdkVersion", "1.8.46");
        DataTracker.putParams(map);

        DataTracker.initConfig();
    }

    /**
     * Keeps any previously installed RxJava error handler running and then logs each error.
     */
    private void initRxJava() {
        Consumer<? super Throwable> errorHandler = RxJavaPlugins.getErrorHandler();
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (errorHandler != null) {
                errorHandler.accept(throwable);
            }
            LogUtils.eTag("RxJava", throwable);
        });

        apiService = RetrofitClient.getInstance().getService(LiveRoomService.class);
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    volatile static LiveRoom instance;

    public static LiveRoom getInstance() {
        if (instance == null) {
            synchronized (LiveRoom.class) {
                if (instance == null) {
                    instance = new LiveRoom();
                }
            }
        }
        return instance;
    }

    /**
     * skipDeviceDetect is false, so a role-1 user who has not passed detection is sent to device
     * detection first.
     */
    public void joinRoom(Activity activity, Map<String, Object> params, LiveRoom.CallBack callback) {
        joinRoom(activity, params, callback, false);
    }

    /**
     * Null activity or params return without a callback, and empty params report
     * CODE_ERROR_PARAMS. userUuid and role are parsed from their text, so 42 and "42" both work,
     * while source must already be an Integer or the cast throws. Unlike hanlderJoinRoom, it sets
     * no default source, password or extension.
     */
    private void handleEnterDeviceDetect(Activity activity, Map<String, Object> params, LiveRoom.CallBack callback) {
        if (activity == null || params == null) return;

        Map<String, Object> result = new HashMap<>();

        if (params.size() == 0) {
            result.put("message", "参数错误");
            result.put("code", CODE_ERROR_PARAMS);
            callback.fail(result);
            return;
        }
        if (detecting) {
            return;
        }
        detecting = true;

        //参数存入
        this.params = params;

        this.callback = callback;

        if (params.containsKey("roomUuid"))
            setRoomId((String) params.get("roomUuid")); //roomId
        if (params.containsKey("userUuid"))
            LiveRoom.getInstance().setUserId(Long.valueOf(params.get("userUuid").toString())); //userId
        if (params.containsKey("userName"))
            LiveRoom.getInstance().setUserName((String) params.get("userName")); //userName
        if (params.containsKey("role"))
            LiveRoom.getInstance().setRole(Integer.parseInt(params.get("role").toString())); //role
        if (params.containsKey("source"))
            LiveRoom.getInstance().setSource((int) params.get("source")); //来源
        initDataTrack(); //数据上报

        this.activity = activity;
        detecting = false;
        //进入设备检测页
        startDeviceDetect();
    }

    /**
     * Uses the same permission flow as joinRoom but without the storage or media permissions. It
     * leads to handleEnterDeviceDetect and then device detection, even for a user who has already
     * passed it.
     */
    public void startEnterDeviceDetect(Activity activity, Map<String, Object> params, LiveRoom.CallBack callback) {

        List<String> requirePermission = new ArrayList<>();
        // Role is compared by its text form, so role 3 skips camera and microphone whether it is
        // given as a String or a number.
        if (!Objects.equals(String.valueOf(params.get("role")), String.valueOf(3))) {
            requirePermission.add(Manifest.permission.CAMERA);
            requirePermission.add(Manifest.permission.RECORD_AUDIO);
        }

        //检查相机、麦克风权限
        PermissionUtils.permission(requirePermission.toArray(new String[0])).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                // The flow continues only when every required permission was granted.
                if (granted.containsAll(requirePermission)) {
                    handleEnterDeviceDetect(activity, params, callback);
                }
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                // Permanently and temporarily denied permissions are merged. Any denial shows a
                // dialog whose button opens the app's settings page and reports
                // CODE_ERROR_PERMISSION.
                Set<String> deniedList = new HashSet<>();
                deniedList.addAll(denied);
                deniedList.addAll(deniedForever);
                if (!deniedList.isEmpty()) {
                    String msg = "系统要求允许使用相机、麦克风权限，否则将无法使用直播课功能";
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.tips)
                            .setMessage(msg)
                            .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                                dialogInterface.dismiss();

                                AppUtils.launchAppDetailsSettings(AppUtils.getAppPackageName());

                                if (callback != null) {
                                    Map<String, Object> result = new HashMap<>();
                                    result.put("message", "未授权使用相机、麦克风权限");
                                    result.put("code", CODE_ERROR_PERMISSION);
                                    callback.fail(result);
                                }

                            })
                            .create();

                    dialog.show();
                }
            }
        }).request();
    }

    /**
     * Required permissions are camera and microphone unless the role is 3, plus READ_MEDIA_AUDIO,
     * IMAGES and VIDEO on Android 13 (TIRAMISU) and above, or external storage read and write
     * below it. Example: role "1" on Android 13 asks for five permissions, and role 3 on Android
     * 12 asks for two.
     */
    public void joinRoom(Activity activity, Map<String, Object> params, LiveRoom.CallBack callback, boolean skipDeviceDetect) {

        List<String> requirePermission = new ArrayList<>();
        if (!Objects.equals(String.valueOf(params.get("role")), String.valueOf(3))) {
            requirePermission.add(Manifest.permission.CAMERA);
            requirePermission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//安卓13以上申请以下的权限
            requirePermission.add(Manifest.permission.READ_MEDIA_AUDIO);
            requirePermission.add(Manifest.permission.READ_MEDIA_IMAGES);
            requirePermission.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            requirePermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            requirePermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        //检查存储空间读写权限
        PermissionUtils.permission(requirePermission.toArray(new String[0])).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                // Joining continues only when every required permission was granted.
                if (granted.containsAll(requirePermission)) {
                    hanlderJoinRoom(activity, params, callback, skipDeviceDetect);
                }
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                // Shows the same denial dialog as startEnterDeviceDetect, with a message that also
                // names file access.
                Set<String> deniedList = new HashSet<>();
                deniedList.addAll(denied);
                deniedList.addAll(deniedForever);
                if (!deniedList.isEmpty()) {
                    String msg = "系统要求允许使用相机、麦克风和文件权限，否则将无法使用直播课功能";
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.tips)
                            .setMessage(msg)
                            .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                                dialogInterface.dismiss();

                                AppUtils.launchAppDetailsSettings(AppUtils.getAppPackageName());

                                if (callback != null) {
                                    Map<String, Object> result = new HashMap<>();
                                    result.put("message", "未授权使用相机、麦克风和文件权限");
                                    result.put("code", CODE_ERROR_PERMISSION);
                                    callback.fail(result);
                                }

                            })
                            .create();

                    dialog.show();
                }
            }
        }).request();
    }

    /**
     * Requires userId and the activity field to be set: uuid.toString() throws on a null id, and
     * both callers store activity first. The config response is kept only in a local, not in the
     * ppDetectRoomResponse field.
     */
    private void startDeviceDetect() {
        //请求检测配置：uuid、role、roomUuid、deviceId、source
        Long uuid = LiveRoom.getInstance().getUserId();
        apiService.getRoomDetectionConfig(
                        AppConfig.GATEWAY_HOST + "/api/v1/non-core/ai/detection/config",
                        uuid.toString(),
                        LiveRoom.getInstance().getRole(),
                        LiveRoom.getInstance().getRoomId(),
                        com.lorlavio.liveroom.utils.AppUtils.getDeviceId(activity),
                        LiveRoom.getInstance().getSource())
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<PPDetectRoomResponse>("/api/v1/non-core/ai/detection/config") {
                    @Override
                    public void onSuccess(PPCommonBean<PPDetectRoomResponse> ppCommonBean) {
                        LogUtils.i(TAG, ppCommonBean.toString());

                        PPDetectRoomResponse ppDetectRoomResponse = ppCommonBean.getData();//拿到检测数据
                        // grayEnable chooses the TX detection screen, which receives the whole
                        // response as the "detect_ai_room_info" extra. The gray flag is only set
                        // to true here and never cleared.
                        if (ppDetectRoomResponse.grayEnable) {
                            setRoomGrayEnable(ppDetectRoomResponse.grayEnable);
                            //灰度，跳转TX设备检测页面
                            Intent tencentIntent = new Intent(activity, TXDeviceDetectActivity.class);
                            tencentIntent.putExtra("detect_ai_room_info", ppDetectRoomResponse);
                            activity.startActivity(tencentIntent);
                        } else {
                            //正常检测页面
                            Intent intent = new Intent(activity, DeviceDetectActivity.class);
                            activity.startActivity(intent);

                        }
                    }

                    // A failed config request still opens the standard detection screen, so
                    // detection does not stall on the gateway.
                    @Override
                    public void onFailure(PPCommonBean<PPDetectRoomResponse> ppCommonBean) {
                        LogUtils.e(TAG, ppCommonBean.toString());
                        //报错，跳转原有设备检测页面
                        Intent intent = new Intent(activity, DeviceDetectActivity.class);
                        activity.startActivity(intent);
                    }
                });
    }

    /**
     * Relies on fields stored by an earlier call; if no such call was made, activity is null and
     * the method returns silently.
     */
    public void continueJoinRoom() {
        hanlderJoinRoom(activity, params, callback, true);
    }

    //处理进入教室
    private void hanlderJoinRoom(Activity activity, Map<String, Object> params, LiveRoom.CallBack callback, boolean skipDeviceDetect) {
        if (activity == null || params == null) return;

        Map<String, Object> result = new HashMap<>();

        if (params.size() == 0) {
            result.put("message", "参数错误");
            result.put("code", CODE_ERROR_PARAMS);
            callback.fail(result);
            return;
        }
        if (entering) {
            return;
        }
        entering = true;

        //参数存入
        this.params = params;

        this.callback = callback;

        if (params.containsKey("roomUuid")) setRoomId((String) params.get("roomUuid")); //roomId
        // userUuid is read through toString, so a number or a numeric string works, and other text
        // throws NumberFormatException.
        if (params.containsKey("userUuid")) getInstance().setUserId(Long.valueOf(params.get("userUuid").toString())); //userId
        if (params.containsKey("userName")) getInstance().setUserName((String) params.get("userName")); //userName
        if (params.containsKey("role")) getInstance().setRole(Integer.parseInt(params.get("role").toString())); //role
        if (params.containsKey("userName")) getInstance().setUserName((String) params.get("userName")); //userName
        // source must be an Integer object; a String value would throw ClassCastException on the
        // cast.
        if (params.containsKey("source")) {
            getInstance().setSource((int) params.get("source")); //来源
        } else {
            getInstance().setSource(2);//默认来源
        }

        if (params.containsKey("password")) {
            getInstance().setPassword((String) params.get("password")); //设置密码
        }

        if (params.containsKey("extension")) {
            getInstance().setExtension((Map) params.get("extension")); //设置私有属性
        }

        initDataTrack(); //数据上报

        // Same preferences file and key that alreadyTest reads; an absent key means detection has
        // not yet been passed.
        SharedPreferences shared = activity.getSharedPreferences("device_detect", Context.MODE_PRIVATE);
        //角色为1、未跳过且尚未通过检测时，进入设备检测
        if (role == 1 && !skipDeviceDetect && !shared.getBoolean("device_detect_result", false)) {
            // entering is reset so that a later continueJoinRoom is not blocked by the guard.
            this.activity = activity;
            entering = false;
            //进入设备检测页
            startDeviceDetect();
        } else {
            // These entries are written into the caller's map, which is also this.params, so the
            // map must be mutable; an immutable map throws UnsupportedOperationException.
            params.put("serviceVersion", "4");
            params.put("supportTools", new int[]{2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
            Intent intent = new Intent(activity, LiveRoomActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns false when the flag was never written.
     */
    public boolean alreadyTest(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("device_detect", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("device_detect_result", false);
    }

    /**
     * Only keys that are present overwrite fields. clientId must be a Double object; an Integer
     * value makes the cast throw.
     */
    public void initData(Map<String, Object> rawData) {
        if (rawData.containsKey("roomId")) {
            this.setRoomId((String) rawData.get("roomId")); //roomId
        }
        if (rawData.containsKey("clientId")) {
            this.setClientId((Double) rawData.get("clientId")); //clientId
        }
        if (rawData.containsKey("ticketAddress")) {
            this.setTicketAddress((String) rawData.get("ticketAddress")); //ticketAddress
        }
        if (rawData.containsKey("userToken")) {
            this.setUserToken((String) rawData.get("userToken")); //userToken
        }
    }

    /**
     * Overwrites a field only when the response value is non-empty or positive, so blank values
     * keep earlier ones; the three strings must not be null.
     */
    public void initDataWithEntryResponse(PPEntryRoomResponse entryRoomResponse) {
        if (entryRoomResponse.roomId.length() > 0) {
            this.setRoomId(entryRoomResponse.roomId); //roomId
        }
        if (entryRoomResponse.clientId > 0) {
            this.setClientId(entryRoomResponse.clientId); //clientId
        }
        if (entryRoomResponse.ticketAddress.length() > 0) {
            this.setTicketAddress(entryRoomResponse.ticketAddress); //ticketAddress
        }
        if (entryRoomResponse.userToken.length() > 0) {
            this.setUserToken(entryRoomResponse.userToken); //userToken
        }
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Both join paths, initData and initDataWithEntryResponse write this, so the last caller wins.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getTicketAddress() {
        return ticketAddress;
    }

    public void setTicketAddress(String ticketAddress) {
        this.ticketAddress = ticketAddress;
    }

    public Double getClientId() {
        return clientId;
    }

    public void setClientId(Double clientId) {
        this.clientId = clientId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public PPDetectRoomResponse getPpDetectRoomResponse() {
        return ppDetectRoomResponse;
    }

    public void setPpDetectRoomResponse(PPDetectRoomResponse ppDetectRoomResponse) {
        this.ppDetectRoomResponse = ppDetectRoomResponse;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRoomGrayEnable(boolean roomGrayEnable) {
        this.roomGrayEnable = roomGrayEnable;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Long> getPingTimeMap() {
        return pingTimeMap;
    }

    /**
     * Replaces the map outright, so a non-concurrent map can be installed.
     */
    public void setPingTimeMap(Map<String, Long> pingTimeMap) {
        this.pingTimeMap = pingTimeMap;
    }

    public int getPingCount() {
        return pingCount;
    }

    public void setPingCount(int pingCount) {
        this.pingCount = pingCount;
    }

    /**
     * In this class, fail receives a map holding "message" and a CODE_ value under "code".
     */
    public interface CallBack {
        void success(Map<String, Object> result);

        void fail(Map<String, Object> result);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Map getExtension() {
        return this.extension;
    }

    public void setExtension(Map data) {
        this.extension = data;
    }

    /**
     * Returns the live list; it is a raw type, so its element type is unchecked.
     */
    public List getCourseIndexList(){
        return this.courseIndexList;
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addCourseIndex(Long courseIndex){
        this.courseIndexList.add(courseIndex);
    }
}
