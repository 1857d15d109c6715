package com.lorlavio.liveroom.bean;

/**
 * Media request from a Cocos courseware: {"data":{"url":..,"play":true|false}}. method is set to
 * the bridge method the request came through and serves as the media id.
 */
public class CocosMediaBean {

    private String method;
    private DataBean data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String url;
        /**
         * true starts the media, false stops it.
         */
        private boolean play;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isPlay() {
            return play;
        }

        public void setPlay(boolean play) {
            this.play = play;
        }
    }
}
