package com.constraint;

/**
 * Stand-in for the SingSound speech engine's error result (the SDK can't be had here): the code and
 * message that the engine's onEnd callback carries.
 */
public class ResultBody {
    private final int code;
    private final String message;

    public ResultBody(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResultBody{code=" + code + ", message='" + message + "'}";
    }
}
