/*
 * Central constants for the classroom app: preference file and key names, locations for downloaded
 * theme, animation and bridge packages, codes for network quality and live-stream providers,
 * device-detection step numbers, and the message types and command codes exchanged with the AI
 * classroom. Plain string and int constants are inlined where they are read. The PathUtils-based
 * paths are not compile-time constants, so they are evaluated once, when the interface is
 * initialized on the first read of one of them.
 */
package com.lorlavio.liveroom.consts;

import com.blankj.utilcode.util.PathUtils;

public interface Constant {

    /**
     * SharedPreference 文件名 Device Detect
     * 设备检测
     */
    String PREF_FILE_DEVICE_DETECT = "device_detect";

    int START_HANDLE_CMD4 = 2;

    /**
     * SharedPreference 文件名 Crash Log   app crash 时保存的参数
     */
    String PREF_FILE_CRASH_LOG = "crash_log";

    /**
     * SharedPreference Key class room  isOpenMirror
     * 课堂功能 镜像设置
     */
    String PREF_KEY_CLASSROOM_MIRROR = "classroom_mirror";

    /**
     * SharedPreference Key Ticket Key (enter class room)
     * Ticket 用户验证加入课堂
     */
    String PREF_KEY_TICKET_KEY = "ticket_key";

    /**
     * SharedPreference Key Crash Room Id
     * APP crash 时房间 id
     */
    String PREF_KEY_CRASH_ROOM_ID = "crash_room_id";

    /**
     * SharedPreference Key Crash User Id
     * APP crash 时 用户 id
     */
    String PREF_KEY_CRASH_USER_ID = "crash_user_id";

    /**
     * SharedPreference Key Enter class room timeout
     * 进入课堂 超时
     */
    String PREF_KEY_ENTER_CLASSROOM_TIMEOUT = "enter_classroom_timeout";

    /**
     * 片头动画预加载需要SP key
     */
    String THEME_RES_KEY = "LingoThemeResUrl";
    String STAR_ANIM_RES_KEY = "LingoStarAnimResUrl";
    String THEME_RES_DEFAULT = "-1";
    /**
     * Each archive and its extract folder share the internal app data directory; for example,
     * THEME_FILE_PATH ends in /LingoTheme.zip and THEME_FILE_DEST is the same path without .zip.
     */
    String THEME_FILE_PATH = PathUtils.getInternalAppDataPath() + "/LingoTheme.zip";
    String THEME_FILE_DEST = PathUtils.getInternalAppDataPath() + "/LingoTheme";
    String ANIM_FILE_PATH = PathUtils.getInternalAppDataPath() + "/LingoAnim.zip";
    String ANIM_FILE_DEST = PathUtils.getInternalAppDataPath() + "/LingoAnim";



    /**
     * From 1 upward, a larger code means a worse network, and 0 means unknown; so a test such as
     * quality >= TRTC_QUALITY_Bad selects codes 4, 5 and 6 and leaves out unknown.
     */
    int TRTC_QUALITY_UNKNOWN = 0;//当前网络信息未知
    int TRTC_QUALITY_Excellent = 1;//当前网络非常好
    int TRTC_QUALITY_Good = 2;// 当前网络比较好
    int TRTC_QUALITY_Poor   = 3;//当前网络一般
    int TRTC_QUALITY_Bad   = 4; //当前网络较差
    int TRTC_QUALITY_Vbad = 5;// 当前网络极差
    int TRTC_QUALITY_Down = 6;// 当前网络已经不可用


    /**
     * SharedPreference Key 教室首次加入 课前教室内引导
     */
    String PREF_KEY_TITLE_BAR_GUIDE = "title_bar_guide";

    /**
     * SharedPreference Key 显示降级弹窗的次数
     */
    String PREF_KEY_DEMOTE_DIALOG_COUNT = "demote_dialog_count";

    /**
     * SharedPreference Key 设备检测结果
     */
    String PREF_KEY_DEVICE_DETECT_RESULT = "device_detect_result";

    /**
     * Unity 事件
     */
    String UNITYCLASSIN="UnityClassIn";
    String BRIDGE="bridge";
    String BRIDGEMD5="892a3c25761baaea56e1618b0bee8e19";

    String UNITYZIPNAME="unity_zip_name";
    String UNITYZIPMD5="a5bf51b0c82609b4f294edf166b14d9f";
    /**
     * These are path fragments that begin with a slash; all except cocosSavePath also end with
     * one, and download and local folders are kept apart for each package.
     */
    String bridgeSavePath="/bridge/download/";
    String unitySavePath="/unity/download/";
    String unitySaveLocalPath="/unity/local/";
    String bridgeSaveLocalPath="/bridge/local/";
    String cocosSavePath="/cocos";

    /**
     * Detection steps are numbered 1 to 4, and DETECT_PROCESS_FINISH is the highest.
     */
    int DETECT_PROCESS_LANGUAGE=1;
    int DETECT_PROCESS_NETWORK=2;
    int DETECT_PROCESS_HARDWARE=3;
    int DETECT_PROCESS_FINISH=4;
    String DETECT_AI_ROOM_INFO="detect_ai_room_info";

