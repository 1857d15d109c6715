/*
 * Defines one integer event code, 10001, under the name NETWORK_STATE_CHANGE.
 */
package com.lorlavio.liveroom.event;

public interface EventConst {

    int NETWORK_STATE_CHANGE = 10001;
}
