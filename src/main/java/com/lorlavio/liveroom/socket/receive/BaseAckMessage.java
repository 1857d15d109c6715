package com.lorlavio.liveroom.socket.receive;

import com.lorlavio.liveroom.utils.JSONUtils;

/**
 * The server's answer to an Auth or Subscribe emit. Like the HTTP answers, code 0 is success.
 */
public class BaseAckMessage {
    private int code;
    private String message;

    /**
     * Reads the first ack argument, a JSON object or its text. Returns null when it is null or
     * not a JSON object.
     */
    public static BaseAckMessage parseToObject(Object arg) {
        if (arg == null) {
            return null;
        }
        return JSONUtils.parseJson(arg.toString(), BaseAckMessage.class);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseAckMessage{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
