/*
 * Generic log record that snapshots device and network state when constructed and carries a
 * caller-supplied payload of type T. The constructor fills version, timestamp, agent, OS, model,
 * CPU architecture, total memory, network state, CPU and memory usage and the local IP; the
 * remaining fields stay 0 or null until their setters are called. Every value stays writable after
 * creation.
 */
package com.ixlatra.pushsdk.model;

import android.content.Context;

import com.ixlatra.pushsdk.utils.DeviceInfo;
import com.ixlatra.pushsdk.utils.NetworkUtils;

public class LogInfoEntity<T> {
    private int ver;// 版本
    /**
     * serv and pri are not set by the constructor, so both read 0 until setServ and setPri are
     * called.
     */
    private int serv;// 日志流水号
    private int pri;// 日志类型
    private long ts;// 创建时的时间戳 ms
    private String appId;// 应用id
    private String psId;
    private String agent;// android-pspush-v2.0
    private String os;// Android 版本
    private String dev;// 设备
    private String arch;// cpu架构
    private int ram;// 内存
    private int net;// 网络状态
    private float cpu;// cpu使用率 %
    private float mem;// 内存使用率 %
    private String cip;// 客户端地址
    private String lip;// 本机地址
    private String rip;// 远端ip
    private String sip;// 服务端IP地址
    private String tid;// 测试任务id
    /**
     * Payload of any type; the entity puts no constraint on it, and toString prints it under the
     * label data using the payload's own toString.
     */
    private T pridata;

    /**
     * Each construction calls DeviceInfo.init with the given context before reading any DeviceInfo
     * value, and queries NetworkUtils for both the network state and the local IP.
     */
    public LogInfoEntity(Context context) {
        DeviceInfo.init(context);
        this.ver = 1;
        // Records construction time, not the time the entry is later sent.
        this.ts = System.currentTimeMillis();
        this.agent = "android-pspush-v2.0";
        this.os = DeviceInfo.getOSver();
        this.dev = DeviceInfo.getDeviceModel();
        this.arch = DeviceInfo.getCpuArch();
        this.ram = DeviceInfo.getMemTotal();
        this.net = NetworkUtils.getNetworkState(context);
        // The ratio is cast to float and then scaled by 100 into a percentage: a ratio of 0.25
        // gives cpu 25.0; mem is derived the same way.
        this.cpu = 100 * (float) DeviceInfo.getCpuRatio();
        this.mem = 100 * (float) DeviceInfo.getMemRatio();
        this.lip = NetworkUtils.getIpAddressString();
    }

    /**
     * Returns the raw type, so callers get no compile-time check on the pridata type, and
     * assigning the result to a parameterised variable is an unchecked conversion.
     */
    public static LogInfoEntity build(Context context) {
        return new LogInfoEntity(context);
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getServ() {
        return serv;
    }

    public void setServ(int serv) {
        this.serv = serv;
    }

    public int getPri() {
        return pri;
    }

    public void setPri(int pri) {
        this.pri = pri;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getArch() {
        return arch;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public int getRam() {
        return ram;
    }

    public void setRam(int ram) {
        this.ram = ram;
    }

    public int getNet() {
        return net;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public float getCpu() {
        return cpu;
    }

    public void setCpu(float cpu) {
        this.cpu = cpu;
    }

    public float getMem() {
        return mem;
    }

    public void setMem(float mem) {
        this.mem = mem;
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

    public String getRip() {
        return rip;
    }

    public void setRip(String rip) {
        this.rip = rip;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public T getPridata() {
        return pridata;
    }

    public void setPridata(T pridata) {
        this.pridata = pridata;
    }

    /**
     * Prints every field, including ones still at their defaults, so unset strings show as null.
     */
    @Override
    public String toString() {
        return "LogInfoEntity{" +
                "ver='" + ver + '\'' +
                ", serv=" + serv +
                ", pri=" + pri +
                ", ts=" + ts +
                ", appId='" + appId + '\'' +
                ", psId='" + psId + '\'' +
                ", agent='" + agent + '\'' +
                ", os='" + os + '\'' +
                ", dev='" + dev + '\'' +
                ", arch='" + arch + '\'' +
                ", ram=" + ram +
                ", net=" + net +
                ", cpu=" + cpu +
                ", mem=" + mem +
                ", cip='" + cip + '\'' +
                ", lip='" + lip + '\'' +
                ", rip='" + rip + '\'' +
                ", sip='" + sip + '\'' +
                ", tid='" + tid + '\'' +
                ", data=" + pridata +
                '}';
    }
}
