package com.ixlatra.pushsdk.api;

import java.util.List;

/**
 * Answer of the GSLB login/push request: state 0 is success (6 unknown app id, 7 invalid token);
 * content holds the access points, the token for the push server and the client's public ip.
 */
public class RestPushAccessPointResp {
    private int state;
    private RestAccessPointResp content;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public RestAccessPointResp getContent() {
        return content;
    }

    public void setContent(RestAccessPointResp content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "RestPushAccessPointResp{state=" + state + ", content=" + content + "}";
    }

    public static class RestAccessPointResp {
        // access points, first is the primary, second the secondary
        private List<RestProxyEntity> addrs;
        // token sent to the push server in the "token" header
        private String key;
        // the client's ip as the server sees it
        private String cip;

        public List<RestProxyEntity> getAddrs() {
            return addrs;
        }

        public void setAddrs(List<RestProxyEntity> addrs) {
            this.addrs = addrs;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getCip() {
            return cip;
        }

        public void setCip(String cip) {
            this.cip = cip;
        }

        @Override
        public String toString() {
            return "RestAccessPointResp{addrs=" + addrs + ", key='" + key + "', cip='" + cip + "'}";
        }
    }

    public static class RestProxyEntity {
        // access point url with scheme and port, e.g. "http://host:8080"
        private String proxy;

        public String getProxy() {
            return proxy;
        }

        public void setProxy(String proxy) {
            this.proxy = proxy;
        }

        @Override
        public String toString() {
            return proxy;
        }
    }
}
