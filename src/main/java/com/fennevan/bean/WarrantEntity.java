/*
 * Authorization reply holding a code, a message and a nested detail whose SerializedName keys map
 * the snake_case warrant id and expiry fields.
 */
package com.fennevan.bean;

import com.google.gson.annotations.SerializedName;

public class WarrantEntity {
    public int code;
    public String message;

    public WarrantDetailEntity data;

    public static class WarrantDetailEntity {
        @SerializedName("expire_at")
        public long expireAt;

        @SerializedName("warrant_id")
        public String warrantId;
    }
}
