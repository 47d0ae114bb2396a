/*
 * Sends push log entries to a log server over Retrofit. It tries the configured domain first, then
 * a backup IP, and keeps failure records in shared preferences when neither works.
 * reportLogByDomain falls back to reportLogByBackupIp. A backup success triggers
 * reportLogApiFailure to describe the failed domain attempt, and a domain success triggers
 * checkLastLogReportError, which sends and clears the stored failures. A separate path resolves
 * the server host, pings it, parses the output into TraceRouteData, remembers the resolved IP in
 * sLogServerResolvedIp and uploads the result via the backup IP. The public static context, app,
 * user, trace and client-IP fields are read as they stand whenever entities are built from them.
 */
package com.ixlatra.pushsdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixlatra.pushsdk.MixPush;
import com.ixlatra.pushsdk.PushConfig;
import com.ixlatra.pushsdk.api.ApiClient;
import com.ixlatra.pushsdk.api.LogServerApi;
import com.ixlatra.pushsdk.api.RestResult;
import com.ixlatra.pushsdk.model.LogCommonPriData;
import com.ixlatra.pushsdk.model.LogFailurePriData;
import com.ixlatra.pushsdk.model.LogInfoEntity;
import com.ixlatra.pushsdk.model.TraceRouteData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推送log上报工具类
 */
public class LogReportUtils {
    private static Logger logger = Logger.getLogger(LogReportUtils.class);

    /**
     * Identity values read directly by uploadTraceRouteLog and checkLastLogReportError; of these,
     * only sCip is rewritten here, and only to replace an empty or null value with an empty
     * string.
     */
    public static String sAppId;
    public static String sUserId;
    public static volatile String sTraceId;
    public static volatile String sCip;
    /**
     * Passed to LogInfoEntity.build for shared-field reports and used by checkLastLogReportError
     * to read the stored failure list.
     */
    public static Context sContext;
    /**
     * Server IP from the last successful GetTraceRouteTask run; it starts empty and is sent as
     * sip, so reports made before any trace run carry an empty sip. volatile makes the write from
     * onPostExecute visible to other threads that read it.
     */
    private static volatile String sLogServerResolvedIp = "";

    /**
     * Endpoint settings are copied from PushConfig once, at class initialization; nothing here
     * reads PushConfig again.
     */
    private static String sLogServerHostname = PushConfig.getLogServerDomain();
    private static String sLogServerPort = PushConfig.getLogServerPort();
    private static boolean isHttpsEnabled = PushConfig.isLogServerHttps();
    private static String sLogServerBackupIp = PushConfig.getLogServerBackupIp();
    private static String sLogServerBackupIpPort = PushConfig.getLogServerBackupIpPort();
    private static boolean isBackupIpHttpEnabled = PushConfig.isLogServerBackupIpHttps();

    public LogReportUtils() {
    }

