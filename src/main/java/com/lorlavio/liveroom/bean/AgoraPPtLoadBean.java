package com.lorlavio.liveroom.bean;

/**
 * Load report of an Agora PPT courseware, sent by the courseware page:
 * {"data":{"status":..,"data":{"courseIndex":..,"errorType":..,"errorMsg":..}}}. status 1 is a
 * failed load and 2 a finished one.
 */
public class AgoraPPtLoadBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int status;
        private DataBeans data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public DataBeans getData() {
            return data;
        }

        public void setData(DataBeans data) {
            this.data = data;
        }

        public static class DataBeans {
            private long courseIndex;
            /**
             * Kept as text, so a numeric or a named error type both read.
             */
            private String errorType;
            private String errorMsg;

            public long getCourseIndex() {
                return courseIndex;
            }

            public void setCourseIndex(long courseIndex) {
                this.courseIndex = courseIndex;
            }

            public String getErrorType() {
                return errorType;
            }

            public void setErrorType(String errorType) {
                this.errorType = errorType;
            }

            public String getErrorMsg() {
                return errorMsg;
            }

            public void setErrorMsg(String errorMsg) {
                this.errorMsg = errorMsg;
            }
        }
    }
}
