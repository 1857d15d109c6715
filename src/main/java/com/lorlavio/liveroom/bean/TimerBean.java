/*
 * Carries one timer's settings: its kind, start, length, on-screen position held as strings, and a
 * command value.
 */
package com.lorlavio.liveroom.bean;

public class TimerBean {
    /**
     * These are the two values defined for timerType, yet setTimerType stores any int without
     * checking it against them.
     */
    final public static int TIMER_TYPE_TIMER           = 1;
    final public static int TIMER_TYPE_COUNTDOWN_TIMER = 2;

    private int    timerType;
    private int    timerStart;
    private int    timerLength;
    /**
     * Both positions are stored as strings, so turning them into numbers is left to whoever reads
     * them.
     */
    private String positionX;
    private String positionY;

    /**
     * A plain int that starts at 0 until setCommand is called.
     */
    private int command;

    public int getTimerType() {
        return timerType;
    }

    public void setTimerType(int timerType) {
        this.timerType = timerType;
    }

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

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }
}
