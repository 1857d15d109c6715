/*
 * Wraps one SingEngine speech-evaluation engine behind a lazily created singleton that is also the
 * engine's result listener. init stores the app key, secret, resource path, user id and log
 * switch, then initEngine configures and creates the engine on a background thread for native
 * evaluation of WAV audio with VAD off. A session is opened by start, after which the caller
 * pushes audio through soundFeedWithCustomAudio and closes it with stop or cancelXs, or by
 * startWithPcm, which hands the engine a file path. Engine callbacks log, run the protected
 * getResultFromServer hooks and forward readiness, results and errors as DorveBex commands.
 */
package com.fennevan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvebex.Command;
import com.dorvebex.DorveBex;
import com.xs.SingEngine;
import com.xs.impl.OnRealTimeResultListener;
import com.xs.impl.WarrantIdNeedUpdateCallback;
import com.xs.utils.MD5Utils;
import com.fennevan.bean.WarrantEntity;
import com.fennevan.net.HttpCallback;
import com.fennevan.net.HttpsUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FenneVan implements OnRealTimeResultListener {
    protected static final String TAG = "FenneVan";
    /**
     * Set true only by onReady; init and a failing initEngine thread put it back to false.
     */
    private boolean mIsReady = false;

    /**
     * The constructor is private, so this is the only object there is; initEngine passes it to
     * setListener as the engine callback target.
     */
    private static FenneVan instance;
    private Context context;
    private String mAppKey;    // app key

    private String mSecretKey;    // secretkey

    private String mResourcePath;    //动态资源文件路径
    private boolean isOpenLog = false;
    private String mContent;
    private String mContentType;
    private Thread mThread;
    private SingEngine mEngine;
    /**
     * Sent as the user id in every start config and in the authorization request; stays "guest"
     * until init replaces it.
     */
    private String userId = "guest";

    private FenneVan() {
    }

    public static FenneVan getInstance() {
        if (instance == null) {
            instance = new FenneVan();
        }
        return instance;
    }

    /**
     * Fields are stored before initEngine because its thread reads the context, keys, resource
     * path and log flag. Calling init again starts another engine build that replaces mEngine, and
     * mIsReady stays false until the new engine reports onReady.
     */
    public void init(Context context, String mAppKey, String mSecretKey, String mResourcePath, String userId, boolean isOpenLog) {
        this.context = context;
        this.mAppKey = mAppKey;
        this.mSecretKey = mSecretKey;
        this.mResourcePath = mResourcePath;
        mIsReady = false;
        this.isOpenLog = isOpenLog;
        this.userId = userId;
        initEngine();
    }

    /**
     * Requests an authorization warrant by posting appid, secret, user id, a seconds timestamp, a
     * fixed client IP and an MD5 request_sign. On an accepted reply it passes the warrant id and
     * expiry to the engine via setAuthInfo, so mEngine must exist by the time the callback runs.
     */
    private void getWarrantId() {
        Map<String, String> paramMap = new HashMap<>();
        // Seconds, not milliseconds: 12345678 ms becomes "12345". The same string goes into both
        // the map and the signature.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        paramMap.put("appid", mAppKey);
        paramMap.put("app_secret", mSecretKey);
        paramMap.put("user_id", userId);
        paramMap.put("timestamp", timestamp);
        paramMap.put("user_client_ip", "203.0.113.44");
        // Keys appear in alphabetical order (app_secret, appid, timestamp, user_client_ip,
        // user_id) with the same values put into paramMap, so the hash covers exactly what is
        // sent.
        String request_sign = "app_secret=" + mSecretKey + "&appid=" + mAppKey + "&timestamp=" + timestamp + "&user_client_ip=203.0.113.44&user_id=" + userId;
        paramMap.put("request_sign", MD5Utils.getStrMD5(request_sign));
        HttpsUtils.requestUrl("http://trial.cloud.ssapi.cn:8080/auth/authorize", paramMap, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                if (!TextUtils.isEmpty(json)) {
                    WarrantEntity warrantEntity = getWarrantEntity(json);
                    // Both code 0 and message "success" are required; a reply that failed to parse
                    // also has code 0, so the message test is what rejects it. An empty response
                    // is dropped without logging.
                    if (warrantEntity.code == 0 && TextUtils.equals("success", warrantEntity.message)) {
                        WarrantEntity.WarrantDetailEntity data = warrantEntity.data;
                        mEngine.setAuthInfo(data.warrantId, data.expireAt);
                    } else {
                        Log.e(TAG, "鉴权信息获取失败--");
                    }
                }
            }

            @Override
            public void onFailed() {
                Log.e(TAG, "鉴权信息获取失败");
            }
        });
    }

    /**
     * Fills a WarrantEntity by hand with org.json rather than Gson. If the text is not valid JSON
     * the JSONException is caught and the entity keeps code 0, a null message and null data; a
     * missing code reads as 0 via optInt and a missing message as an empty string.
     */
    private WarrantEntity getWarrantEntity(String json) {
        WarrantEntity entity = new WarrantEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String message = jsonObject.optString("message");
            entity.code = code;
            entity.message = message;
            JSONObject data = jsonObject.optJSONObject("data");
            WarrantEntity.WarrantDetailEntity warrantDetailEntity = new WarrantEntity.WarrantDetailEntity();
            long expire_at = data.optLong("expire_at");
            String warrant_id = data.optString("warrant_id");
            warrantDetailEntity.expireAt = expire_at;
            warrantDetailEntity.warrantId = warrant_id;
            entity.data = warrantDetailEntity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 初始化评测引擎
     */
    public void initEngine() {
        // Each call builds the engine on a fresh thread, so initEngine returns before the engine
        // exists; mEngine stays null, or holds the previous engine, until newInstance returns
        // there, and readiness arrives later through onReady.
        new Thread() {
            @Override
            public void run() {
                try {
                    mEngine = SingEngine.newInstance(context);

                    // A null or empty path leaves setUserNativeZipPath uncalled.
                    if (mResourcePath != null && !mResourcePath.isEmpty()) {
                        mEngine.setUserNativeZipPath(mResourcePath);
                    }
                    Log.e(TAG, "mResourcePath====" + mResourcePath);
                    //设置评测回调监听
                    mEngine.setListener(instance);

                    //设置音频格式
                    mEngine.setAudioType(AudioTypeEnum.WAV);

                    //设置评测模式
                    mEngine.setServerType(CoreProvideTypeEnum.NATIVE);

                    mEngine.setOffLineSource(OffLineSourceEnum.SOURCE_BOTN);

                    //如果需要控制台打印出日志
                    if (isOpenLog) {
                        mEngine.switchLog(true, true);
                        mEngine.setLogLevel(0x4l);
                    }

                    //本地评测数据返回 音量的数值 关闭
                    mEngine.disableVolume();

                    mEngine.setWarrantIdNeedUpdateCallback(new WarrantIdNeedUpdateCallback() {
                        @Override
                        public void onWarrantIdNeedUpdate() {
                            //鉴权过期处理
                        }
                    });


                    // 设置VAD_state的值为0，关闭vad检测
                    mEngine.setVadEnable(0);
                    mEngine.setOpenVad(false, null);
                    // The setters above all run before buildInitJson and createEngine, so
                    // listener, audio type, mode and VAD settings are in place when the engine is
                    // created from the key and secret.
                    JSONObject jsonObject = mEngine.buildInitJson(mAppKey, mSecretKey);
                    mEngine.setNewCfg(jsonObject);

                    mEngine.createEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including one from newInstance, drops the engine, so the null
                    // guards in stop, the feed method, cancelXs and deleteXS turn those calls into
                    // no-ops.
                    mEngine = null;
                    mIsReady = false;
                }
            }
        }.start();
    }


    /***
     开始录音评测

     @param mType    评测类型 (coreType)
     * @param refText 评测文本
     */
    public void start(String mType, String refText) {
        // Builds the request from core type, reference text and rank, lets the engine wrap it with
        // userId, then opens a session without built-in recording: audio must arrive through
        // soundFeedWithCustomAudio before stop. There is no null check here; if the engine is
        // missing, the exception is caught and printed and no session starts.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coreType", mType);
            jsonObject.put("refText", refText);
            //rank 设为 100
            jsonObject.put("rank", 100);

            JSONObject startJson = mEngine.buildStartJson(userId, jsonObject);

            mEngine.setStartCfg(startJson);

            //不再通过start自己录音
            mEngine.startWithCustomAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same start config as start, but path goes to startWithPCM instead of opening a custom-audio
     * session, so no buffers are fed.
     */
    public void startWithPcm(String mType, String refText, String path) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coreType", mType);
            jsonObject.put("refText", refText);
            //rank 设为 100
            jsonObject.put("rank", 100);

            JSONObject startJson = mEngine.buildStartJson(userId, jsonObject);

            mEngine.setStartCfg(startJson);

            //使用PCM文件评测
            mEngine.startWithPCM(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 停止录音评测
     */
    public void stop() {
        // Returns quietly when no engine was created; cancelXs and deleteXS guard the same way.
        if (mEngine == null) {
            return;
        }
        mEngine.stopWithCustomAudio();
    }

    /***
     * 在 start 和 stop 之间使用custom audio 发送录音，需要自行录音 使用 ssoundFeedWithCustomAudio 发送录音数据
     * @param chunkDatas 录音buffer的byte数组
     * @param len 数组长度
     */
    public void soundFeedWithCustomAudio(byte[] chunkDatas, int len) {
        // The length is logged before the null check, so chunks dropped for lack of an engine
        // still appear in the log.
        Log.e(TAG, "soundFeedWithCustomAudio: " + len);
        if (mEngine == null) {
            return;
        }
        mEngine.ssoundFeedWithCustomAudio(chunkDatas, len);
    }

    //取消评测
    public void cancelXs() {
        if (mEngine == null) {
            return;
        } else {
            mEngine.cancelWithCustomAudio();
        }
    }

    //删除引擎
    public void deleteXS() {
        if (mEngine == null) {
            return;
        } else {
            mEngine.delete();
        }
    }

    /**
     * 当用户开始说话前，引擎会回调此方法
     */
    @Override
    public void onBegin() {
        Log.e(TAG, "先声录音开始回调");
    }

    /**
     * 引擎返回评测结果时回调此方法，并将结果转发给Unity。
     *
     * @param result json 结果
     */
    @Override
    public void onResult(JSONObject result) {
        // The getResultFromServer hook runs before the result is forwarded.
        Log.e(TAG, "先声评测返回结果: " + result.toString());
        getResultFromServer(result);
        // Round-trips through a string to turn the org.json object into a Gson JsonObject, which
        // becomes the single argument of the ParseResult command.
        JsonObject jsonObject = new Gson().fromJson(result.toString(), JsonObject.class);
        Log.e(TAG, new Gson().toJson(jsonObject));
        List<Object> list = Arrays.asList(
                jsonObject
        );
        DorveBex.getInstance().callUnity(new Command("XSAndroidVoice", "ParseResult", list));
    }


    /**
     * 当出现异常时，引擎会回调此方法，并将错误转发给Unity。
     *
     * @param resultBody 返回错误结果
     */
    @Override
    public void onEnd(ResultBody resultBody) {
        int result_code = resultBody.getCode();
        String result_message = resultBody.getMessage();

        Log.e(TAG, "先声评测返回错误onEnd:[" + result_code + "]  message: " + result_message);
        Log.e(TAG, "先声评测返回错误onEnd:[" + result_code + "]  resultBody: " + new Gson().toJson(resultBody));
        Log.e(TAG, "先声评测返回错误onEnd:[" + result_code + "]  resultBody: " + resultBody.toString());

        // Errors are forwarded as the ResultBody object itself rather than as converted JSON, and
        // the error hook runs only after the command is sent.
        List<Object> list = Arrays.asList(resultBody);
        DorveBex.getInstance().callUnity(new Command("XSAndroidVoice", "ParseError", list));
        getResultFromServerError(result_code, result_message);
    }

    /**
     * 前置VAD超时时，引擎会回调此方法。
     */
    @Override
    public void onFrontVadTimeOut() {
        Log.e(TAG, "前置  超时");
    }

    @Override
    public void onUpdateVolume(int i) {
    }


    @Override
    public void onBackVadTimeOut() {
        Log.e(TAG, "后置  超时");
    }

    /**
     * 录音数据回调
     */
    @Override
    public void onRecordingBuffer(byte[] bytes, int i) {
        Log.e(TAG, "先声录音数据回调");
    }

    /**
     * 录音 实时评测 数据回调
     */
    @Override
    public void onRealTimeEval(JSONObject jsonObject) {
        // Real-time results reach only the hook; nothing is forwarded through DorveBex.
        getResultFromServerRealTime(jsonObject);
        Log.e(TAG, "先声录音数据回调");
    }

    /**
     * 引擎初始化成功回调
     */
    @Override
    public void onReady() {
        Log.e(TAG, "引擎初始化成功");
        // Readiness is recorded before notifying; this notice goes to "XSVoice" while results and
        // errors go to "XSAndroidVoice".
        mIsReady = true;
        // 通知Unity引擎已经初始化成功
        DorveBex.getInstance().callUnity(new Command("XSVoice", "OnReady"));
    }

    @Override
    public void onRecordLengthOut() {
        Log.e(TAG, "onRecordLengthOut");
    }

    @Override
    public void onPlayCompeleted() {
        Log.e(TAG, "onPlayCompeleted");
    }

    @Override
    public void onRecordStop() {
        Log.e(TAG, "onRecordStop");
    }

    /**
     * 打印返回数据中的 tokenId
     *
     * @param jsonObject
     */
    private void setTokenToCache(JSONObject jsonObject) {
        // Logs tokenId under its own tag when present; a JSONException from getString is caught so
        // it cannot break onResult.
        try {
            if (jsonObject.has("tokenId")) {
                Log.e("tokenid", jsonObject.getString("tokenId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 评测最终结果回调，开发者可以在这里获取到评测结果。
     */
    protected void getResultFromServer(JSONObject jsonObject) {
        // By default the final result is used only to log its tokenId.
        setTokenToCache(jsonObject);
    }

    /**
     * Receives the code and message from onEnd after the error has been forwarded; does nothing by
     * default.
     */
    protected void getResultFromServerError(int errorCode, String errorMessage) {

    }

    /**
     * Receives each real-time evaluation from onRealTimeEval; empty by default.
     */
    protected void getResultFromServerRealTime(JSONObject jsonObject) {

    }
}
