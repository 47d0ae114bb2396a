// Stand-in for the CRM service (crm.example and its sibling hosts): login and the teacher's data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

class CrmRoutes {
    private static final String[] LOGIN_FIELDS = {"apiKey", "teacherId", "role_id", "service_num",
            "phone", "name_chinese", "weixin_id", "psid", "pspwd", "teacher_type"};
    private final State state;

    CrmRoutes(State state) {
        this.state = state;
    }

    void register(StubServer server) {
        server.route("crm.example", "/api/oas/login/login", this::login);
        server.route("crm.example", "/api/crm/counselor/classlist", this::classList);
    }

    /** The password arrives as the MD5 hex of what the teacher typed. */
    private Object login(StubServer.Request request) {
        JsonObject account = state.find("accounts", "username", request.form.getOrDefault("username", ""));
        String password = request.form.getOrDefault("password", "");
        JsonObject answer = new JsonObject();
        if (account == null || !md5(account.get("password").getAsString()).equalsIgnoreCase(password)) {
            answer.addProperty("stat", 0);
            answer.addProperty("msg", "用户名或密码错误");
            return answer;
        }
        JsonObject data = new JsonObject();
        for (String field : LOGIN_FIELDS) {
            if (account.has(field)) {
                data.add(field, account.get(field));
            }
        }
        answer.addProperty("stat", 1);
        answer.add("data", data);
        return answer;
    }

    /**
     * The teacher's classes of the tab's status (type: 4 in progress, 2 ended, 5 not started),
     * short or long ones when the filter says time_short or time_long, one page of offset rows
     * with the figures worked out from the students; data.count is the number of all matching.
     */
    private Object classList(StubServer.Request request) {
        JsonObject account = state.accountByApiKey(request.form.get("apiKey"));
        String filter = request.form.getOrDefault("filter", "");
        int type = Integer.parseInt(request.form.getOrDefault("type", "4"));
        int offset = Integer.parseInt(request.form.getOrDefault("offset", "20"));
        int page = Integer.parseInt(request.form.getOrDefault("page", "1"));
        JsonArray matching = new JsonArray();
        for (JsonElement row : state.list("classes")) {
            JsonObject clazz = row.getAsJsonObject();
            int isLong = clazz.get("is_long").getAsInt();
            boolean length = "time_short".equals(filter) ? isLong == 0 : !"time_long".equals(filter) || isLong == 1;
            if (clazz.get("teacher_id").getAsInt() == account.get("teacherId").getAsInt()
                    && clazz.get("class_status").getAsInt() == type && length) {
                JsonObject listed = clazz.deepCopy();
                for (Map.Entry<String, JsonElement> field : StudentRoutes.classListFields(state, clazz).entrySet()) {
                    listed.add(field.getKey(), field.getValue());
                }
                matching.add(listed);
            }
        }
        JsonArray pageRows = new JsonArray();
        for (int i = (page - 1) * offset; i < Math.min(matching.size(), page * offset); i++) {
            pageRows.add(matching.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", matching.size());
        data.add("data", pageRows);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("data", data);
        return answer;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
