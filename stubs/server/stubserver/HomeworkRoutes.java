// Stand-in for the homework-correction services (plans, submissions, prepared materials, saves), the cloud upload services (STS token, fallback upload, callbacks) and the object storage bucket the upload SDK writes to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Objects live only in this instance's maps, so unlike a real object storage bucket anything
 * stored here, seeded or uploaded, lasts only as long as the process that holds it.
 */
class HomeworkRoutes {
    private static final String ASSIST = "assist.example";
    private static final String LESSON = "lesson.example";
    private static final String SERVICE = "service.example";
    private static final String UPLOAD = "upload.example";
    private static final String HW = "/api/oat/teahomework/";
    private static final long HOUR = 3600_000L;
    /** A pending submission must be handled within a day of its (re)submission. */
    private static final long DEADLINE = 24 * HOUR;
    /** Pending work whose deadline is this close counts as "soon timing out". */
    private static final long SOON = 3 * HOUR;
    /** How long a correcting-status check holds a submission for the teacher who made it. */
    private static final long LOCK = HOUR / 2;
    /** How far the timestamp inside an upload sign may be from the server clock, in seconds. */
    private static final long SIGN_WINDOW = 300;
    /** How far a storage request's Date may be from the server clock. */
    private static final long STORAGE_SKEW = 15 * 60_000L;
    private static final String TAKEN = "该作业已被其他老师抢先批改";
    private static final Map<String, String> HW_STATUS = new HashMap<>();
    private static final Map<Integer, String> KQ_STATUS = new HashMap<>();

    static {
        HW_STATUS.put("1", "待批改");
        HW_STATUS.put("2", "已批改");
        HW_STATUS.put("3", "待订正");
        HW_STATUS.put("4", "已驳回");
        HW_STATUS.put("5", "待复批");
        KQ_STATUS.put(1, "待批改");
        KQ_STATUS.put(2, "已批改");
        KQ_STATUS.put(3, "待修改");
        KQ_STATUS.put(5, "待复批");
    }

    /** Every stored object by key: seeded files, storage PUTs and fallback uploads. */
    final Map<String, byte[]> objects = new LinkedHashMap<>();
    /** The Content-Type each object was stored with. */
    final Map<String, String> objectTypes = new HashMap<>();
    /** One row per stored object: key, size, route (seed, oss, postapp) and the uploader's details. */
    final List<JsonObject> uploads = new ArrayList<>();
    /** STS credentials issued, newest last. */
    final List<JsonObject> stsCredentials = new ArrayList<>();
    /** Upload callbacks received (storage callbacks and the service's own sync calls). */
    final List<JsonObject> callbacks = new ArrayList<>();
    /** Accepted saves and rejects, newest last: route and the posted homework JSON. */
    final List<JsonObject> saves = new ArrayList<>();

    private final State state;
    private final JsonObject cloud;
    private final String bucketHost;
    private final String fileHost;
    private final SecureRandom random = new SecureRandom();

    HomeworkRoutes(State state) {
        this.state = state;
        this.cloud = state.list("hw_cloud").get(0).getAsJsonObject();
        this.bucketHost = s(cloud, "bucket") + "." + s(cloud, "endpoint");
        this.fileHost = s(cloud, "file_host");
        long now = System.currentTimeMillis();
        for (String list : new String[]{"hw_commits", "kq_commits"}) {
            for (JsonElement row : state.list(list)) {
                JsonObject c = row.getAsJsonObject();
                hoursAgo(c, "commit_hours_ago", "commit_ts", now);
                hoursAgo(c, "revise_hours_ago", "revise_ts", now);
                if (c.has("locked_minutes_left") && !c.has("locked_until")) {
                    c.addProperty("locked_until", now + c.get("locked_minutes_left").getAsLong() * 60_000L);
                }
            }
        }
        for (String list : new String[]{"hw_works", "hw_commits", "hw_prepared", "kq_tests", "kq_commits", "kq_prepared"}) {
            for (JsonElement row : state.list(list)) {
                seedFiles(row);
            }
        }
    }

    void register(StubServer server) {
        server.route(ASSIST, HW + "getplanlists", this::planList);
        server.route(ASSIST, HW + "getstucommitedlists", this::commitList);
        server.route(ASSIST, HW + "correctstatus", this::correctStatus);
        server.route(ASSIST, HW + "fetchcouldwork", this::prepared);
        server.route(ASSIST, HW + "savehomework", this::saveHomework);
        server.route(ASSIST, HW + "saverevisehomework", this::saveRevision);
        server.route(ASSIST, HW + "rejectedhomeowrk", this::rejectHomework);
        server.route(ASSIST, HW + "rejectedreviseHomework", this::rejectRevision);
        server.route(LESSON, "/teakeqing/planlist", this::kqPlanList);
        server.route(LESSON, "/teakeqing/commitlist", this::kqCommitList);
        server.route(SERVICE, "/teakeqing/fetchcouldwork", this::kqPrepared);
        server.route(SERVICE, "/teakeqing/savekeqing", request -> kqSave(request, 1));
        server.route(SERVICE, "/teakeqing/saverevisekeqing", request -> kqSave(request, 5));
        server.route(UPLOAD, "/stsapp", this::sts);
        server.route(UPLOAD, "/sync", this::sync);
        // the plan records' homework pictures and recordings (seed.json), made as the chat's media are
        server.routePrefix(UPLOAD, "/hw/", request -> ChatRoutes.mediaFile(request.path.substring(1)));
        server.route(fileHost, "/postapp", this::postApp);
        server.route(fileHost, "/sync", this::sync);
        server.routePrefix(fileHost, "/", this::file);
        server.routePrefix(bucketHost, "/", this::bucket);
        // for tests: a lecturer publishes a new version of prepared materials
        server.route("stub.example", "/prepared/publish", this::publish);
    }

    // ---------------------------------------------------------------- homework (assist.example)

