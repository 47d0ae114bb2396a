/*
 * Singleton entry point of a push SDK that coordinates several vendor push SDKs with a push server
 * whose address is resolved through a GSLB service. The app calls startPushSdk to set the context,
 * callback and GSLB address, then bindUser, which stores credentials, asks the access point which
 * vendor SDKs to start and refreshes the cached backup IPs. Each vendor that registers reports its
 * id through internalCallback, which resolves the access point again and binds the user with every
 * id gathered so far in mRegisterIdMap. Incoming messages go to the app callback and are
 * acknowledged to the server. Every REST call stores its start time in requestInfoMap so its
 * completion handler can log latency.
 */
package com.ixlatra.pushsdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixlatra.pushsdk.api.ApiClient;
import com.ixlatra.pushsdk.api.BindUserInfoReq;
import com.ixlatra.pushsdk.api.GlobalConst;
import com.ixlatra.pushsdk.api.GslbServerApi;
import com.ixlatra.pushsdk.api.IRestApiCallbackType;
import com.ixlatra.pushsdk.api.PushInfo;
import com.ixlatra.pushsdk.api.PushServerApi;
import com.ixlatra.pushsdk.api.RestApiCallbackBindUser;
import com.ixlatra.pushsdk.api.RestApiCallbackReportRecvStatus;
import com.ixlatra.pushsdk.api.RestApiCallbackUnbindUser;
import com.ixlatra.pushsdk.api.RestApiCallbackVender;
import com.ixlatra.pushsdk.api.RestGetVendorResp;
import com.ixlatra.pushsdk.api.RestPushAccessPointResp;
import com.ixlatra.pushsdk.api.RestResult;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.method.IPushCallback;
import com.ixlatra.pushsdk.method.IPushSdkAPI;
import com.ixlatra.pushsdk.model.LocalBackupIpInfo;
import com.ixlatra.pushsdk.model.LogCommonPriData;
import com.ixlatra.pushsdk.model.LogRecvMsgBody;
import com.ixlatra.pushsdk.model.LogReportCidMsgBody;
import com.ixlatra.pushsdk.model.PushMessgaReportBody;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.model.ResultCode;
import com.ixlatra.pushsdk.utils.AESUtils;
import com.ixlatra.pushsdk.utils.ConfigureLog4J;
import com.ixlatra.pushsdk.utils.DeviceInfo;
import com.ixlatra.pushsdk.utils.GsonUtils;
import com.ixlatra.pushsdk.utils.LogReportUtils;
import com.ixlatra.pushsdk.utils.MD5Util;
import com.ixlatra.pushsdk.utils.NetworkUtils;
import com.ixlatra.pushsdk.utils.RomUtil;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;
import com.ixlatra.pushsdk.vender.emui.HuaweiPush;
import com.ixlatra.pushsdk.vender.flyme.FlymePush;
import com.ixlatra.pushsdk.vender.getui.GeTui;
import com.ixlatra.pushsdk.vender.jpush.JGPush;
import com.ixlatra.pushsdk.vender.miui.MiPush;
import com.ixlatra.pushsdk.vender.oppo.OPush;
import com.ixlatra.pushsdk.vender.vivo.VivoPush;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All SDK state lives in instance fields that the public API methods and the asynchronous Retrofit
 * callbacks share. Only stopPushSdk resets any of it, and it resets only the context, callback,
 * vendor list and started flag.
 */
public class MixPush implements IPushSdkAPI {

    private static final String TAG = "MixPush";
    private Context mContext;
    /**
     * Sent as sdkVersion in the bind request, appended to the User-Agent as "android-pspush-v2.0",
     * and returned by getSdkVersion.
     */
    private final static String VERSION = "v2.0";
    /**
     * Volatile so a start or stop on one thread is seen by the checks in bindUser, unBindUser and
     * repeated start/stop calls on other threads.
     */
    private volatile boolean  mIsSdkStarted = false;

    private String       mUserId;
    /**
     * Proxies from the last successful GSLB response; entry 0 becomes the primary access point,
     * and entry 1 becomes the secondary only when the list has exactly two entries.
     */
    private List<RestPushAccessPointResp.RestProxyEntity> mProxyList;
    private String       mAppId;
    private String       mAppKey;
    private String       mPassword;
    /**
     * Set only by a successful GSLB lookup and sent as the "token" header on every push server
     * call; when a configured primary access point skips the lookup, calls reuse whatever value
     * this already holds.
     */
    private String       mToken;
    private String       mAppVersion;
    private String       mGslbSrvIpAddr;
    private String       mGslbSrvPort;
    private boolean      mIsGslbHttps;
    /**
     * Passed to ApiClient for every client built here and never changed in this class.
     */
    private boolean      mIsNetworkRequestRetry = true;
    /**
     * Client IP returned by GSLB, copied to LogReportUtils.sCip and attached to every log report.
     */
    private String       mCip;
    /**
     * Vendor SDKs started so far; stopPushSdk unregisters each one with the current context and
     * then clears the set.
     */
    private Set<IPushBase>    mInternalPushList = new HashSet<IPushBase>();
    /**
     * Vendor to registration id, written by onRegister, removed by onUnRegister and cleared when a
     * new vendor list arrives; getBindPushInfoBody turns every entry into one PushInfo of the bind
     * request.
     */
    private ConcurrentHashMap<PushVendor, String> mRegisterIdMap = new ConcurrentHashMap<>();

    private IPushCallback pushCallback;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private volatile static MixPush instance;

    /**
     * A fresh UUID per bindUser call, also copied to LogReportUtils.sTraceId, so every log from
     * one bind flow carries the same id.
     */
    private String mTraceId;// the trace id, for analysis log recorded.
    /**
     * Keyed by the Retrofit callback object itself, holding its "startTime"; each request stores
     * an entry before enqueueing, and each handler runs the report helpers before removing the
     * entry, because those helpers read the start time back from here.
     */
    private ConcurrentHashMap<Callback, HashMap<String, Object>> requestInfoMap = new ConcurrentHashMap<>();
    private Logger logger = Logger.getLogger(MixPush.class);

