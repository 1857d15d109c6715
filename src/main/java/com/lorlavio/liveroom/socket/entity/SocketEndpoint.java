package com.lorlavio.liveroom.socket.entity;

/**
 * A socket server to try: "main" for the primary address, else the backup node's name.
 */
public class SocketEndpoint {

    public String name;
    public String address;

    public SocketEndpoint(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public String toString() {
        return "SocketEndpoint{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