    String INIT_PROCESS = "init_process";

    int INIT_PROCESS_OK=1;

    String ZEGO="zego";
    String TALK="tkCloud";

    String AGORA="agora";

    /**
     * The explicit public static final is redundant, because interface fields already carry those
     * modifiers; these behave exactly like the bare declarations above.
     */
    public static final String SP_BRIDGENAME="bridge_name";
    public static final String LOTTIE_ANIMATION_PRISE="prise";
    public static final String LOTTIE_ANIMATION_HEART="heart";
    public static final String LOTTIE_ANIMATION_STAR="star";
    public static final String LOTTIE_ANIMATION_HAND_UP="hand";
    public static final String LOTTIE_ANIMATION_GREET="greet";

    /**
     * Provider codes run 0 to 4 and are distinct from the ZEGO, AGORA and TALK strings above,
     * which name providers as text rather than ints.
     */
    public static final int LIVE_STREAM_ZEGO=0;
    public static final int LIVE_STREAM_AGORA=1;
    public static final int LIVE_STREAM_ZOOM=2;
    public static final int LIVE_STREAM_TENCENT=3;
    public static final int LIVE_STREAM_TALK=4;

    public static final String SETUP_REMOTE_AGORA="setup_remote_agora";

    int AICustomMsgType_Rec_Subtitle = 10000;//收到的段落字幕
    int AICustomMsgType_Rec_Robot_Status = 10001;//收到的机器人状态 0:None.无状态，1:In Listening.正在录音,2:Considering.思考,3:In Response.正在回答，4:In Interrupt,打断。 -99999:Pause,暂停。 -9999:Ready,录音成功。

    /**
     * Pause and Ready are negative and lie outside 0 to 4, so a check such as status >=
     * AIRobotStatus_None excludes them.
     */
    int AIRobotStatus_None = 0;
    int AIRobotStatus_In_Listening = 1;
    int AIRobotStatus_Considering = 2;
    int AIRobotStatus_In_Response = 3;
    int AIRobotStatus_In_Interrupt = 4;
    int AIRobotStatus_Pause = -99999;
    int AIRobotStatus_Ready = -9999;

    /**
     * Sent types use the 20000 range and received types the 10000 range, so type / 10000 gives 2
     * for sent and 1 for received; for example, 20001 / 10000 = 2.
     */
    int AICustomMsgType_Send_Text = 20000;//发送的文本消息（键盘输入）
    int AICustomMsgType_Send_Interrupt_CMD = 20001;//发送的打断机器人回答的指令。

    /**
     * AI 教室 选择语言
     */
    String AI_CMD_CODE_LANGUAGE_CHOOSE = "1001";

    /**
     * 5秒没选择语言
     */
    String AI_CMD_CODE_LANGUAGE_NOT_CHOOSE_5s = "1002";

    /**
     * 10秒没选择语言
     */
    String AI_CMD_CODE_LANGUAGE_NOT_CHOOSE_10s = "1003";

    /**
     * 网络检测
     */
    String AI_CMD_CODE_NETWORK_CHECK = "2001";

    /**
     * 网络检测中
     */
    String AI_CMD_CODE_NETWORK_CHECKING = "2002";

    /**
     * 网络检测成功
     */
    String AI_CMD_CODE_NETWORK_CHECK_SUCCESS = "2003";

    /**
     * 网络弱
     */
    String AI_CMD_CODE_NETWORK_CHECK_WEAK = "2004";

    /**
     * 网络更弱
     */
    String AI_CMD_CODE_NETWORK_CHECK_WEAKER = "2005";

    /**
     * 网络检测失败
     */
    String AI_CMD_CODE_NETWORK_CHECK_FAILED = "2006";

    /**
     * 10秒后没选择
     */
    String AI_CMD_CODE_DID_NOT_CHOOSE_10s = "2007";

    /**
     * 摄像头检测成功
     */
    String AI_CMD_CODE_CAMERA_CHECK_SUCCESS = "3102";

    /**
     * 摄像头检测
     */
    String AI_CMD_CODE_CAMERA_CHECK = "3001";

    /**
     * Command codes are strings grouped by their first digit: 1 for language, 2 for network, 3 for
     * camera, 4 for microphone. This one belongs with the network codes, and codes must be
     * compared with equals.
     */
    String AI_CMD_CODE_DID_NOT_SUCCESS_SECOND = "2008";

    /**
     * 麦克风检测
     */
    String AI_CMD_CODE_MICROPHONE_CHECK = "4014";

    /**
     * Microphone codes are not in declaration order: this one is 4016, while the timeout declared
     * after it is 4015.
     */
    String AI_CMD_CODE_MICROPHONE_CHECK_OUT = "4016";

    /**
     * 麦克风检测超时
     */
    String AI_CMD_CODE_MICROPHONE_CHECK_OUT_OVERTIME = "4015";
}