    private MixPush() {

    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two racing threads from each creating an instance.
     */
    public static MixPush getInstance() {
        if (instance == null) {
            synchronized (MixPush.class) {
                if (instance == null) {
                    instance = new MixPush();
                }
            }
        }
        return instance;
    }

    /**
     * start push sdk
     *
     * @param context        application context
     * @param pushCallback   callback for push events
     * @param logPath        log4j log path, may be empty
     * @param isOnLineServer use the online gslb server instead of the dev server
     * @return return code
     */
    @Override
    public ResultCode startPushSdk(Context context, IPushCallback pushCallback, String logPath, boolean
            isOnLineServer) {
        logger.info("startPushSdk invoked!");

        // A repeated start returns OK without replacing the existing context or callback, so a new
        // callback passed here is ignored until stopPushSdk runs.
        if (mIsSdkStarted) {
            logger.error("push sdk already started!");
            return ResultCode.Result_OK;
        }

        // log4j is configured only when a path is given and no configurator exists yet; an empty
        // path skips logging setup without failing, while a path that does not exist returns
        // Result_LogPathNotExist and leaves the SDK unstarted.
        if (!TextUtils.isEmpty(logPath) && ConfigureLog4J.getLogConfigurator() == null) {
            ConfigureLog4J.setLogConfigurator(new LogConfigurator());
            if (TextUtils.isEmpty(logPath)) {
                return ResultCode.Result_LogPathNotExist;
            }

            File f = new File(logPath);
            if (!f.exists()) {
                return ResultCode.Result_LogPathNotExist;
            }

            ConfigureLog4J.configure(logPath);
        }

        logger.info("startPushSdk invoked!");

        // A null context is rejected before any state changes, so the caller can retry with a
        // valid one.
        if (context == null) {
            logger.error("startPushSdk -> Context is null, push sdk not start!");
            return ResultCode.Result_ParamErr;
        }
        this.pushCallback = pushCallback;
        this.mContext = context;
        mIsSdkStarted = true;

        // LogReportUtils keeps its own static copy of the context for log uploads.
        LogReportUtils.sContext = context;
        // isOnLineServer picks either the production or the development GSLB address, port and
        // scheme; getAccessIpAddress and fetchBackupIpByApi later build their GSLB clients from
        // these three fields.
        if (isOnLineServer) {
            this.mGslbSrvIpAddr = PushConfig.getGslbServerDomain();
            this.mGslbSrvPort = PushConfig.getGslbServerPort();
            this.mIsGslbHttps = PushConfig.isGslbServerHttps();
        } else {
            this.mGslbSrvIpAddr = PushConfig.getGslbDevServerAddr();
            this.mGslbSrvPort = PushConfig.getGslbDevServerPort();
            this.mIsGslbHttps = PushConfig.isGslbDevServerHttps();
        }

        return ResultCode.Result_OK;
    }

    /**
     * stop push sdk
     */
    @Override
    public ResultCode stopPushSdk() {
        logger.info("stopPushSdk invoked!");

        if (!mIsSdkStarted) {
            logger.error("push sdk already stopped!");
            return ResultCode.Result_OK;
        }

        // Vendors are unregistered only while a context is still held; the vendor set is cleared
        // below either way.
        if (mContext != null) {
            for (IPushBase pushBase : mInternalPushList) {
                if (pushBase != null) {
                    pushBase.unregister(mContext);
                }
            }
            mContext = null;
        }

        if (pushCallback != null) {
            pushCallback = null;
        }

        // Registration ids and the bound credentials are not cleared here.
        mInternalPushList.clear();

        mIsSdkStarted = false;

        return ResultCode.Result_OK;
    }

    /**
     * start the push sdk of the given vendor
     *
     * @param vendor which push vendor
     * @see PushVendor
     */
    private void startPushVendorSdk(PushVendor vendor, boolean isOnline) {
        // Maps the vendor enum to that vendor's SDK instance, records it, and starts registration;
        // the registration id arrives later and asynchronously through
        // internalCallback.onRegister.
        logger.info("startPushVendorSdk-> start to register third part push: " + vendor.getStringValue());
        IPushBase pushBase = null;
        if (PushVendor.EMUI == vendor) {
            pushBase = HuaweiPush.getInstance();
        } else if (PushVendor.MIUI == vendor) {
            pushBase = MiPush.getInstance();
        } else if (PushVendor.FLYME == vendor) {
            pushBase = FlymePush.getInstance();
        } else if (PushVendor.JPUSH == vendor) {
            pushBase = JGPush.getInstance();
        } else if (PushVendor.GETUI == vendor) {
            pushBase = GeTui.getInstance();
        } else if (PushVendor.OPPO == vendor) {
            pushBase = OPush.getInstance();
        } else if (PushVendor.VIVO == vendor) {
            pushBase = VivoPush.getInstance();
        }

        // Synchronized because vendor SDKs are started from Retrofit callback threads, and one
        // response can start several vendors.
        synchronized (mInternalPushList) {
            mInternalPushList.add(pushBase);
        }

        // isOnline is forwarded unchanged; every caller in this class passes true.
        pushBase.register(mContext, isOnline, internalCallback);
    }

    /**
     * bind the user
     *
     * @return return code {@link ResultCode}
     */
    @Override
    public ResultCode bindUser(String appId, String appKey, String userId, String userPassword, String appVersion) {
        logger.info("bindUser invoked!");

        if (!mIsSdkStarted) {
            logger.error("bindUser-> push sdk not started, call startPushSdk first!");
            return ResultCode.Result_PushSdkNotStarted;
        }

        // The trace id is renewed before the parameters are checked, so even a rejected call
        // changes it.
        this.mTraceId = UUID.randomUUID().toString();

        // All five values must be non-empty; none of the stored credentials change when any of
        // them is missing.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userId) || TextUtils.isEmpty
                (userPassword) || TextUtils.isEmpty(appVersion)) {
            logger.error("bindUser-> invalid parameter!");
            return ResultCode.Result_ParamErr;
        }
        this.mAppId = appId;
        this.mAppKey = appKey;
        this.mUserId = userId;
        this.mPassword = userPassword;
        this.mAppVersion = appVersion;

        // The user id is persisted under "key_pspush_id".
        SharedPreferencesUtils.setParam(mContext, "key_pspush_id", mUserId);
        LogReportUtils.sAppId = appId;
        LogReportUtils.sUserId = userId;
        LogReportUtils.sTraceId = mTraceId;
        // Binding starts with vendor discovery, not the bind request: RestApiCallbackVender routes
        // the resolved access point to getPushVender, and the bind itself is sent later from
        // onRegister once a vendor yields an id. The method returns OK at once, and the outcome
        // reaches the app through IPushCallback.onBind.
        getAccessIpAddress(new RestApiCallbackVender());
        // The backup IP refresh runs independently of the bind flow and its result.
        refreshBackupIp();

        return ResultCode.Result_OK;
    }

