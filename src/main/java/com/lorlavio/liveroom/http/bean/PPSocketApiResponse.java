/*
 * Wraps one endpoint object holding a name, an address, a token, a boxed Integer time that can be
 * null, and a list of backup nodes, each with a name and an addr.
 */
package com.lorlavio.liveroom.http.bean;

import java.util.List;

public class PPSocketApiResponse {

    public EndPointsDTO endPoints;

    public static class EndPointsDTO {
        public String name;
        public String address;
        public List<BackupNodesDTO> backupNodes;
        public String token;

        public Integer time;

        public static class BackupNodesDTO {
            public String name;
            public String addr;
        }

    }
}
