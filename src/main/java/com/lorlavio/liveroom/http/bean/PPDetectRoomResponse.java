/*
 * Serializable holder with separate upload and download user id and sign pairs, a gray flag, a
 * room id, a password, a source value and a list of LanguageBean entries.
 */
package com.lorlavio.liveroom.http.bean;

import com.lorlavio.liveroom.bean.LanguageBean;

import java.io.Serializable;
import java.util.List;

public class PPDetectRoomResponse implements Serializable {

    public String networkUploadUserSign;
    public String networkUploadUserId;

    public String networkDownloadUserSign;
    public String networkDownloadUserId;

    public boolean grayEnable;

    public String roomId;
    public List<LanguageBean> languageConfig;  // 媒体设备检测支持的语种列表
    public int source;
    public String password;
}
