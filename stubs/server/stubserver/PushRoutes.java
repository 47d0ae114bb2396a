// Stand-in for the mixed push SDK's servers: the balancer (access point and backup addresses), the
// push access point (vendors, bind, unbind, receipts, clicks) and the log server with its backup IP.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class PushRoutes {
    static final String BALANCER = "balancer.push.example";
    static final String ACCESS_POINT = "ap.push.example";
    static final String LOG = "logging.push.example";
    /** The SDK's key for the backup address list (GlobalConst.BACKUP_IP_ENCRYPT_KEY). */
    private static final String BACKUP_IP_KEY = "BACKUP_IP_KEY_16";
    private final State state;

    PushRoutes(State state) {
        this.state = state;
    }

    void register(StubServer server) {
        server.route(BALANCER, "/login/push", this::accessPoint);
        server.route(BALANCER, "/getBackupIp", this::backupIps);
        server.route(ACCESS_POINT, "/api/push/v1/pushVender", this::vendors);
        server.route(ACCESS_POINT, "/api/push/v1/bindUser", this::bind);
        server.route(ACCESS_POINT, "/api/push/v1/unBindUser", this::unbind);
        server.route(ACCESS_POINT, "/api/push/v1/msgreport", request -> keep("push_receipts", request));
        server.route(ACCESS_POINT, "/api/push/v1/click", request -> keep("push_clicks", request));
        server.route(LOG, "/log", request -> keep("push_logs", request));
        // the log server's backup address, which a run points at this machine
        server.route("127.0.0.1", "/log", request -> keep("push_logs_backup", request));
    }

    /**
     * The signature is md5(appId \n appKey \n timestamp \n) and the timestamp must lie ahead; the
     * answer names this access point and a fresh token for the app and user.
     */
    private Object accessPoint(StubServer.Request request) {
        JsonObject app = state.find("push_apps", "appId", request.query.getOrDefault("appid", ""));
        if (app == null) {
            return result(6, "appid not exist");
        }
        String timestamp = String.valueOf(request.header("X-PS-Timestamp"));
        String expected = CrmRoutes.md5(app.get("appId").getAsString() + "\n" + app.get("appKey").getAsString()
                + "\n" + timestamp + "\n");
        if (!expected.equalsIgnoreCase(String.valueOf(request.header("X-PS-Signature")))
                || Long.parseLong(timestamp) < System.currentTimeMillis() / 1000) {
            return result(7, "signature invalid");
        }
        String token = UUID.randomUUID().toString();
        JsonObject issued = new JsonObject();
        issued.addProperty("token", token);
        issued.addProperty("appId", app.get("appId").getAsString());
        state.records("push_tokens").add(issued);
        JsonObject proxy = new JsonObject();
        proxy.addProperty("proxy", "https://" + ACCESS_POINT + ":443");
        JsonArray addrs = new JsonArray();
        addrs.add(proxy);
        JsonObject content = new JsonObject();
        content.add("addrs", addrs);
        content.addProperty("key", token);
        content.addProperty("cip", "127.0.0.1");
        JsonObject answer = result(0, "ok");
        answer.add("content", content);
        return answer;
    }

    /** The backup addresses of the balancer and the log server, AES-encrypted as hex. */
    private Object backupIps(StubServer.Request request) {
        if (state.find("push_apps", "appId", request.query.getOrDefault("appid", "")) == null) {
            throw new StubServer.Reply(404, "appid not exist");
        }
        JsonArray domains = new JsonArray();
        domains.add(domain(BALANCER, "127.0.0.1:443"));
        domains.add(domain(LOG, "127.0.0.1:80"));
        JsonObject content = new JsonObject();
        content.add("domains", domains);
        JsonObject data = result(0, "ok");
        data.add("content", content);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(BACKUP_IP_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(data.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The vendor of the device's rom when it has one of its own (3 to 7), else Getui (1). */
    private Object vendors(StubServer.Request request) {
        JsonObject denied = checkUser(request, request.query.get("appId"), request.query.get("userId"));
        if (denied != null) {
            return denied;
        }
        int rom = Integer.parseInt(request.query.getOrDefault("deviceBrand", "0"));
        JsonArray content = new JsonArray();
        content.add(rom >= 3 && rom <= 7 ? rom : 1);
        JsonObject answer = result(0, "ok");
        answer.add("content", content);
        return answer;
    }

    /** One binding per user and device: a new bind of the same pair replaces the old one. */
    private Object bind(StubServer.Request request) {
        JsonObject body = request.jsonBody();
        JsonObject denied = checkUser(request, string(body, "appId"), string(body, "userId"));
        if (denied != null) {
            return denied;
        }
        if (!body.has("pushInfos") || body.getAsJsonArray("pushInfos").size() == 0) {
            return result(2, "no push id");
        }
        removeBinding(string(body, "userId"), string(body, "sn"));
        state.records("push_bindings").add(body);
        return result(0, "ok");
    }

    private Object unbind(StubServer.Request request) {
        JsonObject denied = checkUser(request, request.query.get("appId"), request.query.get("userId"));
        if (denied != null) {
            return denied;
        }
        return removeBinding(request.query.get("userId"), request.query.getOrDefault("sn", ""))
                ? result(0, "ok") : result(3, "user not bound");
    }

    private Object keep(String list, StubServer.Request request) {
        state.records(list).add(new JsonParser().parse(request.body.isEmpty() ? "{}" : request.body));
        return result(0, "ok");
    }

    /** The token must have been issued for the app, and the password be the user's. */
    private JsonObject checkUser(StubServer.Request request, String appId, String userId) {
        String token = String.valueOf(request.header("token"));
        boolean issued = false;
        for (JsonElement row : state.records("push_tokens")) {
            JsonObject t = row.getAsJsonObject();
            issued |= t.get("token").getAsString().equals(token) && t.get("appId").getAsString().equals(appId);
        }
        if (!issued) {
            return result(7, "token invalid");
        }
        JsonObject account = userId == null ? null : state.find("accounts", "psid", userId);
        if (account == null || !account.get("pspwd").getAsString().equals(request.header("password"))) {
            return result(5, "user auth failed");
        }
        return null;
    }

    private boolean removeBinding(String userId, String sn) {
        JsonArray bindings = state.records("push_bindings");
        for (int i = bindings.size() - 1; i >= 0; i--) {
            JsonObject binding = bindings.get(i).getAsJsonObject();
            if (string(binding, "userId").equals(userId) && string(binding, "sn").equals(sn)) {
                bindings.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JsonObject domain(String name, String ip) {
        JsonObject domain = new JsonObject();
        domain.addProperty("domain", name);
        JsonArray ips = new JsonArray();
        ips.add(ip);
        domain.add("ips", ips);
        return domain;
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static JsonObject result(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", code);
        answer.addProperty("message", message);
        return answer;
    }
}
