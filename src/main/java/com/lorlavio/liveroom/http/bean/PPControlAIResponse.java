/*
 * Plain holder for a message, a command message and a boolean result.
 */
package com.lorlavio.liveroom.http.bean;

public class PPControlAIResponse {
    public String message;
    public String commandMessage;
    public boolean result;
}
