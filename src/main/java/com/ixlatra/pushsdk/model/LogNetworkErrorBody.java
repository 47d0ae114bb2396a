/*
 * Body of a network error log: a NetworkEntity holding the address string, error code and error
 * text, alongside a traceroute list.
 */
package com.ixlatra.pushsdk.model;

import java.util.List;

public class LogNetworkErrorBody {
    private NetworkEntity network;
    /**
     * Raw List, so elements of any type are accepted; it stays null until setTraceroute is called.
     */
    private List traceroute;

    public NetworkEntity getNetwork() {
        return network;
    }

    public void setNetwork(NetworkEntity network) {
        this.network = network;
    }

    public List getTraceroute() {
        return traceroute;
    }

    public void setTraceroute(List traceroute) {
        this.traceroute = traceroute;
    }

    public static class NetworkEntity {
        private String addrs;
        /**
         * Reads 0 when never set.
         */
        private int errcode;
        private String errinfo;

        public String getAddrs() {
            return addrs;
        }

        public void setAddrs(String addrs) {
            this.addrs = addrs;
        }

        public int getErrcode() {
            return errcode;
        }

        public void setErrcode(int errcode) {
            this.errcode = errcode;
        }

        public String getErrinfo() {
            return errinfo;
        }

        public void setErrinfo(String errinfo) {
            this.errinfo = errinfo;
        }
    }
}
