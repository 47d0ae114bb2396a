// Stand-in for the matrix chat service (matrix.example): tokens, and the teacher's chat server.
package stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

class MatrixRoutes {
    /** How far a request's timestamp may be from the server's clock, in seconds. */
    private static final long TIMESTAMP_WINDOW = 300;
    private final State state;

    MatrixRoutes(State state) {
        this.state = state;
    }

    void register(StubServer server) {
        server.route("matrix.example", "/getauthtoken", this::authToken);
        server.route("matrix.example", "/getserverinfoForFront", this::serverInfo);
    }

    private Object authToken(StubServer.Request request) {
        JsonObject answer = new JsonObject();
        String tenancy = request.params().has("tenancy") ? request.params().get("tenancy").getAsString() : "";
        if (!state.seed.get("tenancy").getAsString().equals(tenancy)) {
            answer.addProperty("stat", 0);
            answer.addProperty("msg", "未知租户");
            return answer;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        answer.addProperty("stat", 1);
        answer.add("data", data);
        return answer;
    }

    /**
     * Every other matrix call carries ?timestamp= (seconds) and Authorization: the MD5 of an
     * issued token followed by that timestamp.
     */
    static void checkAuthorization(State state, StubServer.Request request) {
        String timestamp = request.query.get("timestamp");
        String authorization = request.header("Authorization");
        if (timestamp == null || authorization == null
                || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp)) > TIMESTAMP_WINDOW) {
            throw new StubServer.Reply(401, "unauthorized");
        }
        for (String token : state.tokens) {
            if (CrmRoutes.md5(token + timestamp).equalsIgnoreCase(authorization)) {
                return;
            }
        }
        throw new StubServer.Reply(401, "unauthorized");
    }

    private Object serverInfo(StubServer.Request request) {
        checkAuthorization(state, request);
        JsonObject data = request.params().getAsJsonObject("data");
        String teacherId = data == null || !data.has("teacher_id") ? "" : data.get("teacher_id").getAsString();
        JsonObject account = state.find("accounts", "teacherId", teacherId);
        JsonObject answer = new JsonObject();
        if (account == null) {
            answer.addProperty("stat", 0);
            answer.addProperty("msg", "没有对应的矩阵账号");
            return answer;
        }
        JsonObject info = new JsonObject();
        info.add("wx_id", account.get("wx_id"));
        info.add("host", state.seed.get("matrix_host"));
        info.add("business_type", account.get("business_type"));
        info.add("head_img_url", account.get("head_img_url"));
        info.add("qrcode", account.get("qrcode"));
        info.add("onlineInfo", account.get("onlineInfo"));
        answer.addProperty("stat", 1);
        answer.add("data", info);
        return answer;
    }
}
