/*
 * Data holder for a batch of click records: the outer object carries a list of SingleClick
 * entries, each read and written through plain accessors with no checks or defaults.
 */
package com.ixlatra.pushsdk.model;

import java.util.List;

public class ClickCallbackData {
    /**
     * Null until setClickCallbacks runs; the setter keeps the caller's list reference, so later
     * edits to that list show through the getter.
     */
    private List<SingleClick> clickCallbacks;

    public List<SingleClick> getClickCallbacks() {
        return clickCallbacks;
    }

    public void setClickCallbacks(List<SingleClick> clickCallbacks) {
        this.clickCallbacks = clickCallbacks;
    }

    public static class SingleClick {
        private String psuid;
        private String psurl;
        /**
         * Boxed Integer, so it is null when unset; unboxing it into an int at that point would
         * throw NullPointerException.
         */
        private Integer psvid;// 通道id
        private String token;

        public String getPsurl() {
            return psurl;
        }

        public void setPsurl(String psurl) {
            this.psurl = psurl;
        }

        public Integer getPsvid() {
            return psvid;
        }

        public void setPsvid(Integer psvid) {
            this.psvid = psvid;
        }

        public String getPsuid() {
            return psuid;
        }

        public void setPsuid(String psuid) {
            this.psuid = psuid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