    /** Type 24: the class's homework plans with counts computed from its submissions. */
    private Object planList(StubServer.Request request) {
        JsonObject clazz = ownedClass(request.form.get("teacher_id"), request.form.get("class_id"));
        if (clazz == null) {
            return stat(0, "无权查看该班级的作业");
        }
        String courseId = request.form.get("course_id");
        String teacherId = request.form.get("teacher_id");
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement row : state.list("hw_plans")) {
            JsonObject plan = row.getAsJsonObject();
            if (s(plan, "course_id").equals(s(clazz, "course_id")) && matches(courseId, s(plan, "course_id"))) {
                plans.add(plan);
            }
        }
        plans.sort((a, b) -> s(b, "publish_time").compareTo(s(a, "publish_time")));
        long now = System.currentTimeMillis();
        JsonArray data = new JsonArray();
        for (JsonObject plan : plans) {
            int commits = 0, toCorrect = 0, toRevise = 0, mineCorrect = 0, mineRevise = 0, soon = 0, late = 0;
            for (JsonElement row : state.list("hw_commits")) {
                JsonObject c = row.getAsJsonObject();
                if (!s(c, "class_id").equals(s(clazz, "class_id")) || !s(c, "plan_id").equals(s(plan, "plan_id"))) {
                    continue;
                }
                commits++;
                boolean counselor = "辅导老师".equals(s(c, "correct_role"));
                if ("1".equals(s(c, "status"))) {
                    toCorrect++;
                    mineCorrect += counselor ? 1 : 0;
                } else if ("5".equals(s(c, "status"))) {
                    toRevise++;
                    mineRevise += counselor ? 1 : 0;
                }
                long left = timeLeft(c, now);
                if (left != Long.MAX_VALUE) {
                    late += left < 0 ? 1 : 0;
                    soon += left >= 0 && left < SOON ? 1 : 0;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("plan_id", s(plan, "plan_id"));
            o.addProperty("plan_name", s(plan, "plan_name"));
            o.addProperty("group_id", s(plan, "group_id"));
            o.addProperty("work_id", s(plan, "work_id"));
            o.addProperty("work_name", s(plan, "work_name"));
            o.addProperty("publish_time", s(plan, "publish_time"));
            o.addProperty("end_time", s(plan, "end_time"));
            o.addProperty("commit_nums", commits);
            o.addProperty("correct_nums", toCorrect);
            o.addProperty("revise_nums", toRevise);
            o.addProperty("soonTimeout", soon);
            o.addProperty("laterTimeout", late);
            JsonObject material = material("hw_prepared", "work_id", s(plan, "work_id"), teacherId);
            o.addProperty("work_pre_version", material == null ? "0" : s(material, "version"));
            o.addProperty("work_type", i(plan, "work_type"));
            o.addProperty("catalog_id", i(plan, "catalog_id"));
            o.addProperty("counselor_correct_nums", mineCorrect);
            o.addProperty("counselor_revise_nums", mineRevise);
            data.add(o);
        }
        JsonObject answer = stat(1, "");
        answer.add("data", data);
        return answer;
    }

    /** Type 25: the plan's submissions in the class, pending first, and the homework's tests. */
    private Object commitList(StubServer.Request request) {
        String classId = request.form.getOrDefault("class_id", "");
        String workId = request.form.getOrDefault("work_id", "");
        JsonObject plan = state.find("hw_plans", "plan_id", request.form.getOrDefault("plan_id", ""));
        if (state.find("classes", "class_id", classId) == null || plan == null || !s(plan, "work_id").equals(workId)) {
            return stat(0, "作业计划不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : state.list("hw_commits")) {
            JsonObject c = row.getAsJsonObject();
            if (s(c, "class_id").equals(classId) && s(c, "plan_id").equals(s(plan, "plan_id"))) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> {
            int pa = pending(a) ? 0 : 1, pb = pending(b) ? 0 : 1;
            return pa != pb ? pa - pb : Long.compare(stamp(a), stamp(b));
        });
        long now = System.currentTimeMillis();
        JsonArray all = new JsonArray();
        for (JsonObject c : rows) {
            all.add(commitView(c, now));
        }
        JsonObject data = new JsonObject();
        data.add("all", all);
        JsonObject work = state.find("hw_works", "work_id", workId);
        if (work != null) {
            data.add("homework", workView(work));
        }
        JsonObject answer = stat(1, rows.isEmpty() ? "暂无学生提交作业" : "");
        answer.add("data", data);
        return answer;
    }

    private JsonObject commitView(JsonObject c, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("commit_id", s(c, "commit_id"));
        o.addProperty("course_id", s(c, "course_id"));
        o.addProperty("class_id", s(c, "class_id"));
        o.addProperty("stu_id", s(c, "stu_id"));
        o.addProperty("stu_cou_id", s(c, "stu_cou_id"));
        o.addProperty("work_id", s(c, "work_id"));
        o.addProperty("message", s(c, "message"));
        JsonArray pictures = c.getAsJsonArray("commit_img_arr");
        List<String> ids = new ArrayList<>();
        for (JsonElement p : pictures) {
            ids.add(s(p.getAsJsonObject(), "test_id"));
        }
        o.addProperty("commit_img_ids", String.join(",", ids));
        o.add("commit_img_arr", pictures);
        o.addProperty("commit_time", time(c.get("commit_ts")));
        o.addProperty("revise_time", time(c.get("revise_ts")));
        o.addProperty("reject_reason", s(c, "reject_reason"));
        o.addProperty("status", s(c, "status"));
        o.addProperty("status_name", HW_STATUS.getOrDefault(s(c, "status"), ""));
        o.addProperty("rejected", c.has("rejected") ? s(c, "rejected") : "0");
        o.addProperty("name", s(c, "name"));
        o.addProperty("correcting", lockedUntil(c) > now ? 1 : 0);
        o.addProperty("realname", s(c, "realname"));
        o.addProperty("phone", s(c, "phone"));
        o.addProperty("gold_num", i(c, "gold_num"));
        o.addProperty("score", i(c, "score"));
        o.addProperty("wrong_test_title", s(c, "wrong_test_title"));
        o.addProperty("wrong_img_id", s(c, "wrong_img_id"));
        o.addProperty("wrong_test_ids", s(c, "wrong_test_ids"));
        o.add("objective", c.has("objective") ? c.get("objective") : new JsonPrimitive(""));
        o.addProperty("objective_score", s(c, "objective_score"));
        o.addProperty("correct_comment", s(c, "correct_comment"));
        o.add("test_info", c.has("test_info") ? c.get("test_info") : new JsonPrimitive(""));
        long left = timeLeft(c, now);
        o.addProperty("timeout_status", left != Long.MAX_VALUE && left < 0 ? 1 : 0);
        o.addProperty("timeout_desc", timeoutText(left));
        o.addProperty("correct_role", s(c, "correct_role"));
        o.addProperty("web_url", s(c, "web_url"));
        return o;
    }

    private JsonObject workView(JsonObject work) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(work, "work_id"));
        o.addProperty("name", s(work, "name"));
        o.addProperty("full_test_url", s(work, "full_test_url"));
        o.addProperty("test_ids", s(work, "test_ids"));
        o.add("test", work.get("test"));
        o.addProperty("total_score", i(work, "total_score"));
        o.addProperty("objective", i(work, "objective"));
        o.addProperty("objective_score", i(work, "objective_score"));
        o.addProperty("type", i(work, "type"));
        o.addProperty("gold_num", i(work, "gold_num"));
        return o;
    }

    /**
     * Type 94: flag 1 hands the submission to the asking teacher for LOCK, 2 means another
     * teacher holds it, 3 means it is no longer waiting for a correction.
     */
    private Object correctStatus(StubServer.Request request) {
        String teacherId = request.form.getOrDefault("teacher_id", "");
        if (state.find("accounts", "teacherId", teacherId) == null) {
            return stat(0, "教师不存在");
        }
        JsonObject c = state.find("hw_commits", "commit_id", request.form.getOrDefault("commit_id", ""));
        if (c == null) {
            return stat(0, "作业不存在");
        }
        if (ownedClass(teacherId, s(c, "class_id")) == null) {
            return stat(0, "无权批改该班级的作业");
        }
        long now = System.currentTimeMillis();
        int flag;
        if (!pending(c)) {
            flag = 3;
        } else if (lockedUntil(c) > now && !s(c, "locked_by").equals(teacherId)) {
            flag = 2;
        } else {
            flag = 1;
            c.addProperty("locked_by", teacherId);
            c.addProperty("locked_until", now + LOCK);
        }
        JsonObject data = new JsonObject();
        data.addProperty("flag", flag);
        JsonObject answer = stat(1, "");
        answer.add("data", data);
        return answer;
    }

