/*
 * Declares the live-room HTTP endpoints as a Retrofit interface whose calls all return RxJava
 * Observables. Nothing is sent until one is subscribed, and each subscription issues its own
 * request. Most responses are PPCommonBean wrappers typed by their payload, with Void or a raw
 * type where none is declared. Calls either use a fixed path, with room ids and roles filled into
 * its segments, or take the whole address from a caller-supplied @Url, which lets a method reach
 * hosts other than the base URL. The upload call's fixed octet-stream Content-Type replaces
 * whatever media type its RequestBody carries.
 */
package com.lorlavio.liveroom.service;

import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.HistoryMessage;
import com.lorlavio.liveroom.bean.LittleBoardBean;
import com.lorlavio.liveroom.bean.MedalBean;
import com.lorlavio.liveroom.bean.ReportOptionBean;
import com.lorlavio.liveroom.bean.RoomDetectInfo;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.bean.RoomLine;
import com.lorlavio.liveroom.http.bean.PPCheckDeviceUrlResponse;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.bean.PPControlAIResponse;
import com.lorlavio.liveroom.http.bean.PPDataEventConfigResponse;
import com.lorlavio.liveroom.http.bean.PPDetectRoomResponse;
import com.lorlavio.liveroom.http.bean.PPEntryRoomResponse;
import com.lorlavio.liveroom.http.bean.PPInitStateResponse;
import com.lorlavio.liveroom.http.bean.PPLatestSignalResponse;
import com.lorlavio.liveroom.http.bean.PPRoomInitInfo;
import com.lorlavio.liveroom.http.bean.PPSocketApiResponse;
import com.lorlavio.liveroom.http.bean.PPStarAnimResponse;
import com.lorlavio.liveroom.http.bean.PPStartAIResponse;
import com.lorlavio.liveroom.http.bean.PPThemeResponse;
import com.lorlavio.liveroom.http.bean.PPUploadUrlResponse;
import com.lorlavio.liveroom.http.bean.ppCCRoomResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Tag;
import retrofit2.http.Url;

public interface LiveRoomService {

    // 获取房间配置信息
    @POST("eduroom/live/entry")
    Observable<PPCommonBean<Object>> eduRoom(@Tag Boolean isIgnore, @Body Map<String, Object> paramMap);
    /**
     * Same endpoint as eduRoom, but typed to PPEntryRoomResponse and without a tag. These two are
     * the only fixed paths without a leading slash, so they resolve against the base URL's own
     * path rather than its host root. For example, a base ending in /api/ yields
     * /api/eduroom/live/entry. The map is turned into the body by the converter Retrofit is built
     * with.
     */
    @POST("eduroom/live/entry")
    Observable<PPCommonBean<PPEntryRoomResponse>> eduRoomTX(@Body Map<String, Object> paramMap);

    // 直接从给定url下载
    @GET
    Observable<ResponseBody> downLoadFromUrl(@Tag Boolean isIgnore, @Url String url);

    // 上传二进制文件至给定的url
    @Headers("Content-Type: application/octet-stream")
    @PUT
    Observable<ResponseBody> upLoadToUrl(@Body RequestBody requestBody, @Url String url);


    // 获取房间号信息
    @GET("/eduroom/live/{id}")
    Observable<PPCommonBean<RoomInfo>> roomInfo(@Path ("id") String id);

    // 获取默认资源链接
    @GET
    Observable<PPCommonBean<ConfigBean>> getConfig (@Url String url, @Query("roomId")String roomId, @Query("userId") String userId, @Query("deviceModel") String deviceModel,
                                                    @Query("osVersion") String osVersion);

    // 获取socket地址
    @GET("")
    Observable<PPCommonBean<PPSocketApiResponse>> getSocketUrl(@Tag Boolean isIgnore, @Url String url);

    /**
     * 获取设备检测房间号
     */
    @GET
    Observable<PPCommonBean<PPDetectRoomResponse>> getRoomDetectionConfig(@Url String url, @Query("userId") String userId,@Query("role")int role,@Query("roomId")String roomId,@Query("did")String did,@Query("source") int source);

    @FormUrlEncoded
    @POST("/eduroom/live/demote/report")
    Observable<PPCommonBean<Void>> reportDemoteState(@Field("roomId") String roomId, @Field("userId") long userId, @Field("demoteStatus") boolean demoteStatus);

    // 获取主舞台画布大小
    @GET
    Observable<PPCommonBean<PPRoomInitInfo>> getRoomInitInfo(@Url String url);

    //初始化状态
    @POST("/eduroom/live/entry/state")
    Observable<PPCommonBean<PPInitStateResponse>> setInitState(@Body Map<String, Object> paramMap);

    // 获取最新信令
    @POST("/eduroom/live/latest/signal/{roomId}")
    Observable<PPCommonBean<PPLatestSignalResponse>> getLatestSignal(@Path("roomId")String roomId, @Body List<Map<String, Object>> groups);

    // 获取消息历史记录
    @GET("/eduroom/live/{roomId}/message/history")
    Observable<PPCommonBean<HistoryMessage>> getMessageHistory(@Path("roomId") String roomId);

    // 获取课件列表
    @GET("/eduroom/live/{roomId}/courseware/list")
    Observable<PPCommonBean<CoursewareInfo>> getCoursewareList(@Path("roomId") String roomId);

