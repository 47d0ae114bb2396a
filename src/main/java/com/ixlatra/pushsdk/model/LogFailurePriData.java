/*
 * Record of one kind of failure, identified by url, sip, cip and lip, that also carries first and
 * latest occurrence times and a count. Identity rests on the four strings only, so two records
 * that differ just in fts, lts or cnt compare equal and share a hash code.
 */
package com.ixlatra.pushsdk.model;

import java.util.Objects;

public class LogFailurePriData {
    private String url;// 上报地址
    private String sip;// 服务端IP地址
    private String cip;// 客户端地址
    private String lip;// 上级网关地址
    /**
     * fts, lts and cnt start at 0 and no method here updates them together, so callers keep the
     * three in step through the setters.
     */
    private long fts;// 首次发生时间戳 ms
    private long lts;// 最近发生时间戳 ms
    private int cnt;// 发生次数

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public String getCip() {
        return cip;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public String getLip() {
        return lip;
    }

    public void setLip(String lip) {
        this.lip = lip;
    }

    public long getFts() {
        return fts;
    }

    public void setFts(long fts) {
        this.fts = fts;
    }

    public long getLts() {
        return lts;
    }

    public void setLts(long lts) {
        this.lts = lts;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    /**
     * The getClass check means an instance never equals one of a subclass; Objects.equals treats
     * two null fields as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LogFailurePriData that = (LogFailurePriData) obj;
        return Objects.equals(url, that.url)
                && Objects.equals(sip, that.sip)
                && Objects.equals(cip, that.cip)
                && Objects.equals(lip, that.lip);
    }

    /**
     * Built from the same four fields as equals; changing any of them on an object already held in
     * a hash set or map leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(url, sip, cip, lip);
    }

    @Override
    public String toString() {
        return "LogFailurePriData{" +
                "url='" + url + '\'' +
                ", sip='" + sip + '\'' +
                ", cip='" + cip + '\'' +
                ", lip='" + lip + '\'' +
                ", fts=" + fts +
                ", lts=" + lts +
                ", cnt=" + cnt +
                '}';
    }
}
