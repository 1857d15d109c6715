package com.talmeno.http;

import org.json.JSONObject;

/** Stand-in for the TalkCloud SDK's HTTP callback (the vendor SDK can't be had here): a JSON answer with its status. */
public interface ResponseCallBack {
    void success(int statusCode, JSONObject response);
}
