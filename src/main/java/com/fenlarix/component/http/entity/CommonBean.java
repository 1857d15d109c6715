package com.fenlarix.component.http.entity;

/**
 * The envelope every API answer comes in: a code, a message and the payload.
 */
public class CommonBean<T> {
    private int code;
    private String message;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Subclasses decide which codes count as success; here it is HTTP's 200.
     */
    public boolean isSuccess() {
        return code == 200;
    }
}
