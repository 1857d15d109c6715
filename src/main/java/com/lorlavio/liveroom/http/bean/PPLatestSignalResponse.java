/*
 * Holds a state time, a course state and a list of entries, each pairing an int cmd with a map of
 * values.
 */
package com.lorlavio.liveroom.http.bean;

import java.util.List;
import java.util.Map;

public class PPLatestSignalResponse {
    public long stateTime;
    public int courseState;
    public List<Bean> latestSignalState;

    public static class Bean {
        public int cmd;
        public Map<String, Object> value;

    }
}
