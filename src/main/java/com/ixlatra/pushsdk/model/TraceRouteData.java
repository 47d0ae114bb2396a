/*
 * Traceroute result for one url: a list of DataElement entries, each holding one hop's address,
 * latency figures in ms, loss percentage, packet counts and ttl.
 */
package com.ixlatra.pushsdk.model;

import java.util.List;

public class TraceRouteData {
    private String url;
    /**
     * Null until setTrace runs; the setter stores the caller's list itself rather than a copy.
     */
    private List<DataElement> trace;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<DataElement> getTrace() {
        return trace;
    }

    public void setTrace(List<DataElement> trace) {
        this.trace = trace;
    }

    /**
     * Inner, not static: every DataElement holds a reference to an enclosing TraceRouteData and
     * must be created through one, as outer.new DataElement().
     */
    public class DataElement {
        private String sip;// 某级路由的ip
        private float avrg;// 平均延迟 ms
        private float best;// 最快延迟 ms
        private float last;// 最近延迟 ms
        private float loss;// 丢包率 %
        private float worst;// 最慢延迟 ms
        /**
         * recv and send are stored as given, and loss is not computed from them in this class, so
         * the three values are kept consistent only by whoever sets them.
         */
        private int recv;// 收到包的数量
        private int send;// 发送包的数量
        private int ttl;

        public String getSip() {
            return sip;
        }

        public void setSip(String sip) {
            this.sip = sip;
        }

        public float getAvrg() {
            return avrg;
        }

        public void setAvrg(float avrg) {
            this.avrg = avrg;
        }

        public float getBest() {
            return best;
        }

        public void setBest(float best) {
            this.best = best;
        }

        public float getLast() {
            return last;
        }

        public void setLast(float last) {
            this.last = last;
        }

        public float getLoss() {
            return loss;
        }

        public void setLoss(float loss) {
            this.loss = loss;
        }

        public float getWorst() {
            return worst;
        }

        public void setWorst(float worst) {
            this.worst = worst;
        }

        public int getRecv() {
            return recv;
        }

        public void setRecv(int recv) {
            this.recv = recv;
        }

        public int getSend() {
            return send;
        }

        public void setSend(int send) {
            this.send = send;
        }

        public int getTtl() {
            return ttl;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }
    }

}
