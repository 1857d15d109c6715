/*
 * Shared constants read by name across the room: method and event names sent over the engine
 * bridges, courseware type tags, chat and header keys, and integer codes for class state, room
 * type, role and whether the class is started from inside or outside the room. As interface
 * fields, all of them are implicitly public static final.
 */
package com.lorlavio.liveroom.consts;

public interface CommonDefine {

    String METHOD = "method";
    String UNITY = "unity";

    /**
     * A single string of emoji separated by single spaces; some entries span two or three chars
     * (surrogate pairs, variation selectors), so split on the space to count entries rather than
     * counting chars.
     */
    String ALL_FACE = "\uD83D\uDE00 \uD83D\uDE06 \uD83D\uDE05 \uD83D\uDE02 \uD83D\uDE42 \uD83D\uDE0A \uD83E\uDD23 \uD83D\uDE09 \uD83D\uDE0C " +
            "\uD83D\uDE0D \uD83D\uDE18 \uD83D\uDE17 \uD83D\uDE1C \uD83D\uDE0B \uD83D\uDE1A \uD83D\uDE0E \uD83D\uDE0F \u2639\uFE0F \uD83D\uDE41 \uD83D\uDE14 " +
            "\uD83D\uDE16 \uD83D\uDE2D \uD83D\uDE33 \uD83D\uDE20 \uD83D\uDE25 \uD83D\uDE13 \uD83E\uDD17 \uD83D\uDE10 \uD83D\uDE36 \uD83D\uDE2C \uD83D\uDE44 \uD83D\uDE2F \uD83D\uDE27 \uD83D\uDE32 " +
            "\uD83E\uDD20 ❤\uFE0F ✌\uFE0F \uD83D\uDC4F \uD83D\uDC4D \uD83D\uDCAA";



    /**
     * unity 事件
     */
    String UNITY_COMPLETEQUESTION = "unity_completeQuestion";
    /**
     * Each value is the constant name with a lowercase unity_ prefix, but the casing after the
     * prefix varies (unity_RestartQuestion against unity_startQuestion), so values must be
     * compared exactly.
     */
    String UNITY_CHANGEPAGE = "unity_changePage";
    String UNITY_JUMPTOQID = "unity_jumpToQId";
    String UNITY_STARTQUESTION = "unity_startQuestion";
    String UNITY_RESTARTQUESTION = "unity_RestartQuestion";
    String UNITY_QUESTIONTIMEEND = "unity_QuestionTimeEnd";
    String UNITY_PRATICELOADCOMPLETE = "unity_praticeLoadComplete";
    String UNITY_ONCLASSLIVEMESSAGE = "unity_onClassLiveMessage";
    String UNITY_SYNC = "unity_sync";
    String UNITY_PRELOADRES = "unity_preloadRes";

    String UNITY_ENTERCLASS = "unity_enterClass";

    /**
     * cocos 事件
     */
    String COCOS_METHOD_CHECK_COCOS_GAME = "CocosGameMsg";
    /**
     * These method names carry no prefix and are matched exactly as written, including forms such
     * as clinetAudioPlayer and onPagenum.
     */
    String COCOS_METHOD_ONLOADCOMPLETE="onLoadComplete";
    String COCOS_METHOD_CLINETAUDIOPLAYER="clinetAudioPlayer";

    String COCOS_METHOD_CLINETVIDEOPLAYER="clinetVideoPlayer";
    String COCOS_METHOD_ONFILEMESSAGE="onFileMessage";
    String COCOS_METHOD_ONJUMPPAGE="onJumpPage";
    String COCOS_METHOD_ONPAGENUM="onPagenum";
    String COCOS_METHOD_ONCURRENTPAGE="onCurrentPage";

    String COCOS_METHOD_ONUSERCHANGE="onUserChange";

    //CW_TYPE 课件类型
    String CW_TYPE_COCOS = "cocos";
    String CW_TYPE_AGORAPPT_LOG = "agoraPpt";
    String CW_TYPE_PDF = "pdf";
    String CW_TYPE_PPT = "ppt";
    String CW_TYPE_IMAGE = "image";
    String CW_TYPE_VIDEO = "video";
    String CW_TYPE_AUDIO = "audio";
    String CW_TYPE_WB = "whiteboard";
    String CW_TYPE_EXERCISES = "exercises";

    /**
     * 聊天系统用户
     */
    String CHAT_USER_SYSTEM = "system";

    String AUTHORIZATION = "Authorization";

    /**
     * 上下课状态
     */
    int STATE_NO = 0;
    /**
     * Class state codes run 0, 1, 2 in the order NO, OPEN, END.
     */
    int STATE_OPEN = 1;
    int STATE_END = 2;

    /**
     * 房间类型
     * 0--1v1
     * 1--1vS
     * 2--1vB
     * 4--1vO
     */
    int ROOM_TYPE_1v1 = 0;
    /**
     * Room codes are not contiguous: 3 is unused and 1vO is 4, so an array indexed by code or a
     * 0..3 range check would misread them.
     */
    int ROOM_TYPE1vS = 1;
    int ROOM_TYPE1vB = 2;
    int ROOM_TYPE1vO = 4;


    /**
     * 角色
     * 0-老师
     * 1-学生
     * 2-助教
     * 7-家长
     */
    int ROLE_TEACHER = 0;
    int ROLE_STUDENT = 1;
    int ROLE_ASSISTANT = 2;
    /**
     * ROLE_PRISON takes 3, the one role code that the list above omits; codes 4 to 6 have no
     * constant.
     */
    int ROLE_PRISON = 3;
    int ROLE_PARENTS = 7;

    /**
     * 上下课来源
     * 1-房间之外
     * 2-房间之内
     */
    int SOURCE_OUT_ROOM = 1;
    int SOURCE_IN_ROOM = 2;

}
