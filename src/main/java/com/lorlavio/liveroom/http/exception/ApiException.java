/*
 * Checked exception that carries a numeric code and a separately set message, and prints the
 * cause's stack trace as soon as it is built.
 */
package com.lorlavio.liveroom.http.exception;

public class ApiException extends Exception {
    public int code;
    public String message;
    public ApiException(Throwable throwable, int code){
        super(throwable);
        throwable.printStackTrace();
        this.code = code;
    }
}