    /** Type 28: the prepared materials the teacher may use for the work, own before shared. */
    private Object prepared(StubServer.Request request) {
        String teacherId = request.form.getOrDefault("teacher_id", "");
        JsonObject m = state.find("accounts", "teacherId", teacherId) == null ? null
                : material("hw_prepared", "work_id", request.form.getOrDefault("work_id", ""), teacherId);
        if (m == null) {
            return preparedError("该作业暂无云备课");
        }
        JsonObject data = new JsonObject();
        data.addProperty("work_id", s(m, "work_id"));
        data.addProperty("id", s(m, "id"));
        data.addProperty("version", s(m, "version"));
        data.addProperty("up_time", s(m, "up_time"));
        data.addProperty("shared", s(m, "shared"));
        data.addProperty("call_name", s(m, "call_name"));
        data.addProperty("default_name_flag", m.get("default_name_flag").getAsBoolean());
        JsonObject struct = new JsonObject();
        struct.addProperty("call_name", s(m, "call_name"));
        struct.add("total_audios", m.get("total_audios"));
        struct.add("comments", m.get("comments"));
        struct.add("prepare_test", m.get("prepare_test"));
        data.add("pre_struct", struct);
        JsonObject answer = stat(1, "");
        answer.add("data", data);
        return answer;
    }

    private Object saveHomework(StubServer.Request request) {
        JsonObject hw = homework(request);
        JsonObject c = state.find("hw_commits", "commit_id", s(hw, "commit_id"));
        String refused = checkHwSave(hw, c, "1");
        if (refused != null) {
            return refused.equals(TAKEN) ? stat(1, TAKEN) : stat(0, refused);
        }
        JsonObject results = hwResults(hw, c, true);
        if (results == null) {
            return stat(0, "批改数据与作业不匹配");
        }
        String missing = missingFile(hw);
        if (missing != null) {
            return stat(0, "资源文件不存在: " + missing);
        }
        List<String> wrongIds = new ArrayList<>(), wrongPictures = new ArrayList<>(), titles = new ArrayList<>();
        int position = 0;
        for (Map.Entry<String, JsonElement> picture : results.entrySet()) {
            boolean any = false;
            for (JsonElement item : picture.getValue().getAsJsonArray()) {
                position++;
                if ("1".equals(s(item.getAsJsonObject(), "is_wrong"))) {
                    wrongIds.add(s(item.getAsJsonObject(), "id"));
                    titles.add("第" + position + "题");
                    any = true;
                }
            }
            if (any) {
                wrongPictures.add(picture.getKey());
            }
        }
        c.addProperty("status", wrongIds.isEmpty() ? "2" : "3");
        c.addProperty("score", i(hw, "score"));
        c.addProperty("gold_num", i(hw, "gold_num"));
        c.addProperty("correct_comment", s(hw, "correct_comment"));
        c.addProperty("web_url", s(hw, "audio_url"));
        c.add("test_info", results);
        c.add("corrected_img_urls", hw.has("img_urls") ? hw.get("img_urls") : new JsonObject());
        c.addProperty("wrong_test_ids", String.join(",", wrongIds));
        c.addProperty("wrong_img_id", String.join(",", wrongPictures));
        c.addProperty("wrong_test_title", String.join(",", titles));
        c.addProperty("rejected", "0");
        c.addProperty("reject_reason", "");
        c.addProperty("corrected_by", i(hw, "create_id"));
        c.addProperty("correct_ts", System.currentTimeMillis());
        c.remove("locked_by");
        c.remove("locked_until");
        recordSave("savehomework", hw);
        return stat(1, "批改成功");
    }

    private Object saveRevision(StubServer.Request request) {
        JsonObject hw = homework(request);
        JsonObject c = state.find("hw_commits", "commit_id", s(hw, "commit_id"));
        String refused = checkHwSave(hw, c, "5");
        if (refused != null) {
            return refused.equals(TAKEN) ? stat(1, TAKEN) : stat(0, refused);
        }
        JsonObject results = hwResults(hw, c, false);
        if (results == null) {
            return stat(0, "订正数据与作业不匹配");
        }
        String missing = missingFile(hw);
        if (missing != null) {
            return stat(0, "资源文件不存在: " + missing);
        }
        JsonObject merged = c.has("test_info") && c.get("test_info").isJsonObject()
                ? c.getAsJsonObject("test_info").deepCopy() : new JsonObject();
        List<String> stillWrong = new ArrayList<>();
        for (Map.Entry<String, JsonElement> picture : results.entrySet()) {
            JsonArray old = merged.has(picture.getKey()) ? merged.getAsJsonArray(picture.getKey()) : new JsonArray();
            for (JsonElement item : picture.getValue().getAsJsonArray()) {
                JsonObject result = item.getAsJsonObject();
                JsonObject target = null;
                for (JsonElement e : old) {
                    if (s(e.getAsJsonObject(), "id").equals(s(result, "id"))) {
                        target = e.getAsJsonObject();
                    }
                }
                if (target == null) {
                    target = new JsonObject();
                    target.addProperty("id", s(result, "id"));
                    old.add(target);
                }
                target.addProperty("is_wrong", s(result, "is_wrong"));
                target.addProperty("audio_flag", s(result, "audio_flag"));
                if ("1".equals(s(result, "is_wrong"))) {
                    stillWrong.add(s(result, "id"));
                }
            }
            merged.add(picture.getKey(), old);
        }
        c.addProperty("status", stillWrong.isEmpty() ? "2" : "3");
        c.add("test_info", merged);
        c.add("revise_img_urls", hw.has("img_urls") ? hw.get("img_urls") : new JsonObject());
        c.add("revise_result", hw.get("test_info"));
        c.addProperty("wrong_test_ids", String.join(",", stillWrong));
        c.addProperty("rejected", "0");
        c.addProperty("reject_reason", "");
        c.addProperty("revise_corrected_by", i(hw, "create_id"));
        c.addProperty("revise_correct_ts", System.currentTimeMillis());
        c.remove("locked_by");
        c.remove("locked_until");
        recordSave("saverevisehomework", hw);
        return stat(1, "订正批改成功");
    }

    /** Type 26: the student has to submit again. */
    private Object rejectHomework(StubServer.Request request) {
        return reject(request, "1", "rejectedhomeowrk");
    }

    /** Type 26: the revision goes back to the student, with the wrong tests named. */
    private Object rejectRevision(StubServer.Request request) {
        return reject(request, "5", "rejectedreviseHomework");
    }

