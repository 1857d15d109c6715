/*
 * Mirrors the nested JSON of a PPT sync message for a mapper to fill through its setters; the
 * fields sit two levels down and are read as getData().getData(). Nothing is checked or converted
 * here, so an absent int reads 0 and absent text reads null.
 */
package com.lorlavio.liveroom.bean;

/**
 * Sync record of an Agora PPT courseware, sent by the courseware page:
 * {"data":{"data":{"isSync":..,"courseIndex":..,"totalPage":..,"currentPage":..,"agoraSyncData":..}}}.
 * isSync 0 is not synced, 2 is forwarded to the room as cmd 30 unchanged.
 */
public class AgoraPptCmd30Bean {

    /**
     * Null when the message has no outer "data", so getData().getData() needs a null check at each
     * level.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private DataBeans data;

        public DataBeans getData() {
            return data;
        }

        public void setData(DataBeans data) {
            this.data = data;
        }

        public static class DataBeans {
            private int isSync;
            /**
             * An int here, while the load report carries courseIndex as a long.
             */
            private int courseIndex;
            /**
             * 0 means not sent.
             */
            private int totalPage;
            private int currentPage;
            /**
             * JSON text of the PPT state, with "currentSlideIndex" among its keys.
             */
            private String agoraSyncData;

            public int getIsSync() {
                return isSync;
            }

            public void setIsSync(int isSync) {
                this.isSync = isSync;
            }

            public int getCourseIndex() {
                return courseIndex;
            }

            public void setCourseIndex(int courseIndex) {
                this.courseIndex = courseIndex;
            }

            /**
             * An absent value and an explicit zero both read 0 here, so the two cannot be told
             * apart.
             */
            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            public int getCurrentPage() {
                return currentPage;
            }

            public void setCurrentPage(int currentPage) {
                this.currentPage = currentPage;
            }

            /**
             * Returned as raw text; whoever needs the slide index parses it.
             */
            public String getAgoraSyncData() {
                return agoraSyncData;
            }

            public void setAgoraSyncData(String agoraSyncData) {
                this.agoraSyncData = agoraSyncData;
            }
        }
    }
}
