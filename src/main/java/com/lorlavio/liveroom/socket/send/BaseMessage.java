/*
 * Base for outgoing socket messages; toJson hands the subclass instance itself to JSONUtils.
 */
package com.lorlavio.liveroom.socket.send;

import com.lorlavio.liveroom.utils.JSONUtils;

public abstract class BaseMessage {

    public String toJson() {
        return JSONUtils.toJson(this);
    }
}