    /**
     * unbind the push user
     *
     * @return return code {@link ResultCode}
     */
    @Override
    public ResultCode unBindUser() {
        logger.info("unBindUser invoked");

        if (!mIsSdkStarted) {
            logger.error("unBindUser-> push sdk not started, call startPushSdk first!");
            return ResultCode.Result_PushSdkNotStarted;
        }

        // Unbinding needs the app id, user id and password stored by an earlier bindUser; without
        // them it returns Result_UserNotBind and sends nothing.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mPassword)) {
            logger.error("invalid parameter!");
            return ResultCode.Result_UserNotBind;
        }

        // Resolves the access point, then calls unBindUserFromServer; the result reaches the app
        // through onUnbind.
        getAccessIpAddress(new RestApiCallbackUnbindUser());

        return ResultCode.Result_OK;
    }

    /**
     * register user to the push server
     *
     * @param pushServerIp
     * @param pushServerPort
     */
    private void bindUserInfo2Server(String pushServerIp, String pushServerPort, boolean enableHttps,
                                    BindUserInfoReq bindUserInfoReq) {
        // Sends the bind request built by getBindPushInfoBody to the resolved access point; server
        // state 0 reports success through onBind, any other state reports Result_ServerErr with
        // the server message as detail, and a transport failure reports Result_NetErr.
        logger.info("bindUserInfo2Server-> pushServerIp: " + pushServerIp + ", pushServerPort: " +
                pushServerPort + ", BindUserInfoReq:" + bindUserInfoReq.toString());

        // Network state 0 is treated as no connectivity; the failure is reported through onBind
        // and no request is made.
        if (NetworkUtils.getNetworkState(mContext) == 0) {
            logger.error("network is unavailable!");
            notifyBind(false, ResultCode.Result_Network_Unavailable);
            return;
        }

        PushServerApi pushApi = ApiClient.getPushApi(pushServerIp, pushServerPort, enableHttps,
                mIsNetworkRequestRetry);

        Callback callback = new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                logger.info("bindUser restapi successful");
                RestResult restResult = response.body();
                if (restResult == null) {
                    logger.error("bindUser restapi success but return body is null!");
                    notifyBind(false, ResultCode.Result_ServerErr);
                    requestInfoMap.remove(this);
                    return;
                }

                logger.info("bindUser restapi return body: " + restResult.toString());

                if (restResult.getState() == 0) {
                    notifyBind(true, ResultCode.Result_OK);
                } else {
                    logger.error("bindUserInfo2Server -> error from push server:" + restResult.getMessage());
                    ResultCode.Result_ServerErr.setDetailReason(restResult.getMessage());
                    notifyBind(false, ResultCode.Result_ServerErr);
                }
                // Latency is logged before the entry is removed, because
                // reportApiRequestSuccessLog reads the start time from requestInfoMap.
                reportApiRequestSuccessLog(call, this, "bindUser");
                requestInfoMap.remove(this);
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                logger.info("bindUser restapi failed!");
                notifyBind(false, ResultCode.Result_NetErr);
                reportApiRequestFailureLog(call, this, "bindUser");
                requestInfoMap.remove(this);
            }
        };

        // The entry is stored before enqueueing so it already exists when a handler on another
        // thread looks it up.
        HashMap<String, Object> requestInfoTmp = new HashMap<>();
        requestInfoTmp.put("startTime", System.currentTimeMillis());
        requestInfoMap.put(callback, requestInfoTmp);

        // Push server auth headers: the token comes from the GSLB response, the password and app
        // key from bindUser.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", mToken);
        headerMap.put("password", mPassword);
        headerMap.put("appkey", mAppKey);
        Call<RestResult> call = pushApi.bindUser(headerMap, bindUserInfoReq);
        call.enqueue(callback);
    }

    /**
     * get diff os push info
     */
    private BindUserInfoReq getBindPushInfoBody() {

        // DeviceInfo is initialized with the context before any of its getters below are read.
        DeviceInfo.init(mContext);

        BindUserInfoReq bindUserInfoReq = new BindUserInfoReq();
        bindUserInfoReq.setAppId(mAppId);
        bindUserInfoReq.setUserId(mUserId);
        bindUserInfoReq.setDeviceBrand(DeviceInfo.getBrand());
        bindUserInfoReq.setDeviceMainBrand(RomUtil.deviceRom().getStringValue());
        bindUserInfoReq.setOs(1);
        bindUserInfoReq.setSystemVersion(DeviceInfo.getOSver());
        bindUserInfoReq.setAppVersion(mAppVersion);
        bindUserInfoReq.setSdkVersion(VERSION);
        bindUserInfoReq.setSn(DeviceInfo.getSn());

        // Snapshot of every registration id known right now; an id registered after this point
        // triggers its own bind from onRegister.
        List<PushInfo> diffOSPushIdList = new ArrayList<>();
        synchronized (mRegisterIdMap) {
            for (Map.Entry<PushVendor, String> entry : mRegisterIdMap.entrySet()) {
                PushInfo pushInfo = new PushInfo();
                pushInfo.setVenderId(entry.getKey().getIntValue());
                pushInfo.setPushId(entry.getValue());
                diffOSPushIdList.add(pushInfo);
            }
        }

        bindUserInfoReq.setPushInfos(diffOSPushIdList);

        return bindUserInfoReq;
    }

    private void unBindUserFromServer(String pushServerIp, String pushServerPort, boolean enableHttps) {
        // Sends the unbind request with the same auth headers as the bind, identifying the device
        // by the serial from DeviceInfo; results go through onUnbind.
        logger.info("unBindUserFromServer -> pushServerId: " + pushServerIp + ", pushServerPort:" +
                pushServerPort);

        if (NetworkUtils.getNetworkState(mContext) == 0) {
            logger.error("network is unavailable!");
            notifyUnbind(false, ResultCode.Result_Network_Unavailable);
            return;
        }

        PushServerApi pushApi = ApiClient.getPushApi(pushServerIp, pushServerPort, enableHttps, mIsNetworkRequestRetry);

        Callback callback = new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                logger.info("unbindUser restapi successful!");
                RestResult restResult = response.body();
                if (restResult == null) {
                    logger.error("unbindUser restapi success but return body is null");
                    notifyUnbind(false, ResultCode.Result_ServerErr);
                    requestInfoMap.remove(this);
                    return;
                }

                logger.info("unbindUser restapi return body: " + restResult.toString());
                // State 0 reports success; any other state reports Result_ServerErr without a
                // detail reason.
                if (restResult.getState() == 0) {
                    notifyUnbind(true, ResultCode.Result_OK);
                } else {
                    notifyUnbind(false, ResultCode.Result_ServerErr);
                }
                reportApiRequestSuccessLog(call, this, "unbindUser");
                requestInfoMap.remove(this);
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                logger.info("unbindUser restapi failed!");
                notifyUnbind(false, ResultCode.Result_NetErr);
                reportApiRequestFailureLog(call, this, "unbindUser");
                requestInfoMap.remove(this);
            }
        };

        HashMap<String, Object> requestInfoTmp = new HashMap<>();
        requestInfoTmp.put("startTime", System.currentTimeMillis());
        requestInfoMap.put(callback, requestInfoTmp);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", mToken);
        headerMap.put("password", mPassword);
        headerMap.put("appkey", mAppKey);

        DeviceInfo.init(mContext);
        String sn = DeviceInfo.getSn();

        Call<RestResult> call = pushApi.unbindUser(headerMap, mAppId, mUserId, sn);
        call.enqueue(callback);
    }

    /**
     * get the access ip address api.
     */
    private void getAccessIpAddress(final IRestApiCallbackType restCallbackType) {

        // Resolves a push server address, then dispatches on the runtime class of restCallbackType
        // to a bind, an unbind, a vendor query or a receipt report. A saved primary access point
        // bypasses GSLB; otherwise GSLB is asked and its first proxy is saved as the primary for
        // later calls.
        logger.info("getAccessIpAddress invoke");
        if (NetworkUtils.getNetworkState(mContext) == 0) {
            logger.error("network is unavailable!");
            // Only the unbind type reports its network failure through onUnbind; every other type,
            // receipt reports included, reports it through onBind.
            if (restCallbackType instanceof RestApiCallbackUnbindUser) {
                notifyUnbind(false, ResultCode.Result_Network_Unavailable);
            } else {
                notifyBind(false, ResultCode.Result_Network_Unavailable);
            }
            return;
        }

        String primaryIpAddr = PushConfig.getPrimaryAccessPointAddr();
        String primaryPort = PushConfig.getPrimaryAccessPointPort();
        boolean primaryIsHttps = PushConfig.isAccessPointHttpsEnable();
        // Both address and port must be non-empty for the GSLB lookup to be skipped.
        if (!TextUtils.isEmpty(primaryIpAddr) && !TextUtils.isEmpty(primaryPort)) {
            if (restCallbackType instanceof RestApiCallbackBindUser) {
                BindUserInfoReq bindUserInfoReq = getBindPushInfoBody();
                bindUserInfo2Server(primaryIpAddr, primaryPort, primaryIsHttps, bindUserInfoReq);
            } else if (restCallbackType instanceof RestApiCallbackUnbindUser) {
                unBindUserFromServer(primaryIpAddr, primaryPort, primaryIsHttps);
            } else if (restCallbackType instanceof RestApiCallbackVender) {
                getPushVender(primaryIpAddr, primaryPort, primaryIsHttps);
            } else if (restCallbackType instanceof RestApiCallbackReportRecvStatus) {
                RestApiCallbackReportRecvStatus callbackReportRecvStatus = (RestApiCallbackReportRecvStatus) restCallbackType;
                reportRecvStatus2Server(primaryIpAddr, primaryPort, primaryIsHttps,
                        callbackReportRecvStatus.getUserId(), callbackReportRecvStatus.getTaskId(),
                        callbackReportRecvStatus.getVenderId());
            }
            return;
        }

        // The GSLB client uses the address, port and scheme chosen in startPushSdk.
        GslbServerApi pushAccessPointApi = ApiClient.getGslbRestApi(mGslbSrvIpAddr, mGslbSrvPort, mIsGslbHttps,
                mIsNetworkRequestRetry);

        Callback callback = new Callback<RestPushAccessPointResp>() {
            @Override
            public void onResponse(Call<RestPushAccessPointResp> call, Response<RestPushAccessPointResp> response) {
                logger.info("getAccessIpAddress restapi successful!");
                RestPushAccessPointResp restPushAccessPointResp = response.body();

                // A null body reports Result_GetAccessPointErr through onBind whatever the
                // requested operation was.
                if (restPushAccessPointResp == null) {
                    logger.error("getAccessIpAddress restapi success but return body is null!");
                    notifyBind(false, ResultCode.Result_GetAccessPointErr);
                    requestInfoMap.remove(this);
                    return;
                }
                RestPushAccessPointResp.RestAccessPointResp restAccessPointResp =
                        restPushAccessPointResp.getContent();
                int resultCode = restPushAccessPointResp.getState();
                if (resultCode == 0) {
                    // Token and client IP are stored before the proxy list is checked, so they
                    // update even when the list turns out empty.
                    mProxyList = restAccessPointResp.getAddrs();
                    mToken = restAccessPointResp.getKey();
                    mCip = restAccessPointResp.getCip();
                    LogReportUtils.sCip = mCip;
                    if (mProxyList == null || mProxyList.size() == 0) {
                        logger.error("getAccessIpAddress restapi return accesspoint ip list is null or empty!");
                        notifyBind(false, ResultCode.Result_GetAccessPointErr);
                        return ;
                    }

                    logger.info("getAccessIpAddress restapi success and body is: " + restPushAccessPointResp.toString());
                    String pushServerIp = null;
                    String pushServerPort = null;
                    boolean isHttps = false;
                    // The first proxy is stored and used as the primary access point.
                    String pushAddr = mProxyList.get(0).getProxy();
                    if (!TextUtils.isEmpty(pushAddr)) {
                        Uri uri = Uri.parse(mProxyList.get(0).getProxy());
                        pushServerIp = uri.getHost();
                        pushServerPort = "" + uri.getPort();
                        isHttps = "https".equalsIgnoreCase(uri.getScheme());

                        // Saving the primary lets later calls take the shortcut in the branch
                        // above without asking GSLB.
                        PushConfig.setPrimaryAccessPointAddr(pushServerIp);
                        PushConfig.setPrimaryAccessPointPort(pushServerPort);
                        PushConfig.setAccessPointHttpsEnable(isHttps);
                    }

                    String backupPushAddr = null;
                    // The secondary is saved only when there are exactly two proxies, and only its
                    // host and port are saved, not its scheme.
                    if (mProxyList.size() == 2 && mProxyList.get(1) != null) {
                        backupPushAddr = mProxyList.get(1).getProxy();
                        if (!TextUtils.isEmpty(backupPushAddr)) {
                            Uri uri = Uri.parse(backupPushAddr);
                            PushConfig.setSecondaryAccessPointAddr(uri.getHost());
                            PushConfig.setSecondaryAccessPointPort("" + uri.getPort());
                        }
                    }


                    // Same dispatch as the shortcut branch, but with the address parsed from the
                    // first proxy.
                    if (restCallbackType instanceof RestApiCallbackBindUser) {
                        BindUserInfoReq bindUserInfoReq = getBindPushInfoBody();
                        bindUserInfo2Server(pushServerIp, pushServerPort, isHttps, bindUserInfoReq);
                    } else if (restCallbackType instanceof RestApiCallbackUnbindUser) {
                        unBindUserFromServer(pushServerIp, pushServerPort, isHttps);
                    } else if (restCallbackType instanceof RestApiCallbackVender) {
                        getPushVender(pushServerIp, pushServerPort, isHttps);
                    } else if (restCallbackType instanceof RestApiCallbackReportRecvStatus) {
                        RestApiCallbackReportRecvStatus callbackReportRecvStatus = (RestApiCallbackReportRecvStatus) restCallbackType;
                        reportRecvStatus2Server(pushServerIp, pushServerPort, isHttps,
                                callbackReportRecvStatus.getUserId(), callbackReportRecvStatus.getTaskId(),
                                callbackReportRecvStatus.getVenderId());
                    }
                } else {
                    logger.error("getAccessIpAddress-> get access push server error!");
                    ResultCode code = ResultCode.Result_GetAccessPointErr;
                    // GSLB state 6 maps to Result_AppIdNotExist, 7 to Result_AppTokenInvalid, and
                    // any other non-zero state to Result_GetAccessPointErr.
                    if (resultCode == 6) {
                        code = ResultCode.Result_AppIdNotExist;
                    } else if (resultCode == 7) {
                        code = ResultCode.Result_AppTokenInvalid;
                    }

                    notifyBind(false, code);
                }
                // A success log is sent for every response that has a body, whether its state is
                // zero or not.
                reportApiRequestSuccessLog(call, this, "getAccessPoint");
                requestInfoMap.remove(this);
            }

            @Override
            public void onFailure(Call<RestPushAccessPointResp> call, Throwable t) {
                logger.info("getAccessIpAddress restapi failed!");
                // When the lookup for vendor discovery fails at the transport level, one fixed
                // vendor SDK is started anyway so the device can still register for pushes.
                if (restCallbackType instanceof RestApiCallbackVender) {
                    startPushVendorSdk(PushVendor.GETUI, true);
                }

                // The failure is reported through onBind for every operation type, the unbind type
                // included.
                notifyBind(false, ResultCode.Result_GetAccessPointNetworkErr);
                reportApiRequestFailureLog(call, this, "getAccessPoint");
                requestInfoMap.remove(this);
            }
        };

        // Checked after the callback is built but before its entry is stored or the call is made;
        // without an app id and user id nothing is sent and no callback fires.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUserId)) {
            logger.error("getAccessIpAddress --> mAppId/mUserId is null or empty");
            return;
        }

        HashMap<String, Object> requestInfoTmp = new HashMap<>();
        requestInfoTmp.put("startTime", System.currentTimeMillis());
        requestInfoMap.put(callback, requestInfoTmp);

        // Expiry in seconds, ten minutes ahead; example: 5,000,000 ms now gives 5000 + 600 = 5600.
        long timestamp = System.currentTimeMillis() / 1000 + 600;
        // MD5Util.encrypt is applied to the app id, app key and timestamp, each followed by a
        // newline, e.g. "app\nkey\n5600\n".
        String signature =
                MD5Util.encrypt(mAppId + "\n" + mAppKey +"\n" + timestamp + "\n");
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("X-PS-AppID", mAppId);
        headerMap.put("X-PS-Timestamp", "" + timestamp);
        headerMap.put("X-PS-Signature", signature);
        headerMap.put("X-PS-Version", "1");
        // The Host header always names the online GSLB domain, whichever address the client
        // actually connects to.
        headerMap.put("Host", PushConfig.getGslbServerDomain());

        String userAgent = "android-pspush-" + VERSION;
        headerMap.put("User-Agent", userAgent);
        Call<RestPushAccessPointResp> pushAccessPointCall =
                pushAccessPointApi.getPushAccessPoint(headerMap, mAppId, mUserId);
        pushAccessPointCall.enqueue(callback);
    }

    /**
     * get the push vendor api.
     */
    private void getPushVender(String pushServerIp, String pushServerPort, boolean enableHttps) {
        // Asks the push server which vendor SDKs this device should run, sending the ROM vendor
        // number, the URL-encoded OS version and the SDK version, and starts each vendor it
        // returns.
        logger.info("getPushVendor invoke");

        if (NetworkUtils.getNetworkState(mContext) == 0) {
            logger.error("network is unavailable!");
            notifyBind(false, ResultCode.Result_Network_Unavailable);
            return;
        }

        PushServerApi pushServerApi = ApiClient.getPushApi(pushServerIp, pushServerPort, enableHttps,
                mIsNetworkRequestRetry);

        Callback callback = new Callback<RestGetVendorResp>() {
            @Override
            public void onResponse(Call<RestGetVendorResp> call,
                                   Response<RestGetVendorResp> response) {
                logger.info("getPushVendor restapi invoked successful!");
                logger.info("getPushVender->onResponse: current thread: " + Thread.currentThread().getName());
                RestGetVendorResp restGetVendorResp = response.body();
                if (restGetVendorResp == null) {
                    logger.error("getPushVendor restapi success but return body is null!");
                    requestInfoMap.remove(this);
                    return;
                }

                logger.info("getPushVendor restapi success and return body is: " + restGetVendorResp.toString());
                List<Integer> vendorList = restGetVendorResp.getContent();
                int resultCode = restGetVendorResp.getState();
                // Success needs state 0 and a non-empty list; the old registration ids are dropped
                // because the set of vendors is being replaced.
                if (resultCode == 0 && vendorList != null && vendorList.size() > 0) {
                    mRegisterIdMap.clear();
                    for (Integer vendorId : vendorList) {
                        // A NOPUSH id ends processing: vendors earlier in the list stay started,
                        // later ones are skipped, and the handler returns at once.
                        PushVendor pushVendor = PushVendor.fromVendorId(vendorId);
                        if (pushVendor == PushVendor.NOPUSH) {
                            logger.error("getPushVendor-> get vender id is -1, should not start any push sdk!");
                            return;
                        }
                        // Example: a list of two valid ids starts two vendor SDKs, and each one's
                        // later onRegister sends its own bind request.
                        startPushVendorSdk(pushVendor, true);
                    }
                } else {
                    logger.error("getPushVender -> result code: " + resultCode + ", get vendor failed!");
                    ResultCode code = ResultCode.Result_GetPushVendorErr;
                    // Same state mapping as the access point lookup: 6 gives Result_AppIdNotExist,
                    // 7 Result_AppTokenInvalid, any other failure Result_GetPushVendorErr.
                    if (resultCode == 6) {
                        code = ResultCode.Result_AppIdNotExist;
                    } else if (resultCode == 7) {
                        code = ResultCode.Result_AppTokenInvalid;
                    }

                    notifyBind(false, code);
                }

                reportApiRequestSuccessLog(call, this, "getVender");
                requestInfoMap.remove(this);
            }

            @Override
            public void onFailure(Call<RestGetVendorResp> call, Throwable t) {
                logger.info("getVendor restapi failed");

                // Any transport failure of this request starts the same fixed fallback vendor as a
                // failed access point lookup.
                startPushVendorSdk(PushVendor.GETUI, true);

                reportApiRequestFailureLog(call, this, "getVender");
                requestInfoMap.remove(this);
            }
        };

        // Without an app id and user id the request is not sent, and no bind result or fallback
        // vendor follows.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUserId)) {
            logger.error("getVendor --> mAppId/mUserId is null or empty");
            return;
        }

        HashMap<String, Object> requestInfoTmp = new HashMap<>();
        requestInfoTmp.put("startTime", System.currentTimeMillis());
        requestInfoMap.put(callback, requestInfoTmp);
        DeviceInfo.init(mContext);
        // The ROM vendor detected on this device, sent as its integer value in string form.
        String vendorNo = "" + RomUtil.deviceRom().getIntValue();
        String osver = null;
        try {
            // UTF-8 is always supported in Java, so the catch is not expected to run; if it did,
            // osver would stay null.
            osver = URLEncoder.encode(DeviceInfo.getOSver(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
        }


        String version = getSdkVersion();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", mToken);
        headerMap.put("password", mPassword);
        headerMap.put("appkey", mAppKey);

        Call<RestGetVendorResp> serviceVendorCall = pushServerApi.getPushVender(headerMap, mAppId, mUserId, version,
                vendorNo, osver);
        serviceVendorCall.enqueue(callback);

    }

    /**
     * report the user have recv the message to the push server
     *
     * @param pushServerIp
     * @param pushServerPort
     * @param enableHttps
     * @param userId
     * @param taskId
     */
    private void reportRecvStatus2Server(String pushServerIp, String pushServerPort, boolean enableHttps,
                                        String userId, String taskId, int venderId) {
        // Acknowledges receipt of a message (user, task and vendor ids) to the push server; the
        // app gets no result, and the outcome is only logged.
        logger.info("reportRecvStatus2Server -> pushServerId: " + pushServerIp + ", pushServerPort:" + pushServerPort);

        PushServerApi pushApi = ApiClient.getPushApi(pushServerIp, pushServerPort, enableHttps,
                mIsNetworkRequestRetry);

        Callback callback = new Callback<RestResult>() {
            @Override
            public void onResponse(Call<RestResult> call, Response<RestResult> response) {
                logger.info("reportRecvStatus2Server restapi successful!");
                RestResult restResult = response.body();
                if (restResult == null) {
                    logger.error("reportRecvStatus2Server restapi success but return body is null");
                    requestInfoMap.remove(this);
                    return;
                }

                logger.info("reportRecvStatus2Server restapi return body: " + restResult.toString());
                restResult.getState();
                reportApiRequestSuccessLog(call, this, "reportMessage");
                requestInfoMap.remove(this);
            }

            @Override
            public void onFailure(Call<RestResult> call, Throwable t) {
                logger.info("reportRecvStatus2Server restapi failed!");
                reportApiRequestFailureLog(call, this, "reportMessage");
                requestInfoMap.remove(this);
            }
        };

        HashMap<String, Object> requestInfoTmp = new HashMap<>();
        requestInfoTmp.put("startTime", System.currentTimeMillis());
        requestInfoMap.put(callback, requestInfoTmp);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", mToken);
        headerMap.put("password", mPassword);
        headerMap.put("appkey", mAppKey);

        // The report body carries the user id, task id and vendor id taken from the received
        // message.
        PushMessgaReportBody pushMessgaReportBodyReq = new PushMessgaReportBody();
        pushMessgaReportBodyReq.setTaskId(taskId);
        pushMessgaReportBodyReq.setUserId(userId);
        pushMessgaReportBodyReq.setVenderId(venderId);

        Call<RestResult> call = pushApi.reportMsgStatus(headerMap, pushMessgaReportBodyReq);
        call.enqueue(callback);
    }

    /**
     * Logs a failed request with code 1; delay is now minus the stored start time, e.g. started at
     * 1000 ms and failed at 1350 ms gives 350. It needs the requestInfoMap entry, so callers run
     * it before removing that entry.
     */
    private void reportApiRequestFailureLog(Call call, Callback callback, String msg) {
        HashMap<String, Object> requestInfoTmp = requestInfoMap.get(callback);
        int delay = (int) (System.currentTimeMillis() - (Long) requestInfoTmp.get("startTime"));
        URI uri = call.request().url().uri();
        LogCommonPriData logCommonPriData = new LogCommonPriData();
        logCommonPriData.setUrl(uri.toString());
        logCommonPriData.setCode(1);
        logCommonPriData.setDelay(delay);
        logCommonPriData.setDns(0L);
        logCommonPriData.setMsg(msg);

        String domain = uri.getHost();
        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo(mAppId, mUserId, 0, mCip, domain,
                mTraceId, logCommonPriData, mContext));
    }

    /**
     * Logs a completed request with code 0 and the same delay calculation as the failure log,
     * using the request URL's host as the domain.
     */
    private void reportApiRequestSuccessLog(Call call, Callback callback, String msg) {
        HashMap<String, Object> requestInfoTmp = requestInfoMap.get(callback);
        int delay = (int) (System.currentTimeMillis() - (Long) requestInfoTmp.get("startTime"));
        URI uri = call.request().url().uri();
        LogCommonPriData logCommonPriData = new LogCommonPriData();
        logCommonPriData.setUrl(uri.toString());
        logCommonPriData.setCode(0);
        logCommonPriData.setDelay(delay);
        logCommonPriData.setDns(0L);
        logCommonPriData.setMsg(msg);

        String domain = uri.getHost();
        // When the request went to the GSLB domain, the cached GSLB backup IP is reported as the
        // domain instead.
        if(domain.equalsIgnoreCase(PushConfig.getGslbServerDomain())) {
            domain = PushConfig.getGslbServerBackupIp();
        }

        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo(mAppId, mUserId, 0, mCip, domain,
                mTraceId, logCommonPriData, mContext));
    }

    private void reportRecMessageLog(Object logObj, String msg) {
        // Message receipt logs go out with type value 521, an empty domain and the given body
        // object.
        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo(mAppId, mUserId, 521, mCip, "",
                mTraceId, logObj, mContext));
    }

    private void reportPushCidLog(Object logObj, String msg) {
        // Registration id logs go out with type value 520, an empty domain and the given body
        // object.
        LogReportUtils.reportLogByDomain(LogReportUtils.createApiRequestLogInfo(mAppId, mUserId, 520, mCip, "",
                mTraceId, logObj, mContext));
    }

    public Context getmContext() {
        return mContext;
    }

    private void notifyBind(boolean success, ResultCode code) {
        // The field is read once into a local so a stopPushSdk that nulls it between the check and
        // the call cannot cause a null dereference.
        IPushCallback callback = pushCallback;
        if (callback != null) {
            callback.onBind(mContext, success, code);
        }
    }

    private void notifyUnbind(boolean success, ResultCode code) {
        IPushCallback callback = pushCallback;
        if (callback != null) {
            callback.onUnbind(mContext, success, code);
        }
    }

    /**
     * One callback instance shared by every vendor SDK, linking vendor events back to binding, app
     * notification and log reporting.
     */
    private IInternalPushCallback internalCallback = new IInternalPushCallback() {
        @Override
        public void onRegister(Context context, String registerId, PushVendor pushVendor) {
            // A missing vendor or an empty id is ignored without storing anything or binding.
            if (pushVendor == null || TextUtils.isEmpty(registerId)) {
                logger.error("onRegister->vendor: report invalid push id!");
                return ;
            }
            logger.info("onRegister->vendor:" + pushVendor.getStringValue() + ", id:" + registerId);
            // A new id from the same vendor replaces the previous one.
            mRegisterIdMap.put(pushVendor, registerId);
            // Only ids from PushVendor.GETUI are also passed to the app's onRegisterId.
            if (pushVendor == PushVendor.GETUI && pushCallback != null) {
                pushCallback.onRegisterId(context, registerId);
            }

            // Fetch the access point and bind the user with the new register id.
            RestApiCallbackBindUser restCallbackType = new RestApiCallbackBindUser();
            getAccessIpAddress(restCallbackType);

            // Logs the new registration id together with the SDK version, vendor and user.
            LogReportCidMsgBody logReportCidMsgBody = new LogReportCidMsgBody();
            logReportCidMsgBody.setPushCid(registerId);
            logReportCidMsgBody.setSdkVersion(getSdkVersion());
            logReportCidMsgBody.setVenderId(pushVendor.getIntValue());
            logReportCidMsgBody.setUserId(mUserId);

            reportPushCidLog(logReportCidMsgBody, "reportPushCid");
        }

        @Override
        public void onUnRegister(Context context, PushVendor pushVendor) {
            // Unregistering only drops the stored id; no unbind request is sent to the server.
            if (mRegisterIdMap.containsKey(pushVendor)) {
                logger.info("onUnRegister->vendor" + pushVendor.getStringValue());
                mRegisterIdMap.remove(pushVendor);
            }
        }

        @Override
        public void onMessage(Context context, PushMsgEntity msgEntity) {
            logger.info("onMessage-> received notification message: " + msgEntity.toString());

            // The app is notified first, then the receipt is acknowledged through a fresh access
            // point resolution, then a receipt log is sent.
            if(pushCallback != null) {
                pushCallback.onMessage(context, msgEntity);
            }
            // Each received message resolves the access point on its own, so without a saved
            // primary every message costs a GSLB call.
            getAccessIpAddress(new RestApiCallbackReportRecvStatus(mUserId, msgEntity.getTaskId(),
                    msgEntity.getPushVendor().getIntValue()));

            LogRecvMsgBody logRecvMsgBody = new LogRecvMsgBody();
            logRecvMsgBody.setMsgId(msgEntity.getMsgId());
            logRecvMsgBody.setVenderId(msgEntity.getPushVendor().getIntValue());

            reportRecMessageLog(logRecvMsgBody, "recvMessage");
        }

        @Override
        public void onCustomMessage(Context context, PushMsgEntity msgEntity) {
            // Handled like onMessage, except the app receives it through onCustomMessage.
            logger.info("onCustomMessage-> received custom message: " + msgEntity.toString());
            if(pushCallback != null) {
                pushCallback.onCustomMessage(context, msgEntity);
            }
            getAccessIpAddress(new RestApiCallbackReportRecvStatus(mUserId, msgEntity.getTaskId(),
                    msgEntity.getPushVendor().getIntValue()));

            LogRecvMsgBody logRecvMsgBody = new LogRecvMsgBody();
            logRecvMsgBody.setMsgId(msgEntity.getMsgId());
            logRecvMsgBody.setVenderId(msgEntity.getPushVendor().getIntValue());

            reportRecMessageLog(logRecvMsgBody, "recvMessage");
        }

        @Override
        public void onMessageClicked(Context context, PushMsgEntity msgEntity) {
            // Clicks are only forwarded to the app; nothing is reported to the server.
            logger.info("onMessageClicked-> notification message clicked: " + msgEntity.toString());
            if(pushCallback != null) {
                pushCallback.onMessageClicked(context, msgEntity);
            }
        }
    };

    @Override
    public String getSdkVersion() {
        return VERSION;
    }

    private void refreshBackupIp() {
        // Reads the cached backup IP data; only when it is fresh, decrypts into a state-0 entity
        // and has a non-empty domain list are its addresses applied, and in every other case the
        // cache is cleared and a new copy fetched.
        String dataStr = (String)SharedPreferencesUtils.getParam(mContext, "key_backup_ip_data", "");
        try {
            if (!TextUtils.isEmpty(dataStr)) {
                LocalBackupIpInfo localBackupIpInfo = GsonUtils.GsonToBean(dataStr, LocalBackupIpInfo.class);
                // The cache is fresh for seven days: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms
                // after its stored timestamp.
                if (localBackupIpInfo != null && localBackupIpInfo.getTimestamp() + 7 * 24 * 60 * 60 * 1000 > System.currentTimeMillis()) {
                    // The stored data is decrypted with GlobalConst.BACKUP_IP_ENCRYPT_KEY only
                    // when read, then parsed into a BackupIpEntity.
                    LocalBackupIpInfo.BackupIpEntity entity = GsonUtils.GsonToBean(AESUtils.decrypt(localBackupIpInfo.getEncryptData(),
                            GlobalConst.BACKUP_IP_ENCRYPT_KEY), LocalBackupIpInfo.BackupIpEntity.class);
                    if (entity != null && entity.getState() == 0) {
                        LocalBackupIpInfo.DomainsData domainsData = entity.getContent();
                        if (domainsData != null && domainsData.getDomains() != null && domainsData.getDomains().size()
                                > 0) {
                            for (LocalBackupIpInfo.DomainDataElement element : domainsData.getDomains()) {

                                String domain = element.getDomain();
                                ArrayList<String> ips = element.getIps();
                                // Only the GSLB domain and the log server domain are used, and
                                // only the first "ip:port" entry of each.
                                if (!TextUtils.isEmpty(domain) && domain.equalsIgnoreCase(PushConfig.getGslbServerDomain())) {
                                    if (ips != null && !ips.isEmpty() && !TextUtils.isEmpty(ips.get(0))) {
                                        String[] ipArray = ips.get(0).split(":");
                                        if (!TextUtils.isEmpty(ipArray[0])) {
                                            PushConfig.setGslbServerBackupIp(ipArray[0]);
                                        }

                                        if (!TextUtils.isEmpty(ipArray[1])) {
                                            PushConfig.setGslbServerBackupIpPort(ipArray[1]);
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(domain) && domain.equalsIgnoreCase(PushConfig.getLogServerDomain())) {
                                    if (ips != null && !ips.isEmpty() && !TextUtils.isEmpty(ips.get(0))) {
                                        String[] ipArray = ips.get(0).split(":");
                                        if (!TextUtils.isEmpty(ipArray[0])) {
                                            PushConfig.setLogServerBackupIp(ipArray[0]);
                                        }

                                        if (!TextUtils.isEmpty(ipArray[1])) {
                                            PushConfig.setLogServerBackupIpPort(ipArray[1]);
                                        }
                                    }
                                }
                            }

                            // Returns whenever the domain list is non-empty, even when no entry
                            // matched either domain, so the cache is kept.
                            return;
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any exception while parsing or decrypting falls through to clearing the cache and
            // fetching again.
            logger.error("convert json to object failed!");
        }

        // The cache is cleared before fetching, so if the fetch fails nothing stale remains for
        // the next read.
        SharedPreferencesUtils.setParam(mContext, "key_backup_ip_data", "");
        fetchBackupIpByApi();
    }

    private void fetchBackupIpByApi() {
        // Fetches the backup IP list from GSLB and caches the raw response string with the current
        // time; it is decrypted and applied by the next refreshBackupIp, not now.
        GslbServerApi pushAccessPointApi = ApiClient.getGslbRestApi(mGslbSrvIpAddr, mGslbSrvPort, mIsGslbHttps,
                mIsNetworkRequestRetry);

        Callback callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                logger.info("getBackupIp restapi successful!");
                String resultStr = response.body();

                // An empty body is not cached, so the next refresh fetches again.
                if (!TextUtils.isEmpty(resultStr)) {
                    LocalBackupIpInfo localBackupIpInfo = new LocalBackupIpInfo();
                    localBackupIpInfo.setEncryptData(resultStr);
                    localBackupIpInfo.setTimestamp(System.currentTimeMillis());
                    SharedPreferencesUtils.setParam(mContext, "key_backup_ip_data",
                            GsonUtils.GsonString(localBackupIpInfo));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                logger.info("getBackupIp restapi failed!");
            }
        };

        // Only the app id is required here; the user id is not sent.
        if (TextUtils.isEmpty(mAppId)) {
            logger.error("getBackupIp --> mAppId is null or empty");
            return;
        }

        // Same signed header scheme as the access point lookup: timestamp ten minutes ahead, hash
        // of app id, app key and timestamp.
        long timestamp = System.currentTimeMillis() / 1000 + 600;
        String signature =
                MD5Util.encrypt(mAppId + "\n" + mAppKey +"\n" + timestamp + "\n");
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("X-PS-AppID", mAppId);
        headerMap.put("X-PS-Timestamp", "" + timestamp);
        headerMap.put("X-PS-Signature", signature);
        headerMap.put("X-PS-Version", "1");
        headerMap.put("Host", PushConfig.getGslbServerDomain());

        String userAgent = "android-pspush-" + VERSION;
        headerMap.put("User-Agent", userAgent);
        Call<String> pushAccessPointCall =
                pushAccessPointApi.getBackupIps(headerMap, mAppId);
        pushAccessPointCall.enqueue(callback);
    }
}
