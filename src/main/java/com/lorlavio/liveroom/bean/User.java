package com.lorlavio.liveroom.bean;

/**
 * The local user as the room info returns it.
 */
public class User {

    private Long userId;
    private String userName;
    /**
     * A primitive, so an absent role reads 0 rather than null.
     */
    private int role;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
