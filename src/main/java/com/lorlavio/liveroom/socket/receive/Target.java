package com.lorlavio.liveroom.socket.receive;

/**
 * Addressee of a message: type "1" with the room id as id sends to the whole room.
 */
public class Target {
    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Target{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