    // 获取上传oss地址
    @GET
    Observable<PPCommonBean<PPUploadUrlResponse>> getUploadUrl(@Url String url, @Query("roomId") String roomId, @Query("userId") long userId, @Query("fileType") String fileType);

    // 上报排麦
    @POST
    Observable<PPCommonBean> handUp(@Url String url, @Body Map<String, Object> paramMap);

    // 上报背景使用情况
    @POST
    Observable<PPCommonBean> useThemeRes(@Url String url, @Query("userId") long userId, @Query("resourceId")String resourceId,
                                         @Query("resourceType")int type, @Query("language")String language, @Body Map<String, Object> paramMap);

    // 提交反馈内容
    @POST
    Observable<PPCommonBean<Object>> submitReport(@Url String url, @Body Map<String, Object> paramMap);

    // 获取上课主题
    @POST
    Observable<PPCommonBean<List<PPThemeResponse>>> getThemeResList(@Url String url, @Query("userId") long userId, @Query("resourceType")int type, @Body Map<String, Object> paramMap);


    // 设备信息上传
    @POST
    Observable<PPCommonBean> uploadDeviceInfo(@Url String url, @Body Map<String, Object> paramMap);

    // 设备检测Rtc认证
    @GET("/eduroom/live/{roomId}/line/{role}")
    Observable<PPCommonBean<RoomLine>> getDeviceTestKey(@Path("roomId") String roomId, @Path("role") int role);

    // 获取可用渠道
    @GET
    Observable<PPCommonBean<PPCheckDeviceUrlResponse>> checkDeviceUrl(@Url String url);

    // 排麦获取token
    @PUT
    Observable<PPCommonBean<Boolean>> getRoomTicketStatus(@Url String url, @Query("key") String key);

    // 排麦结果上报
    @PUT
    Observable<PPCommonBean<Boolean>> submitTicketResult(@Url String url, @Query("key") String key, @Query("resultType") int resultType);

    // 获取房间共享屏幕使用时长
    @PUT
    Observable<PPCommonBean<Void>> refreshRoomTicket(@Url String url, @Query("key") String key);

    // 获取课堂小窗口信息
    @GET
    Observable<PPCommonBean<LittleBoardBean>> getLittleWhiteBoard(@Url String url);

    // 通用学生权限下发接口
    @POST
    Observable<PPCommonBean> userPermissionControl(@Tag Boolean isIgnore, @Url String url, @Body Map<String, Object> paramMap);

    // AI打招呼开启会话
    @POST
    Observable<PPCommonBean<PPStartAIResponse>> startAIConversation(@Url String url, @Body Map<String, Object> paramMap);

    // AI打招呼控制命令
    @POST
    Observable<PPCommonBean<PPControlAIResponse>> controlAIConversation(@Url String url, @Body Map<String, Object> paramMap);

    // AI打招呼状态刷新
    @POST
    Observable<PPCommonBean<Void>> updateAIConversation(@Url String url, @Body Map<String, Object> paramMap);

    // 获取红星动画资源
    @GET
    Observable<PPCommonBean<List<PPStarAnimResponse>>> getStarAnimResList(@Url String url, @Query("roomId")String roomId, @Query("resourceType")int type);

    // 红星结果上报
    @POST
    Observable<PPCommonBean> rushAnswerRequest(@Url String url, @Body Map<String, Object> paramMap);

    // 告诉老师晚进
    @POST
    Observable<PPCommonBean> noticeTeacherLate(@Url String url, @Body Map<String, Object> paramMap);

    // 按home上报
    @POST("/eduroom/live/{roomId}/message")
    Observable<PPCommonBean> pressHome(@Path("roomId") String roomId, @Body Map<String, Object> paramMap);

    // 填写问卷上报问卷信息
    @POST
    Observable<PPCommonBean<Void>> uploadDeviceDetectResult(@Url String url, @Body Map<String, Object> paramMap);

    // 获取问卷内容
    @GET
    Observable<PPCommonBean<ReportOptionBean>> getReportOption(@Url String url, @Query("role")int role);

    // 获取勋章信息
    @GET
    Observable<PPCommonBean<List<MedalBean>>> getMedal(@Url String url);

    // 获取设备检测信息
    @GET
    Observable<PPCommonBean<RoomDetectInfo>> getDeviceDetectionConfig(@Url String url, @Query("userId") String userId,@Query("role") int role, @Query("did") String did, @Query("source") int source, @Query("roomId") String roomId);

    // 获取埋点控制参数
    @GET
    Observable<PPCommonBean<PPDataEventConfigResponse>> getDataEventConfig(@Url String url);

    // 学生主动退出房间
    @POST("/eduroom/live/{roomId}/student/stop")
    Observable<PPCommonBean> studentStopRoom(@Path("roomId") String roomId, @Body Map<String, Object> paramMap);

    // 学生端主动退出房间
    @POST("/eduroom/live/{roomId}/exit")
    Observable<PPCommonBean> exitRoom(@Path("roomId") String roomId);

    // 获取当前房间补差信息
    @POST("/eduroom/manage/get/cc/room/account/info")
    Observable<PPCommonBean<ppCCRoomResponse>> getCurrentRoomInfo(@Body Map<String, Object> paramMap);
}
