/*
 * Builds and caches the Retrofit service objects for the push, log, log-by-IP and GSLB servers,
 * each on its own OkHttpClient. Each public getter calls a private build method on first use and
 * keeps the result in a static field. Only the push getter rebuilds when the address or port it is
 * given changes. Every client routes TLS through a socket factory and hostname verifier that defer
 * to the platform defaults. When retry is requested, the push and GSLB clients add an interceptor
 * that repeats failed calls with growing sleeps; the GSLB one also moves the request to a
 * configured backup IP.
 */
package com.ixlatra.pushsdk.api;

import android.util.Log;

import com.ixlatra.pushsdk.PushConfig;
import com.ixlatra.pushsdk.utils.StringConverterFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static String TAG = ApiClient.class.getSimpleName();

    /**
     * Cached service objects. The GSLB service and both log services are set once and then reused
     * for the rest of the process, whatever arguments later getter calls pass.
     */
    private static GslbServerApi gslbApi;
    private static PushServerApi pushApi;
    private static LogServerApi logApi;
    private static LogServerApi logApiByIpAddr;

    /**
     * Address and port that the current pushApi was built for; getPushApi compares against these
     * to decide whether to rebuild.
     */
    private static String mPushAccessPointAddr;
    private static String mPushAccessPointPort;


    /**
     * Trust manager given to both the SSLContext and OkHttp. Server chains are checked by the
     * platform's default X509 trust manager, which is looked up again on every check.
     */
    private static class PlatformTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            platformTrustManager().checkServerTrusted(x509Certificates, s);
        }

        /**
         * Passing a null KeyStore makes the factory load the system's default trusted
         * certificates. The first X509TrustManager found is used; security errors or the lack of
         * one become a CertificateException, which fails the handshake.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array rather than null, as the X509TrustManager contract requires.
            return new X509Certificate[0];
        }
    }

    /**
     * Hostname checks are handed to the default verifier of HttpsURLConnection.
     */
    private static class PlatformHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Makes up to MAX_TRY_COUNT attempts at the same request, sleeping RETRY_BACKOFF_DELAY times
     * the attempt number between them. With 3 and 3000 ms, a failure on try 1 waits 3000 ms, a
     * failure on try 2 waits 6000 ms, and a failure on try 3 is rethrown.
     */
    public static class PushServerErrorInterceptor implements Interceptor {
        int MAX_TRY_COUNT = 3;
        int RETRY_BACKOFF_DELAY = 3000;
        @Override
        public Response intercept(Chain chain) throws IOException {
            int tryCount = 1;
            Request request = chain.request();
            Response response = null;

            // Retries only when the call itself fails; any response is returned as is
            while(tryCount <= MAX_TRY_COUNT) {
                try {
                    response = chain.proceed(request);
                    break;
                } catch(Exception e) {
                    // The last attempt's exception goes to the caller unchanged instead of
                    // sleeping again.
                    if(tryCount >= MAX_TRY_COUNT) {
                        throw e;
                    }
                    try {
                        // The sleep blocks the thread running the call; an interrupt ends the
                        // retries as an unchecked exception.
                        Thread.sleep(RETRY_BACKOFF_DELAY * tryCount);
                    } catch (InterruptedException interruptExcp) {
                        throw new RuntimeException(interruptExcp);
                    }
                    Log.i(TAG, "retry: " + tryCount + ", in thread: " + Thread.currentThread().getName());
                    tryCount++;
                }
            }

            // Never null here: the loop only ends by break after a response or by a throw, because
            // the final attempt throws before tryCount can pass MAX_TRY_COUNT.
            return response;
        }
    }

    /**
     * At most two attempts. If the first fails, it waits 5000 ms and retries once with the URL
     * pointed at the backup server; a second failure is rethrown.
     */
    public static class GslbErrorInterceptor implements Interceptor {
        int MAX_TRY_COUNT = 2;
        int RETRY_BACKOFF_DELAY = 5000;
        @Override
        public Response intercept(Chain chain) throws IOException {
            int tryCount = 1;
            Request request = chain.request();
            Response response = null;

            // On failure, retries against the backup IP in place of the GSLB domain
            while(tryCount <= MAX_TRY_COUNT) {
                try {
                    response = chain.proceed(request);
                    break;
                } catch(Exception e) {
                    if(tryCount >= MAX_TRY_COUNT) {
                        throw e;
                    }
                    Log.i(TAG, "retry: " + tryCount + ", in thread: " + Thread.currentThread().getName());
                    try {
                        Thread.sleep(RETRY_BACKOFF_DELAY * tryCount);
                    } catch (InterruptedException interruptExcp) {
                        throw new RuntimeException(interruptExcp);
                    }
                    // Every occurrence of the GSLB domain text in the URL is replaced by the
                    // backup IP and port from PushConfig. A URL without that text is retried
                    // unchanged.
                    String url = request.url().toString();
                    Log.i(TAG, "url replace before: " + url);
                    String replaceUrl = PushConfig.getGslbServerBackupIp() + ":" + PushConfig.getGslbServerBackupIpPort();
                    String newUrl = url.replace(PushConfig.getGslbServerDomain(), replaceUrl);
                    Log.i(TAG, "url replace after: " + newUrl);
                    request = request.newBuilder().url(newUrl).build();
                    tryCount++;
                }
            }

            return response;
        }
    }

    /**
     * Records the address and port first, so getPushApi can later tell whether this client still
     * matches. The retry variant uses 8 s timeouts, PushServerErrorInterceptor and OkHttp's own
     * connection-failure retry; the plain variant only sets 10 s timeouts.
     */
    private static void buildPushApiClient(String accessPointAddr, String accessPointPort, boolean useHttps, boolean useRetry) {
        mPushAccessPointAddr = accessPointAddr;
        mPushAccessPointPort = accessPointPort;
        OkHttpClient okHttpClient = null;
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().sslSocketFactory(createSSLSocketFactory(), new PlatformTrustManager());
        okHttpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
        if(useRetry) {
            okHttpClient = okHttpClientBuilder.addInterceptor(new PushServerErrorInterceptor()).readTimeout(8, TimeUnit.SECONDS).connectTimeout(8, TimeUnit.SECONDS).writeTimeout(8, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        } else {
            okHttpClient = okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
        }

        // The HTTP Retrofit is built on every call but only used when useHttps is false; both
        // variants share one OkHttpClient. The base URL ends in a slash, as Retrofit requires for
        // a base with a path, so PushServerApi's relative paths resolve under /api/push/.
        Retrofit retrofit = new Retrofit.Builder().client(okHttpClient)
                .baseUrl("http://" + accessPointAddr + ":" + accessPointPort + "/api/push/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        pushApi = useHttps ? new Retrofit.Builder().client(okHttpClient)
                .baseUrl("https://" + accessPointAddr + ":" + accessPointPort + "/api/push/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(PushServerApi.class) : retrofit.create(PushServerApi.class);
    }

    /**
     * Uses OkHttp's default timeouts and no retry interceptor. The base URL has no path, so
     * LogServerApi endpoints resolve from the host root.
     */
    private static void buildLogApiClient(String ipAddr, String port, boolean useHttps) {

        OkHttpClient okHttpClient = null;
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().sslSocketFactory(createSSLSocketFactory(), new PlatformTrustManager());
        okHttpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
        okHttpClient = okHttpClientBuilder.build();

        Retrofit retrofit = new Retrofit.Builder().client(okHttpClient)
                .baseUrl("http://" + ipAddr + ":" + port)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        logApi = useHttps ? new Retrofit.Builder().client(okHttpClient)
                .baseUrl("https://" + ipAddr + ":" + port)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(LogServerApi.class) : retrofit.create(LogServerApi.class);
    }

    /**
     * Built the same way as buildLogApiClient, but stored in the separate logApiByIpAddr field, so
     * the two log services can point at different hosts.
     */
    private static void buildLogApiClientByIpAddr(String ipAddr, String port, boolean useHttps) {
        OkHttpClient okHttpClient = null;
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().sslSocketFactory(createSSLSocketFactory(), new PlatformTrustManager());
        okHttpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
        okHttpClient = okHttpClientBuilder.build();

        Retrofit retrofit = new Retrofit.Builder().client(okHttpClient)
                .baseUrl("http://" + ipAddr + ":" + port)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        logApiByIpAddr = useHttps ? new Retrofit.Builder().client(okHttpClient)
                .baseUrl("https://" + ipAddr + ":" + port)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(LogServerApi.class) : retrofit.create(LogServerApi.class);

    }

    /**
     * Follows buildPushApiClient, with GslbErrorInterceptor as the retry interceptor. Retrofit
     * consults converters in the order they are added, so StringConverterFactory gets the first
     * chance at every response type and Gson handles the rest.
     */
    private static void buildGslbApiClient(String domainName, String port, boolean useHttps, boolean useRetry) {
        OkHttpClient okHttpClient = null;
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().sslSocketFactory(createSSLSocketFactory(), new PlatformTrustManager());
        okHttpClientBuilder.hostnameVerifier(new PlatformHostnameVerifier());
        if(useRetry) {
            okHttpClient = okHttpClientBuilder.addInterceptor(new GslbErrorInterceptor()).readTimeout(8, TimeUnit.SECONDS).connectTimeout(8, TimeUnit.SECONDS).writeTimeout(8, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        } else {
            okHttpClient = okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
        }
        Retrofit retrofit = new Retrofit.Builder().client(okHttpClient)
                .baseUrl("http://" + domainName + ":" + port)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        gslbApi = useHttps ? new Retrofit.Builder().client(okHttpClient)
                .baseUrl("https://" + domainName + ":" + port)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(GslbServerApi.class) : retrofit.create(GslbServerApi.class);
    }

    /**
     * Builds an SSLContext whose only trust manager is PlatformTrustManager. If any step throws,
     * the message is logged and null is returned.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");

            sslContext.init(null, new TrustManager[] { new PlatformTrustManager() }, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch(Exception excp) {
            Log.e(TAG, excp.getMessage());
        }
        return factory;
    }

    /**
     * Returns null when the address or port is null or empty.
     */
    public static PushServerApi getPushApi(String apiServerIPAddr, String apiServerPort, boolean useHttps, boolean useRetry) {
        if (apiServerIPAddr == null ||
                apiServerIPAddr.isEmpty() ||
                apiServerPort == null ||
                apiServerPort.isEmpty()) {
            return null;
        }

        // Reuses the cached client unless the address or port differs from the one it was built
        // with, ignoring case. For example, asking for the same host on port 443 after 80 rebuilds
        // it, while a change in only useHttps or useRetry keeps the old client.
        if (pushApi == null ||
                !apiServerIPAddr.equalsIgnoreCase(mPushAccessPointAddr) ||
                !apiServerPort.equalsIgnoreCase(mPushAccessPointPort)) {
            buildPushApiClient(apiServerIPAddr, apiServerPort, useHttps, useRetry);
        }
        return pushApi;
    }

    /**
     * Built on the first call only; later calls get the same instance whatever ipAddr, port or
     * useHttps they pass.
     */
    public static LogServerApi getLogApi(String ipAddr, String port, boolean useHttps) {

        if (logApi == null) {
            buildLogApiClient(ipAddr, port, useHttps);
        }
        return logApi;
    }

    /**
     * Follows the same first-call-only rule as getLogApi, with its own cached field.
     */
    public static LogServerApi getLogApiByIpAddr(String ipAddr, String port, boolean useHttps) {
        if (logApiByIpAddr == null) {
            buildLogApiClientByIpAddr(ipAddr, port, useHttps);
        }
        return logApiByIpAddr;
    }

    /**
     * Also built on the first call only; after that the arguments, including useRetry, have no
     * effect.
     */
    public static GslbServerApi getGslbRestApi(String domainName, String port, boolean useHttps, boolean useRetry) {
        if (gslbApi == null) {
            buildGslbApiClient(domainName, port, useHttps, useRetry);
        }
        return gslbApi;
    }
}
