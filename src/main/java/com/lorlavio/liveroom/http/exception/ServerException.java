package com.lorlavio.liveroom.http.exception;

/**
 * 服务器返回错误: the error code and message a server response carried. ExceptionEngine passes
 * both on unchanged.
 */
public class ServerException extends RuntimeException {
    public int code;
    public String message;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
