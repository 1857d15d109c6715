package com.lorlavio.liveroom.socket.receive;

/**
 * A user joining (type 1) or leaving the room. role 0 is a teacher and 1 a student.
 */
public class CmdMessage2Content {
    private int type;
    private Long uid;
    private String name;
    private int role;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