    /**
     * Sends logInfo asynchronously to the domain endpoint. An error status or transport failure
     * resends the same entity once via reportLogByBackupIp, and a successful status flushes any
     * stored failure records through checkLastLogReportError.
     */
    public static void reportLogByDomain(final LogInfoEntity logInfo) {
        LogServerApi logServerApi = ApiClient.getLogApi(sLogServerHostname, sLogServerPort, isHttpsEnabled);
        Callback<RestResult> callback = new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                if (!response.isSuccessful()) {
                    logger.info("reportLogByDomain restapi returned error status, will retry by backup ip!");
                    reportLogByBackupIp(logInfo);
                    return;
                }
                logger.info("reportLogByDomain restapi successful!");
                checkLastLogReportError();
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                // Transport-level failures (no reply at all) and HTTP error statuses reach the backup IP.
                logger.info("reportLogByDomain restapi failed, will retry by backup ip!");
                reportLogByBackupIp(logInfo);
            }
        };
        // The empty map fills the header argument of reportPushLog; enqueue returns at once and
        // the callback runs later.
        logServerApi.reportPushLog(new HashMap<String, String>(), logInfo).enqueue(callback);
    }

    /**
     * Second attempt for an entity whose domain send failed. Success reports that domain failure
     * via reportLogApiFailure, using the entity's app, user, client IP and trace id with delay 0.
     * An error status or transport failure stores a failure record instead of retrying, with the
     * resolved server IP as sip and the device IP from NetworkUtils as lip.
     */
    public static void reportLogByBackupIp(final LogInfoEntity logInfo) {
        LogServerApi logServerApi = ApiClient.getLogApiByIpAddr(sLogServerBackupIp, sLogServerBackupIpPort,
                isBackupIpHttpEnabled);
        Callback<RestResult> callback = new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                if (!response.isSuccessful()) {
                    logger.info("reportLogByBackupIp restapi returned error status!");
                    saveLogReportFailInfo(sLogServerResolvedIp, logInfo.getCip(), NetworkUtils.getIpAddressString());
                    return;
                }
                logger.info("reportLogByBackupIp restapi successful!");
                reportLogApiFailure(logInfo.getAppId(), logInfo.getPsId(), logInfo.getCip(), logInfo.getTid(), 0, sContext);
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                logger.info("reportLogByBackupIp restapi failed!");
                saveLogReportFailInfo(sLogServerResolvedIp, logInfo.getCip(), NetworkUtils.getIpAddressString());
            }
        };
        logServerApi.reportPushLog(new HashMap<String, String>(), logInfo).enqueue(callback);
    }

    /**
     * 域名上报失败、备用IP上报成功后，通过备用IP补报一次域名上报失败的信息
     */
    private static void reportLogApiFailure(String appId, String psId, String cip, String tid, long delay, Context mContext) {
        // Builds a pri 0 entity whose LogCommonPriData describes the failed domain call (fixed
        // domain URL, code 1, the given delay, dns 0, empty msg) and sends it to the backup IP.
        // Any response, whatever its status, is only logged, while a transport failure records a
        // failure with the backup IP as sip.
        LogServerApi logServerApi = ApiClient.getLogApiByIpAddr(sLogServerBackupIp, sLogServerBackupIpPort,
                isBackupIpHttpEnabled);
        Callback<RestResult> callback = new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                logger.info("reportLogApiFailure restapi successful!");
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                logger.info("reportLogApiFailure restapi failed!");
                saveLogReportFailInfo(sLogServerBackupIp, cip, NetworkUtils.getIpAddressString());
            }
        };
        LogCommonPriData priData = new LogCommonPriData();
        String logServerUrl = "https://report.example:443/log";
        priData.setUrl(logServerUrl);
        priData.setCode(1);
        priData.setDelay(delay);
        priData.setDns(0L);
        priData.setMsg("");

        // Reuses the original entity's trace id; sip is the last resolved server IP.
        LogInfoEntity requestLogInfoEntity = createApiRequestLogInfo(appId, psId, 0, cip, sLogServerResolvedIp, tid, priData, mContext);
        logServerApi.reportPushLog(new HashMap<String, String>(), requestLogInfoEntity).enqueue(callback);
    }


    /**
     * 通过备用IP上报ping探测结果
     */
    public static void uploadTraceRouteLog(TraceRouteData data) {
        // Sends ping results as a pri 1 entity built from the shared static fields, always through
        // the backup IP rather than the domain. Any response is only logged, and a transport
        // failure is stored like the other failures.
        LogServerApi logServerApi = ApiClient.getLogApiByIpAddr(sLogServerBackupIp, sLogServerBackupIpPort,
                isBackupIpHttpEnabled);
        Callback<RestResult> callback = new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                logger.info("uploadTraceRouteLog restapi successful!");
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                logger.info("uploadTraceRouteLog restapi failed!");
                if (TextUtils.isEmpty(sCip)) {
                    sCip = "";
                }
                saveLogReportFailInfo(sLogServerBackupIp, sCip, NetworkUtils.getIpAddressString());
            }
        };
        String logServerUrl = "https://report.example:443/log";
        // The url field held the resolved IP set by GetTraceRouteTask; onPostExecute has already
        // copied it to sLogServerResolvedIp, so it is overwritten here with the log server URL
        // before upload.
        data.setUrl(logServerUrl);
        // An empty or null sCip is replaced with an empty string, so neither the entity nor a
        // later failure record gets null.
        if (TextUtils.isEmpty(sCip)) {
            sCip = "";
        }
        LogInfoEntity requestLogInfoEntity = createApiRequestLogInfo(sAppId, sUserId, 1, sCip, sLogServerResolvedIp, sTraceId, data, sContext);
        logServerApi.reportPushLog(new HashMap<String, String>(), requestLogInfoEntity).enqueue(callback);
    }

    /**
     * Fills a LogInfoEntity with serv 520 and the caller's pri. Null cip and sip become empty
     * strings, while tid and data are set as given, so a null tid stays null.
     */
    public static LogInfoEntity createApiRequestLogInfo(String appId, String psId, int pri, String cip, String sip, String tid, Object data, Context mContext) {
        LogInfoEntity entity = LogInfoEntity.build(mContext);
        entity.setServ(520);
        entity.setPri(pri);
        entity.setAppId(appId);
        entity.setPsId(psId);
        if (cip == null) {
            cip = "";
        }
        entity.setCip(cip);
        if (sip == null) {
            sip = "";
        }
        entity.setSip(sip);
        entity.setTid(tid);
        entity.setPridata(data);
        return entity;
    }

    /**
     * Builds the report for stored failures: serv and pri 920, sip from sLogServerResolvedIp, a
     * fresh random UUID as tid, and pridata parsed from the stored JSON array. The stored value is
     * cleared right after it is read, so later failures start a new list. Preferences go through
     * the MixPush instance context, while mContext only feeds LogInfoEntity.build.
     */
    public static LogInfoEntity createLogReportFailInfo(String appId, String psId, String cip, Context mContext) {
        LogInfoEntity entity = LogInfoEntity.build(mContext);
        entity.setServ(920);
        entity.setPri(920);
        entity.setAppId(appId);
        entity.setPsId(psId);
        if (cip == null) {
            cip = "";
        }
        entity.setCip(cip);
        String sip = sLogServerResolvedIp;
        entity.setSip(sip);
        entity.setTid(UUID.randomUUID().toString());
        String logFailureJson = (String) SharedPreferencesUtils.getParam(MixPush.getInstance().getmContext(), "key_log_report_failure", "");
        SharedPreferencesUtils.setParam(MixPush.getInstance().getmContext(), "key_log_report_failure", "");
        List<LogFailurePriData> logFailurePriDataList = GsonUtils.GsonToList(logFailureJson, LogFailurePriData[].class);
        entity.setPridata(logFailurePriDataList);

        return entity;
    }

    /**
     * Records one failure as two entries sharing cip, sip and lip: one for the domain URL and one
     * for the backup-IP URL. The class-level lock serializes this read-modify-write with
     * checkLastLogReportError, which locks the same class and clears the store inside it, so one
     * update cannot overwrite another.
     */
    private synchronized static void saveLogReportFailInfo(String sip, String cip, String lip) {
        String logReportFailureJson = (String) SharedPreferencesUtils.getParam(MixPush.getInstance().getmContext(), "key_log_report_failure", "");
        if (cip == null) {
            cip = "";
        }
        LogFailurePriData logFailurePriData = new LogFailurePriData();
        logFailurePriData.setCip(cip);
        logFailurePriData.setSip(sip);
        logFailurePriData.setLip(lip);
        logFailurePriData.setUrl("https://report.example:443/log");
        logFailurePriData.setCnt(1);
        logFailurePriData.setFts(System.currentTimeMillis());
        logFailurePriData.setLts(System.currentTimeMillis());

        LogFailurePriData logFailurePriDataForBackupIp = new LogFailurePriData();
        logFailurePriDataForBackupIp.setCip(cip);
        logFailurePriDataForBackupIp.setSip(sip);
        logFailurePriDataForBackupIp.setLip(lip);
        logFailurePriDataForBackupIp.setUrl("http://203.0.113.10:80/log");
        logFailurePriDataForBackupIp.setCnt(1);
        logFailurePriDataForBackupIp.setFts(System.currentTimeMillis());
        logFailurePriDataForBackupIp.setLts(System.currentTimeMillis());

        List<LogFailurePriData> logFailurePriDataList;
        // With nothing stored, both entries start with cnt 1 and current-time fts and lts.
        if (TextUtils.isEmpty(logReportFailureJson)) {
            logFailurePriDataList = new ArrayList<>();
            logFailurePriDataList.add(logFailurePriData);
            logFailurePriDataList.add(logFailurePriDataForBackupIp);
        } else {
            logFailurePriDataList = GsonUtils.GsonToList(logReportFailureJson, LogFailurePriData[].class);
            boolean isLogReportFailureJsonContainUpdated = false;
            boolean isLogReportFailureJsonBackupIpContainUpdated = false;

            // A stored entry that LogFailurePriData.equals matches to a new entry has its cnt
            // raised and lts refreshed, keeping its first fts. For example, a matching domain
            // entry stored with cnt 2 becomes 3 and the new domain entry is dropped. A new entry
            // that matches nothing is appended with cnt 1.
            for (LogFailurePriData failurePriData : logFailurePriDataList) {
                if (failurePriData.equals(logFailurePriData)) {
                    failurePriData.setCnt(failurePriData.getCnt() + 1);
                    failurePriData.setLts(System.currentTimeMillis());
                    isLogReportFailureJsonContainUpdated = true;
                }
                if (failurePriData.equals(logFailurePriDataForBackupIp)) {
                    failurePriData.setCnt(failurePriData.getCnt() + 1);
                    failurePriData.setLts(System.currentTimeMillis());
                    isLogReportFailureJsonBackupIpContainUpdated = true;
                }
            }

            if (!isLogReportFailureJsonContainUpdated) {
                logFailurePriDataList.add(logFailurePriData);
            }
            if (!isLogReportFailureJsonBackupIpContainUpdated) {
                logFailurePriDataList.add(logFailurePriDataForBackupIp);
            }
        }

        // The whole list is written back as JSON under the same key, replacing the previous value.
        String newLogFailureJson = GsonUtils.GsonString(logFailurePriDataList);
        SharedPreferencesUtils.setParam(MixPush.getInstance().getmContext(), "key_log_report_failure", newLogFailureJson);
    }

    /**
     * 对日志服务器执行ping探测并上报结果
     */
    public static void reportTraceRoute() {
        // Runs the DNS lookup and ping off the main thread; results are applied in onPostExecute.
        // AsyncTask expects execute to be called from the main thread.
        new GetTraceRouteTask().execute(sLogServerHostname);
    }

    /**
     * Resolves the host passed as the first argument, pings the resulting IP, and hands the parsed
     * data to onPostExecute with the IP placed in its url field. A failed lookup is kept in
     * exception and yields null, as does ping output that cannot be parsed.
     */
    public static class GetTraceRouteTask extends AsyncTask<String, Void, TraceRouteData> {

        private Exception exception;

        @Override
        protected TraceRouteData doInBackground(String... ips) {
            InetAddress address;
            try {
                address = InetAddress.getByName(ips[0]);
            } catch (Exception e) {
                exception = e;
                return null;
            }
            String ip = address.getHostAddress();
            TraceRouteData data = getTraceRoute(ip);
            if (data == null) {
                return null;
            }
            data.setUrl(ip);
            return data;
        }

        @Override
        protected void onPostExecute(TraceRouteData data) {
            if (data != null) {
                String remoteIp = data.getUrl();
                // Only a non-empty IP replaces sLogServerResolvedIp, and the upload happens only
                // when at least one trace element was parsed.
                if (!TextUtils.isEmpty(remoteIp)) {
                    LogReportUtils.sLogServerResolvedIp = remoteIp;
                }
                if (data.getTrace() != null && !data.getTrace().isEmpty()) {
                    uploadTraceRouteLog(data);
                }
            }
        }

    }


    /**
     * Runs ping with four packets against remoteIp and joins its output lines without separators,
     * the form resolvePingResp searches. I/O or interrupt errors are printed and whatever was read
     * is still parsed. A parse failure returns null, and empty output always fails parsing.
     */
    public static TraceRouteData getTraceRoute(String remoteIp) {
        String str = "";
        BufferedReader bReader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ping -c 4 " + remoteIp);
            bReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bReader.readLine()) != null) {
                str += line;
            }
            bReader.close();
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The try block may already have closed the reader, and closing again has no effect;
            // destroy ends the ping process if reading stopped early.
            try {
                if (bReader != null) {
                    bReader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                // 关闭资源时的异常忽略
            }

        }
        try {
            return resolvePingResp(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts one DataElement by cutting the joined ping output between text markers. Take output
     * holding "from <host>: icmp_seq=1 ttl=57 time=12.3 ms", "--- ping statistics ---4 packets
     * transmitted, 4 received, 0% packet loss" and "= 11.1/12.3/13.5/0.8 ms". It yields sip
     * <host>, ttl 57, send 4, recv 4, loss 0, best 11.1, avrg 12.3 and worst 13.5.
     */
    public static TraceRouteData resolvePingResp(String str) throws Exception {
        TraceRouteData traceRouteData = new TraceRouteData();
        List<TraceRouteData.DataElement> dataList = new ArrayList<>();
        TraceRouteData.DataElement element = traceRouteData.new DataElement();
        try {
            // sip spans from the first "from" to the first colon in the whole string, and ttl from
            // the first "ttl=" to the first "time", so only the first reply line is read.
            String sip = str.substring(str.indexOf("from") + "from".length(), str.indexOf(":"));
            element.setSip(sip.trim());
            int ttl = Integer.parseInt(str.substring(str.indexOf("ttl=") + "ttl=".length(), str.indexOf("time")).trim());
            element.setTtl(ttl);
            int send = Integer.parseInt(str.substring(str.lastIndexOf("---") + "---".length(), str.indexOf("packet")).trim());
            element.setSend(send);
            int recv = Integer.parseInt(str.substring(str.lastIndexOf("transmitted,") + "transmitted,".length(), str.lastIndexOf("received")).trim());
            element.setRecv(recv);
            float loss = Float.parseFloat(str.substring(str.indexOf("received,") + "received,".length(), str.indexOf("%")));
            element.setLoss(loss);
            // The times lie after the last "=" and before the last "ms". The first three
            // slash-separated values become best, average and worst, and any fourth value is
            // ignored.
            String min_max_avg = str.substring(str.lastIndexOf("=") + 1, str.lastIndexOf("ms")).trim();
            String[] tmp = min_max_avg.split("/");
            element.setBest(Float.parseFloat(tmp[0]));
            element.setAvrg(Float.parseFloat(tmp[1]));
            element.setWorst(Float.parseFloat(tmp[2]));
            dataList.add(element);
        } catch (Exception e) {
            // A missing marker or malformed number is rethrown as a plain Exception carrying only
            // the message, which getTraceRoute turns into null.
            throw new Exception(e.getMessage());
        }
        traceRouteData.setTrace(dataList);
        return traceRouteData;
    }

    /**
     * Called after a domain send succeeds. When failures are stored, it builds their report, which
     * clears the store, and sends it through reportLogByDomain. A success of that send calls back
     * here and stops once the store is empty, and a failure falls back to the backup IP like any
     * other entity.
     */
    private static synchronized void checkLastLogReportError() {
        String logReportFailureJson = (String) SharedPreferencesUtils.getParam(sContext, "key_log_report_failure", "");
        if (TextUtils.isEmpty(logReportFailureJson)) {
            return;
        } else {
            LogInfoEntity logInfoEntity = createLogReportFailInfo(sAppId, sUserId, sCip, sContext);
            reportLogByDomain(logInfoEntity);
        }
    }
}
