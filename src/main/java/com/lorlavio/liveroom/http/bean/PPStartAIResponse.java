/*
 * Plain holder for a boolean result and a message string.
 */
package com.lorlavio.liveroom.http.bean;

public class PPStartAIResponse {
    public boolean result;
    public String message;
}