    private Object reject(StubServer.Request request, String status, String route) {
        JsonObject hw = homework(request);
        JsonObject c = state.find("hw_commits", "commit_id", s(hw, "commit_id"));
        String refused = checkHwSave(hw, c, status);
        if (refused != null) {
            return refused.equals(TAKEN) ? stat(1, TAKEN) : stat(0, refused);
        }
        if (s(hw, "reject_reason").trim().isEmpty()) {
            return stat(0, "请填写驳回原因");
        }
        c.addProperty("status", "1".equals(status) ? "4" : "3");
        c.addProperty("rejected", "1");
        c.addProperty("reject_reason", s(hw, "reject_reason"));
        if (hw.has("wrong_test_ids") && hw.get("wrong_test_ids").isJsonArray()) {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : hw.getAsJsonArray("wrong_test_ids")) {
                ids.add(id.getAsString());
            }
            c.addProperty("wrong_test_ids", String.join(",", ids));
        }
        c.addProperty("rejected_by", i(hw, "create_id"));
        c.remove("locked_by");
        c.remove("locked_until");
        recordSave(route, hw);
        return stat(1, "驳回成功");
    }

    /** Null when the teacher may act on the submission in the given status, else the reason. */
    private String checkHwSave(JsonObject hw, JsonObject c, String status) {
        String teacherId = s(hw, "create_id");
        if (c == null) {
            return "作业不存在";
        }
        if (ownedClass(teacherId, s(c, "class_id")) == null) {
            return "无权批改该班级的作业";
        }
        if (!status.equals(s(c, "status"))
                || lockedUntil(c) > System.currentTimeMillis() && !s(c, "locked_by").equals(teacherId)) {
            return TAKEN;
        }
        return null;
    }

    /**
     * The posted per-test results, checked against the submission's pictures and the homework's
     * small tests, in the cached-small-test shape the list answer carries; null on a mismatch.
     */
    private JsonObject hwResults(JsonObject hw, JsonObject c, boolean scored) {
        JsonObject work = state.find("hw_works", "work_id", s(c, "work_id"));
        if (work == null || !hw.has("test_info") || !hw.get("test_info").isJsonObject()) {
            return null;
        }
        JsonObject tests = work.getAsJsonObject("test");
        List<String> pictures = new ArrayList<>();
        for (JsonElement p : c.getAsJsonArray("commit_img_arr")) {
            pictures.add(s(p.getAsJsonObject(), "test_id"));
        }
        JsonObject results = new JsonObject();
        for (Map.Entry<String, JsonElement> picture : hw.getAsJsonObject("test_info").entrySet()) {
            if (!pictures.contains(picture.getKey()) || !picture.getValue().isJsonArray()) {
                return null;
            }
            JsonArray smalls = tests.has(picture.getKey()) ? tests.getAsJsonArray(picture.getKey()) : new JsonArray();
            JsonArray out = new JsonArray();
            for (JsonElement item : picture.getValue().getAsJsonArray()) {
                JsonObject result = item.getAsJsonObject();
                JsonObject small = null;
                for (JsonElement e : smalls) {
                    if (s(e.getAsJsonObject(), "id").equals(s(result, "id"))) {
                        small = e.getAsJsonObject();
                    }
                }
                if (small == null) {
                    return null;
                }
                JsonObject cached = new JsonObject();
                cached.addProperty("id", s(result, "id"));
                cached.addProperty("is_wrong", s(result, "is_wrong"));
                if (scored) {
                    int full = i(small, "test_score");
                    int earned = Math.max(0, Math.min(full, i(result, "correct_score")));
                    cached.addProperty("score", String.valueOf(full));
                    cached.addProperty("correct_score", String.valueOf(earned));
                    cached.addProperty("deduce_score", String.valueOf(full - earned));
                }
                cached.addProperty("audio_flag", s(result, "audio_url").isEmpty() ? "0" : "1");
                out.add(cached);
            }
            results.add(picture.getKey(), out);
        }
        return results;
    }

    // ---------------------------------------------------------------- keqing (lesson/service.example)

    /** Type 84: the class's keqing plans with counts computed from its submissions. */
    private Object kqPlanList(StubServer.Request request) {
        JsonObject clazz = ownedClass(request.form.get("teacher_id"), request.form.get("class_id"));
        if (clazz == null) {
            return stat(0, "无权查看该班级的课清");
        }
        String courseId = request.form.get("course_id");
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement row : state.list("kq_plans")) {
            JsonObject plan = row.getAsJsonObject();
            if (s(plan, "course_id").equals(s(clazz, "course_id")) && matches(courseId, s(plan, "course_id"))) {
                plans.add(plan);
            }
        }
        plans.sort((a, b) -> s(b, "publish_time").compareTo(s(a, "publish_time")));
        long now = System.currentTimeMillis();
        JsonArray data = new JsonArray();
        for (JsonObject plan : plans) {
            int commits = 0, toCorrect = 0, toRevise = 0, soon = 0, late = 0;
            for (JsonElement row : state.list("kq_commits")) {
                JsonObject c = row.getAsJsonObject();
                if (!s(c, "class_id").equals(s(clazz, "class_id")) || !s(c, "plan_id").equals(s(plan, "plan_id"))) {
                    continue;
                }
                commits++;
                toCorrect += i(c, "status") == 1 ? 1 : 0;
                toRevise += i(c, "status") == 5 ? 1 : 0;
                long left = timeLeft(c, now);
                if (left != Long.MAX_VALUE) {
                    late += left < 0 ? 1 : 0;
                    soon += left >= 0 && left < SOON ? 1 : 0;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("plan_id", i(plan, "plan_id"));
            o.addProperty("plan_name", s(plan, "plan_name"));
            o.addProperty("catalog_id", i(plan, "catalog_id"));
            o.addProperty("kejian_id", i(plan, "kejian_id"));
            JsonObject material = material("kq_prepared", "kejian_id", s(plan, "kejian_id"), request.form.get("teacher_id"));
            o.addProperty("work_pre_version", material == null ? 0 : i(material, "version"));
            o.addProperty("publish_time", s(plan, "publish_time"));
            o.addProperty("commit_nums", commits);
            o.addProperty("correct_nums", toCorrect);
            o.addProperty("revise_nums", toRevise);
            o.addProperty("soon_timeout", soon);
            o.addProperty("later_timeout", late);
            o.addProperty("keqing_type", i(plan, "keqing_type"));
            data.add(o);
        }
        JsonObject answer = stat(1, "");
        answer.add("data", data);
        return answer;
    }

    /** Type 85: the plan's keqing submissions in the class and the kejian's tests. */
    private Object kqCommitList(StubServer.Request request) {
        String classId = request.form.getOrDefault("class_id", "");
        if (ownedClass(request.form.get("teacher_id"), classId) == null) {
            return stat(0, "无权查看该班级的课清");
        }
        JsonObject plan = state.find("kq_plans", "plan_id", request.form.getOrDefault("plan_id", ""));
        String kejianId = request.form.getOrDefault("kejian_id", "");
        if (plan == null || !s(plan, "kejian_id").equals(kejianId)) {
            return stat(0, "课清计划不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : state.list("kq_commits")) {
            JsonObject c = row.getAsJsonObject();
            if (s(c, "class_id").equals(classId) && s(c, "plan_id").equals(s(plan, "plan_id"))) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> {
            int pa = pending(a) ? 0 : 1, pb = pending(b) ? 0 : 1;
            return pa != pb ? pa - pb : Long.compare(stamp(a), stamp(b));
        });
        long now = System.currentTimeMillis();
        JsonArray all = new JsonArray();
        for (JsonObject c : rows) {
            all.add(kqCommitView(c, now));
        }
        JsonObject data = new JsonObject();
        data.add("all", all);
        JsonObject test = state.find("kq_tests", "kejian_id", kejianId);
        if (test != null) {
            JsonObject hw = new JsonObject();
            hw.addProperty("id", s(test, "kejian_id"));
            hw.addProperty("name", s(test, "name"));
            hw.addProperty("full_test_url", s(test, "full_test_url"));
            hw.addProperty("test_ids", s(test, "test_ids"));
            hw.add("test", test.get("test"));
            hw.addProperty("objective", i(test, "objective"));
            hw.addProperty("small_test_ids", s(test, "small_test_ids"));
            hw.addProperty("keqing_type", i(test, "keqing_type"));
            data.add("homework", hw);
        }
        JsonObject answer = stat(1, rows.isEmpty() ? "暂无学生提交课清" : "");
        answer.add("data", data);
        return answer;
    }

    private JsonObject kqCommitView(JsonObject c, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("commit_id", i(c, "commit_id"));
        o.addProperty("commit_time", time(c.get("commit_ts")));
        o.addProperty("stu_id", i(c, "stu_id"));
        o.addProperty("course_id", i(c, "course_id"));
        o.addProperty("img_num", i(c, "img_num"));
        o.add("test_info", c.has("test_info") ? c.get("test_info") : new JsonPrimitive(""));
        o.add("correct_status", c.get("correct_status"));
        o.addProperty("keqing_type", i(c, "keqing_type"));
        o.addProperty("type_name", s(c, "type_name"));
        o.addProperty("kejian_id", i(c, "kejian_id"));
        o.addProperty("plan_id", i(c, "plan_id"));
        o.addProperty("class_id", i(c, "class_id"));
        o.addProperty("note", s(c, "note"));
        o.addProperty("renew_1_ans", s(c, "renew_1_ans"));
        o.addProperty("renew_2_ans", s(c, "renew_2_ans"));
        o.addProperty("is_renew_1", i(c, "is_renew_1"));
        o.addProperty("is_renew_2", i(c, "is_renew_2"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("phone", s(c, "phone"));
        o.add("commit_img_arr", c.get("commit_img_arr"));
        o.addProperty("real_name", s(c, "real_name"));
        o.addProperty("timeout_status", i(c, "timeout_status"));
        o.addProperty("timeout_desc", timeoutText(timeLeft(c, now)));
        o.addProperty("status", i(c, "status"));
        o.addProperty("revise_time", time(c.get("revise_ts")));
        o.addProperty("correcting", i(c, "correcting"));
        o.addProperty("status_name", KQ_STATUS.getOrDefault(i(c, "status"), ""));
        o.add("objective", c.has("objective") ? c.get("objective") : new JsonPrimitive(""));
        o.addProperty("objective_status", i(c, "objective_status"));
        o.addProperty("web_url", s(c, "web_url"));
        for (String part : new String[]{"mustdo", "speak", "note"}) {
            o.addProperty(part + "_grade", i(c, part + "_grade"));
            o.addProperty(part + "_reject", c.has(part + "_reject") && c.get(part + "_reject").getAsBoolean());
            o.addProperty(part + "_reject_reason", s(c, part + "_reject_reason"));
            o.addProperty(part + "_click", c.has(part + "_click") && c.get(part + "_click").getAsBoolean());
        }
        o.addProperty("used_cash", c.has("used_cash") && c.get("used_cash").getAsBoolean());
        o.addProperty("note_correct_judge", i(c, "note_correct_judge"));
        o.addProperty("reject_reason", s(c, "reject_reason"));
        o.addProperty("rejected", i(c, "rejected"));
        return o;
    }

    /** Type 86: the keqing materials the teacher may use for the kejian, own before shared. */
    private Object kqPrepared(StubServer.Request request) {
        String teacherId = request.form.getOrDefault("teacher_id", "");
        JsonObject m = state.find("accounts", "teacherId", teacherId) == null ? null
                : material("kq_prepared", "kejian_id", request.form.getOrDefault("kejian_id", ""), teacherId);
        if (m == null) {
            return preparedError("该课清暂无云备课");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", s(m, "id"));
        data.addProperty("kejian_id", i(m, "kejian_id"));
        data.addProperty("plan_id", i(m, "plan_id"));
        data.addProperty("teacher_id", i(m, "teacher_id"));
        data.addProperty("version", i(m, "version"));
        data.addProperty("up_time", s(m, "up_time"));
        JsonObject struct = new JsonObject();
        struct.addProperty("call_name", s(m, "call_name"));
        struct.add("total_audios", m.get("total_audios"));
        struct.add("comments", m.get("comments"));
        struct.add("prepare_test", m.get("prepare_test"));
        data.add("pre_struct", struct);
        JsonObject answer = stat(1, "");
        answer.add("data", data);
        return answer;
    }

    /**
     * Query id (of hw_prepared or kq_prepared): the materials as a lecturer's edit leaves them, the
     * version one higher, up_time now and every file anew (its name ending "-v<version>").
     */
    private Object publish(StubServer.Request request) {
        String id = request.query.getOrDefault("id", "");
        JsonObject m = state.find("hw_prepared", "id", id);
        if (m == null) {
            m = state.find("kq_prepared", "id", id);
        }
        if (m == null) {
            throw new StubServer.Reply(404, "no prepared materials " + id);
        }
        int version = i(m, "version") + 1;
        for (String part : new String[]{"total_audios", "prepare_test"}) {
            m.add(part, new JsonParser().parse(m.get(part).toString().replaceAll("(/[^/\"]+?)(-v\\d+)?(\\.\\w+\")", "$1-v" + version + "$3")));
        }
        m.addProperty("version", version);
        m.addProperty("up_time", time(new JsonPrimitive(System.currentTimeMillis())));
        seedFiles(m);
        return m;
    }

    /**
     * savekeqing (status 1) and saverevisekeqing (status 5): grades and rejects per part (3 must
     * do, 4 note, 5 speak), judged small tests and voices; a rejected part sends the submission
     * back to the student.
     */
    private Object kqSave(StubServer.Request request, int status) {
        JsonObject hw = homework(request);
        JsonObject c = state.find("kq_commits", "commit_id", s(hw, "commit_id"));
        if (c == null) {
            return stat(0, "课清作业不存在");
        }
        if (ownedClass(s(hw, "create_id"), s(c, "class_id")) == null) {
            return stat(0, "无权批改该班级的课清");
        }
        if (i(c, "status") != status) {
            return stat(0, TAKEN);
        }
        JsonObject test = state.find("kq_tests", "kejian_id", s(c, "kejian_id"));
        JsonObject posted = hw.has("test_info") && hw.get("test_info").isJsonObject() ? hw.getAsJsonObject("test_info") : null;
        if (test == null || posted == null || !kqResultsMatch(posted, c, test.getAsJsonObject("test"))) {
            return stat(0, "批改数据与课清不匹配");
        }
        String missing = missingFile(hw);
        if (missing != null) {
            return stat(0, "资源文件不存在: " + missing);
        }
        JsonObject scoreInfo = hw.has("score_info") && hw.get("score_info").isJsonObject()
                ? hw.getAsJsonObject("score_info") : new JsonObject();
        JsonObject correctStatus = c.getAsJsonObject("correct_status");
        String[] parts = {"mustdo", "note", "speak"};
        List<String> reasons = new ArrayList<>();
        boolean back = false;
        for (int type = 3; type <= 5; type++) {
            String key = String.valueOf(type);
            if (!scoreInfo.has(key)) {
                continue;
            }
            JsonObject info = scoreInfo.getAsJsonObject(key);
            boolean rejected = info.has("is_reject") && info.get("is_reject").getAsBoolean();
            String part = parts[type - 3];
            c.addProperty(part + "_grade", i(info, "score"));
            c.addProperty(part + "_reject", rejected);
            c.addProperty(part + "_reject_reason", rejected ? s(info, "reject_reason") : "");
            if (rejected) {
                reasons.add(s(info, "reject_reason"));
                back = true;
            }
            if (correctStatus.has(key)) {
                correctStatus.addProperty(key, rejected ? 3 : 2);
            }
        }
        for (Map.Entry<String, JsonElement> picture : posted.entrySet()) {
            for (JsonElement item : picture.getValue().getAsJsonArray()) {
                if (i(item.getAsJsonObject(), "kq_type") == 4) {
                    c.addProperty("note_correct_judge", i(item.getAsJsonObject(), "correct_judge"));
                }
            }
        }
        c.addProperty("status", back ? 3 : 2);
        c.addProperty("rejected", back ? 1 : 0);
        c.addProperty("reject_reason", String.join("；", reasons));
        c.addProperty("correcting", i(c, "correcting") == 1 ? 4 : 2);
        if (hw.has("correct_comment")) {
            c.addProperty("correct_comment", s(hw, "correct_comment"));
        }
        if (hw.has("audio_url")) {
            c.addProperty("web_url", s(hw, "audio_url"));
        }
        c.add("test_info", mergeResults(c.get("test_info"), posted));
        c.add("corrected_img_urls", hw.has("img_urls") ? hw.get("img_urls") : new JsonObject());
        c.addProperty(status == 1 ? "corrected_by" : "revise_corrected_by", i(hw, "create_id"));
        c.addProperty(status == 1 ? "correct_ts" : "revise_correct_ts", System.currentTimeMillis());
        recordSave(status == 1 ? "savekeqing" : "saverevisekeqing", hw);
        return stat(1, "提交成功");
    }

    /** The earlier per-test results with the posted ones laid over them, matched by small test id. */
    private static JsonObject mergeResults(JsonElement earlier, JsonObject posted) {
        JsonObject merged = earlier != null && earlier.isJsonObject() ? earlier.getAsJsonObject().deepCopy() : new JsonObject();
        for (Map.Entry<String, JsonElement> picture : posted.entrySet()) {
            JsonArray old = merged.has(picture.getKey()) ? merged.getAsJsonArray(picture.getKey()) : new JsonArray();
            for (JsonElement item : picture.getValue().getAsJsonArray()) {
                boolean replaced = false;
                for (int n = 0; n < old.size(); n++) {
                    if (s(old.get(n).getAsJsonObject(), "id").equals(s(item.getAsJsonObject(), "id"))) {
                        old.set(n, item);
                        replaced = true;
                    }
                }
                if (!replaced) {
                    old.add(item);
                }
            }
            merged.add(picture.getKey(), old);
        }
        return merged;
    }

    private boolean kqResultsMatch(JsonObject posted, JsonObject c, JsonObject tests) {
        List<String> pictures = new ArrayList<>();
        for (JsonElement p : c.getAsJsonArray("commit_img_arr")) {
            pictures.add(s(p.getAsJsonObject(), "test_id"));
        }
        for (Map.Entry<String, JsonElement> picture : posted.entrySet()) {
            if (!pictures.contains(picture.getKey()) || !picture.getValue().isJsonArray()) {
                return false;
            }
            JsonArray smalls = tests.has(picture.getKey()) ? tests.getAsJsonArray(picture.getKey()) : new JsonArray();
            for (JsonElement item : picture.getValue().getAsJsonArray()) {
                boolean known = false;
                for (JsonElement small : smalls) {
                    known |= s(small.getAsJsonObject(), "id").equals(s(item.getAsJsonObject(), "id"));
                }
                if (!known) {
                    return false;
                }
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- cloud upload

    /** STS: temporary storage credentials for the registered app, in result.data. */
    private Object sts(StubServer.Request request) {
        checkSign(request.form.get("appid"), request.form.get("sign"));
        long now = System.currentTimeMillis();
        JsonObject sts = new JsonObject();
        sts.addProperty("secretId", "STS." + token(18));
        sts.addProperty("secretKey", token(30));
        sts.addProperty("token", Base64.getEncoder().encodeToString(bytes(96)));
        sts.addProperty("expiration", now / 1000 + i(cloud, "sts_ttl"));
        JsonObject issued = sts.deepCopy();
        issued.addProperty("appid", request.form.get("appid"));
        issued.addProperty("issued_at", now / 1000);
        stsCredentials.add(issued);
        JsonObject host = new JsonObject();
        host.add("img", single(s(cloud, "img_host")));
        host.add("mv", single(s(cloud, "mv_host")));
        JsonObject auth = new JsonObject();
        auth.addProperty("type", 1);
        auth.addProperty("bucket", s(cloud, "bucket"));
        auth.add("sts", sts);
        auth.add("host", host);
        JsonArray authInfo = new JsonArray();
        authInfo.add(auth);
        JsonObject data = new JsonObject();
        data.addProperty("duration", i(cloud, "sts_duration"));
        data.add("authInfo", authInfo);
        JsonObject result = new JsonObject();
        result.add("data", data);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** The fallback upload: a multipart file stored at dstPath, answered with its address. */
    private Object postApp(StubServer.Request request) {
        Map<String, Part> parts = multipart(request);
        Part appid = parts.get("appid"), sign = parts.get("sign"), file = parts.get("file");
        checkSign(appid == null ? null : appid.text(), sign == null ? null : sign.text());
        if (file == null || file.filename == null) {
            throw new StubServer.Reply(400, "缺少上传文件");
        }
        Part dst = parts.get("dstPath");
        String key = dst == null ? "" : dst.text().replaceAll("^/+", "");
        if (key.isEmpty()) {
            key = "upload/" + System.currentTimeMillis() + "_" + file.filename;
        }
        JsonObject row = store(key, file.data, file.type == null ? "application/octet-stream" : file.type, "postapp");
        row.addProperty("appid", appid.text());
        row.addProperty("filename", file.filename);
        JsonObject data = new JsonObject();
        data.addProperty("filePath", "https://" + fileHost + "/" + key);
        JsonObject result = new JsonObject();
        result.add("data", data);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** Upload callbacks: a form (method, asurl in Base64) or the storage's JSON callback body. */
    private Object sync(StubServer.Request request) {
        JsonObject body = request.form.isEmpty() && request.body.trim().startsWith("{")
                ? request.jsonBody() : new JsonObject();
        String method = request.form.containsKey("method") ? request.form.get("method") : s(body, "method");
        String asurl = request.form.containsKey("asurl")
                ? new String(Base64.getMimeDecoder().decode(request.form.get("asurl")), StandardCharsets.UTF_8)
                : s(body, "asurl");
        return recordCallback(request.host + request.path, method, asurl);
    }

    private JsonObject recordCallback(String url, String method, String asurl) {
        JsonObject row = new JsonObject();
        row.addProperty("url", url);
        row.addProperty("method", method);
        row.addProperty("asurl", asurl);
        row.addProperty("stored", objects.containsKey(keyOf(asurl)));
        row.addProperty("received_at", System.currentTimeMillis());
        callbacks.add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", "OK");
        return answer;
    }

    /** Files served back from the upload host. */
    private Object file(StubServer.Request request) {
        if (!"GET".equals(request.method)) {
            throw new StubServer.Reply(405, "method not allowed");
        }
        return object(request.path.substring(1));
    }

    /**
     * The storage bucket (virtual-host style): GET reads an object, PUT stores one when signed
     * with an issued, unexpired STS credential, and answers the callback's reply when the PUT
     * asks for one.
     */
    private Object bucket(StubServer.Request request) {
        String key = request.path.substring(1);
        if ("GET".equals(request.method)) {
            return object(key);
        }
        if (!"PUT".equals(request.method) || key.isEmpty()) {
            throw new StubServer.Reply(405, "MethodNotAllowed");
        }
        Map<String, String> headers = requestHeaders(request);
        checkStorageSignature(request, headers, key);
        String type = headers.getOrDefault("content-type", "application/octet-stream");
        // The body is stored as sent. A real storage service recomputes the body's MD5 and rejects
        // a PUT whose Content-MD5 header does not match it. Here that header only feeds the signed
        // string, so a wrong digest passes whenever the signature was computed over the same wrong
        // value.
        JsonObject row = store(key, request.raw, type, "oss");
        String accessKeyId = request.header("Authorization").substring(4).split(":")[0];
        row.addProperty("access_key_id", accessKeyId);
        String etag = md5Hex(request.raw).toUpperCase(Locale.ROOT);
        setResponseHeader(request, "ETag", "\"" + etag + "\"");
        setResponseHeader(request, "x-oss-request-id", token(24).toUpperCase(Locale.ROOT));
        // A real storage service answers a PUT carrying x-oss-callback by POSTing the callback
        // body to callbackUrl and passing the callback server's reply back to the uploader, with a
        // callback-failure error when that request fails. This stub sends no request: it records
        // the callback itself and returns its own Status OK answer as the PUT's body.
        String callback = headers.get("x-oss-callback");
        if (callback == null) {
            return "";
        }
        JsonObject spec = new JsonParser().parse(new String(Base64.getMimeDecoder().decode(callback),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the bucket, object, etag, size and mimeType variables are filled in. A real service
        // also fills custom variables sent in the x-oss-callback-var header. It also accepts a
        // form-encoded callback body, which the next lines do not parse, so such a body records an
        // empty method and asurl.
        String body = s(spec, "callbackBody").replace("${bucket}", s(cloud, "bucket")).replace("${object}", key)
                .replace("${etag}", etag).replace("${size}", String.valueOf(request.raw.length))
                .replace("${mimeType}", type);
        String url = s(spec, "callbackUrl").replaceFirst("^https?://", "");
        row.addProperty("callback_url", url);
        JsonObject parsed = body.trim().startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
        return recordCallback(url, s(parsed, "method"), s(parsed, "asurl")).toString();
    }

    private void checkStorageSignature(StubServer.Request request, Map<String, String> headers, String key) {
        String authorization = request.header("Authorization");
        // Only the header form "OSS id:signature" is accepted. A real storage service also takes
        // signatures carried in the query string of a presigned URL and its newer signature
        // versions, which all get AccessDenied here.
        if (authorization == null || !authorization.startsWith("OSS ") || !authorization.contains(":")) {
            throw new StubServer.Reply(403, "AccessDenied: anonymous access is forbidden for this operation");
        }
        String accessKeyId = authorization.substring(4, authorization.lastIndexOf(':'));
        String signature = authorization.substring(authorization.lastIndexOf(':') + 1);
        JsonObject credential = null;
        for (JsonObject issued : stsCredentials) {
            if (s(issued, "secretId").equals(accessKeyId)) {
                credential = issued;
            }
        }
        if (credential == null) {
            throw new StubServer.Reply(403, "InvalidAccessKeyId: the access key id does not exist");
        }
        long now = System.currentTimeMillis();
        if (i(credential, "expiration") < now / 1000) {
            throw new StubServer.Reply(403, "SecurityTokenExpired: the security token has expired");
        }
        if (!s(credential, "token").equals(headers.get("x-oss-security-token"))) {
            throw new StubServer.Reply(403, "InvalidSecurityToken: the security token does not match");
        }
        String date = headers.getOrDefault("date", "");
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (Math.abs(format.parse(date).getTime() - now) > STORAGE_SKEW) {
                throw new StubServer.Reply(403, "RequestTimeTooSkewed: the request time is too far from the server time");
            }
        } catch (ParseException e) {
            throw new StubServer.Reply(403, "AccessDenied: invalid Date header");
        }
        // The canonical resource is just the bucket and key. A real service appends signed
        // sub-resources from the query string (such as acl) to it. Requests that sign such a
        // sub-resource therefore compute a different string and fail with SignatureDoesNotMatch
        // here.
        StringBuilder canonical = new StringBuilder(request.method).append('\n')
                .append(headers.getOrDefault("content-md5", "")).append('\n')
                .append(headers.getOrDefault("content-type", "")).append('\n')
                .append(date).append('\n');
        for (Map.Entry<String, String> header : new TreeMap<>(headers).entrySet()) {
            if (header.getKey().startsWith("x-oss-")) {
                canonical.append(header.getKey()).append(':').append(header.getValue()).append('\n');
            }
        }
        canonical.append('/').append(s(cloud, "bucket")).append('/').append(key);
        String expected;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(s(credential, "secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            expected = Base64.getEncoder().encodeToString(mac.doFinal(canonical.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (!expected.equals(signature)) {
            throw new StubServer.Reply(403, "SignatureDoesNotMatch: the request signature we calculated does not match");
        }
    }

    /** The app's upload sign: Base64 of "md5(secret&ts)&ts", ts in seconds near the server clock. */
    private void checkSign(String appid, String sign) {
        JsonObject app = appid == null ? null : state.find("hw_cloud", "appid", appid);
        if (app == null || sign == null) {
            throw new StubServer.Reply(403, "未注册的应用");
        }
        String decoded;
        try {
            decoded = new String(Base64.getMimeDecoder().decode(sign.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new StubServer.Reply(403, "签名格式错误");
        }
        int amp = decoded.lastIndexOf('&');
        if (amp < 0) {
            throw new StubServer.Reply(403, "签名格式错误");
        }
        String ts = decoded.substring(amp + 1);
        boolean fresh;
        try {
            fresh = Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) <= SIGN_WINDOW;
        } catch (NumberFormatException e) {
            fresh = false;
        }
        if (!fresh || !CrmRoutes.md5(s(app, "sign_secret") + "&" + ts).equalsIgnoreCase(decoded.substring(0, amp))) {
            throw new StubServer.Reply(403, "签名错误");
        }
    }

    private JsonObject store(String key, byte[] data, String type, String route) {
        objects.put(key, data);
        objectTypes.put(key, type);
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("size", data.length);
        row.addProperty("content_type", type);
        row.addProperty("route", route);
        row.addProperty("stored_at", System.currentTimeMillis());
        uploads.add(row);
        return row;
    }

    private byte[] object(String key) {
        byte[] data = objects.get(key);
        if (data == null) {
            throw new StubServer.Reply(404, "NoSuchKey: " + key);
        }
        return data;
    }

    /** The object key an address on one of the file hosts points at, or null. */
    private String keyOf(String url) {
        try {
            URI uri = new URI(url);
            if (uri.getHost() != null && (uri.getHost().equals(fileHost) || uri.getHost().equals(bucketHost))) {
                return uri.getPath().replaceFirst("^/", "");
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The first address in a posted homework that names one of the file hosts but no stored object. */
    private String missingFile(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            String key = keyOf(element.getAsString());
            return key != null && !objects.containsKey(key) ? element.getAsString() : null;
        }
        Iterable<JsonElement> children;
        if (element.isJsonArray()) {
            children = element.getAsJsonArray();
        } else {
            List<JsonElement> values = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                values.add(entry.getValue());
            }
            children = values;
        }
        for (JsonElement child : children) {
            String missing = missingFile(child);
            if (missing != null) {
                return missing;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject homework(StubServer.Request request) {
        String text = request.form.get("homework");
        if (text == null || text.trim().isEmpty()) {
            throw new StubServer.Reply(400, "缺少homework参数");
        }
        try {
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StubServer.Reply(400, "homework参数格式错误");
        }
    }

    private void recordSave(String route, JsonObject hw) {
        JsonObject row = new JsonObject();
        row.addProperty("route", route);
        row.add("homework", hw);
        row.addProperty("received_at", System.currentTimeMillis());
        saves.add(row);
    }

    /** The class when the teacher exists and teaches it, else null. */
    private JsonObject ownedClass(String teacherId, String classId) {
        JsonObject clazz = classId == null ? null : state.find("classes", "class_id", classId);
        return teacherId != null && state.find("accounts", "teacherId", teacherId) != null && clazz != null
                && s(clazz, "teacher_id").equals(teacherId) ? clazz : null;
    }

    /** The teacher's own materials for the id, else materials another teacher shared, else null. */
    private JsonObject material(String list, String field, String id, String teacherId) {
        JsonObject shared = null;
        for (JsonElement row : state.list(list)) {
            JsonObject m = row.getAsJsonObject();
            if (!s(m, field).equals(id)) {
                continue;
            }
            if (s(m, "teacher_id").equals(teacherId)) {
                return m;
            }
            if ("1".equals(s(m, "shared")) && shared == null) {
                shared = m;
            }
        }
        return shared;
    }

    private static JsonObject preparedError(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("error", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", 0);
        answer.add("data", data);
        return answer;
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || "null".equals(filter) || filter.equals(value);
    }

    /** Status 1 (to correct) and 5 (revision to check) are waiting for a teacher. */
    private static boolean pending(JsonObject c) {
        String status = s(c, "status");
        return "1".equals(status) || "5".equals(status);
    }

    /** When the pending work arrived: the revision time for status 5, else the commit time. */
    private static long stamp(JsonObject c) {
        return "5".equals(s(c, "status")) && c.has("revise_ts") ? c.get("revise_ts").getAsLong()
                : c.get("commit_ts").getAsLong();
    }

    /** Milliseconds until the pending work times out (negative once overdue); MAX_VALUE when not pending. */
    private static long timeLeft(JsonObject c, long now) {
        return pending(c) ? stamp(c) + DEADLINE - now : Long.MAX_VALUE;
    }

    private static String timeoutText(long left) {
        if (left == Long.MAX_VALUE) {
            return "";
        }
        long minutes = Math.abs(left) / 60_000;
        String span = (minutes / 60 > 0 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟";
        return left < 0 ? "已超时" + span : "剩余" + span;
    }

    private static long lockedUntil(JsonObject c) {
        return c.has("locked_until") ? c.get("locked_until").getAsLong() : 0;
    }

    private static void hoursAgo(JsonObject row, String from, String to, long now) {
        if (row.has(from) && !row.has(to)) {
            row.addProperty(to, now - (long) (row.get(from).getAsDouble() * HOUR));
        }
    }

    private static String time(JsonElement millis) {
        if (millis == null || millis.isJsonNull()) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(millis.getAsLong()));
    }

    private static JsonObject stat(int stat, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", stat);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String key) {
        String text = s(o, key);
        try {
            return text.isEmpty() ? 0 : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray single(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    private byte[] bytes(int count) {
        byte[] data = new byte[count];
        random.nextBytes(data);
        return data;
    }

    private String token(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            builder.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return builder.toString();
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** All request headers, names in lower case (first value of each). */
    private static Map<String, String> requestHeaders(StubServer.Request request) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : request.headers().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                headers.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue().get(0).trim());
            }
        }
        return headers;
    }

    /** Adds a response header the storage service sends (ETag, request id). */
    private static void setResponseHeader(StubServer.Request request, String name, String value) {
        request.replyHeader(name, value);
    }

    // ---------------------------------------------------------------- multipart

    private static final class Part {
        String filename;
        String type;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Part> multipart(StubServer.Request request) {
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new StubServer.Reply(400, "需要multipart/form-data");
        }
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] raw = request.raw;
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int start = indexOf(raw, marker, 0);
        while (start >= 0) {
            int headerStart = start + marker.length;
            if (headerStart + 1 < raw.length && raw[headerStart] == '-' && raw[headerStart + 1] == '-') {
                break;
            }
            headerStart += 2;
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(raw, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String head = new String(raw, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            part.data = java.util.Arrays.copyOfRange(raw, headerEnd + 4, next);
            if (name != null) {
                parts.put(name, part);
            }
            start = next + 2;
        }
        return parts;
    }

    private static String attribute(String line, String name) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int n = from; n <= data.length - pattern.length; n++) {
            for (int k = 0; k < pattern.length; k++) {
                if (data[n + k] != pattern[k]) {
                    continue outer;
                }
            }
            return n;
        }
        return -1;
    }

    // ---------------------------------------------------------------- seeded files

    /** Generates the content of every seed address on the upload host: pictures and recordings. */
    private void seedFiles(JsonElement element) {
        if (element.isJsonPrimitive()) {
            String url = element.getAsString();
            String key = url.startsWith("https://" + fileHost + "/") ? keyOf(url) : null;
            if (key != null && !objects.containsKey(key)) {
                if (key.endsWith(".png")) {
                    store(key, png(key), "image/png", "seed");
                } else if (key.endsWith(".mp3")) {
                    store(key, mp3(), "audio/mpeg", "seed");
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                seedFiles(child);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                seedFiles(entry.getValue());
            }
        }
    }

    /** A 240x320 ruled "page" whose header band colour follows the key, as a PNG. */
    private static byte[] png(String key) {
        int width = 240, height = 320, hash = key.hashCode();
        int[] band = {160 + (hash & 0x3f), 160 + ((hash >> 6) & 0x3f), 160 + ((hash >> 12) & 0x3f)};
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            pixels.write(0);
            for (int x = 0; x < width; x++) {
                int[] rgb = y < 32 ? band : (y % 24 == 0 && x > 12 && x < width - 12) ? new int[]{200, 200, 210}
                        : new int[]{252, 252, 248};
                pixels.write(rgb[0]);
                pixels.write(rgb[1]);
                pixels.write(rgb[2]);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(pixels.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        int length = data.length;
        out.write(new byte[]{(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length}, 0, 4);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value}, 0, 4);
    }

    /** One second of silence: MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, mono. */
    private static byte[] mp3() {
        int frameLength = 144 * 128000 / 44100;
        byte[] data = new byte[frameLength * 39];
        for (int frame = 0; frame < 39; frame++) {
            int at = frame * frameLength;
            data[at] = (byte) 0xFF;
            data[at + 1] = (byte) 0xFB;
            data[at + 2] = (byte) 0x90;
            data[at + 3] = (byte) 0xC4;
        }
        return data;
    }
}
