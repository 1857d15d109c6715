package com.lorlavio.liveroom.bean;

import java.util.List;

/**
 * State of the little whiteboards: the mode (2 each student on their own board, 3 one board shown
 * to all), the board shown, its time, background and the users who own boards.
 */
public class LittleBoardBean {

    private int littleBoard;
    private long currentLittleBoard;
    /**
     * Time the boards were handed out; queued strokes older than this are dropped.
     */
    private long timestamp;
    private int time;
    private String backImage;
    private List<LittleBoardUsersBean> littleBoardUsers;

    public int getLittleBoard() {
        return littleBoard;
    }

    public void setLittleBoard(int littleBoard) {
        this.littleBoard = littleBoard;
    }

    public long getCurrentLittleBoard() {
        return currentLittleBoard;
    }

    public void setCurrentLittleBoard(long currentLittleBoard) {
        this.currentLittleBoard = currentLittleBoard;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public List<LittleBoardUsersBean> getLittleBoardUsers() {
        return littleBoardUsers;
    }

    public void setLittleBoardUsers(List<LittleBoardUsersBean> littleBoardUsers) {
        this.littleBoardUsers = littleBoardUsers;
    }

    public static class LittleBoardUsersBean {
        /**
         * The board's id is its owner's user id.
         */
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
