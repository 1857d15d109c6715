/*
 * Holds one classroom tool command read from the JSON text in a CmdMessage20's content. type picks
 * the tool and so decides which DataBean fields mean anything, while state gives the tool's outer
 * state. The rush answer keeps its own inner state inside data, apart from the outer one.
 */
package com.lorlavio.liveroom.socket.receive;

/**
 * A classroom tool command. type 2 ribbon, 3 wheel, 4 and 5 timers, 6 rush answer, 7 photo;
 * state is the tool's state (for a timer 1 show, 2 hide, 3 move; for the wheel 0 hide, 1 show,
 * 2 spin).
 */
public class CmdMessage20Content {
    /**
     * The tool code. Values outside 2 to 7 have no tool named in the class comment.
     */
    private int type;
    /**
     * A primitive, so an unset state reads 0, which for the wheel means hide.
     */
    private int state;
    /**
     * This can be null when nothing fills it. Only the fields of this command's tool carry values.
     */
    private DataBean data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through DataBean.toString, so a log line shows every tool field, including
        // the zeros and nulls of the tools not in use.
        return "CmdMessage20Content{" +
                "type=" + type +
                ", state=" + state +
                ", data=" + data +
                '}';
    }

    /**
     * Only the fields of the command's tool are set.
     */
    public static class DataBean {
        // 计时器
        private int timerStart;
        /**
         * Pairs with timerStart for the timer tools, types 4 and 5.
         */
        private int timerLength;
        /**
         * The position is kept as text, just as it was sent, so callers must convert it before
         * using it as a number.
         */
        private String positionX;
        private String positionY;
        // 转盘: mark 为格数, value 为选中格
        private int mark;
        /**
         * The chosen segment out of mark segments; for example, with mark 8 it names one of the
         * eight.
         */
        private int value;
        // 抢答: 1 开始, 3 结果, 4 结束; userId 0 为无人抢到
        private int state;
        /**
         * A primitive long, so an unset id reads 0, the same value that means no one won the rush
         * answer.
         */
        private long userId;
        private String userName;
        // 拍照
        private String image;

        public int getTimerStart() {
            return timerStart;
        }

        public void setTimerStart(int timerStart) {
            this.timerStart = timerStart;
        }

        public int getTimerLength() {
            return timerLength;
        }

        public void setTimerLength(int timerLength) {
            this.timerLength = timerLength;
        }

        public String getPositionX() {
            return positionX;
        }

        public void setPositionX(String positionX) {
            this.positionX = positionX;
        }

        public String getPositionY() {
            return positionY;
        }

        public void setPositionY(String positionY) {
            this.positionY = positionY;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "timerStart=" + timerStart +
                    ", timerLength=" + timerLength +
                    ", positionX='" + positionX + '\'' +
                    ", positionY='" + positionY + '\'' +
                    ", mark=" + mark +
                    ", value=" + value +
                    ", state=" + state +
                    ", userId=" + userId +
                    ", userName='" + userName + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }
}
