// Stand-in for the tasks tab's services: task overviews, new students, refunds, corrections, live reminders, questions, group TTS calls.
package stubserver;

import stubserver.StubServer.Refusal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed lists read here: asg_new_students, asg_refunds, asg_commits (video and composition
 * submissions), asg_lesson_classes, asg_live_plans, asg_offline_students, asg_questions,
 * asg_parttime_commits; the homework area's hw_commits, hw_plans, kq_commits, kq_plans; accounts,
 * classes and the class tab's students, class_students, class_moves, class_plans and calls.
 * Written here: asg_refunds (status, audit_time, imgs) and the records refund_decisions,
 * refund_images and tts_calls. Students' names and phones come from the students list (the rows
 * here name a student by stu_id; their own names are only a fallback); new students and offline
 * students are listed only while active in the class (as the class tab counts it: in
 * class_students and not moved out or refunded).
 *
 * Ages are "hours ago" counted from the moment this server started, so rows keep growing older
 * while a run goes on. Each kind of task has a time limit; a pending task is "soon" (即将超时) in the
 * last hours before it and "timeout" (已超时) after it. A new student counts as contacted when seeded
 * so or when the teacher has called them (a calls row) since they joined; a refund whose parent
 * has not been reached yet (refund_status 1 or 2) counts as communicated (3) after such a call.
 * Submissions with status "1" wait for correction, "5" wait for the revision check, "2" are done.
 * Every count of the overviews is computed from these lists: to_be_done is the number of pending
 * tasks, done the number of finished ones, rate done/(done+to_be_done) and rank the place of the
 * teacher's rate among the accounts of the same kind (part-time: teacher_type 6 or 10).
 */
class AssignmentRoutes {
    private static final String ASSIST = "assist.example";
    private static final String LESSON = "lesson.example";
    private static final String API = "api.counselor.example";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Time limits in hours, and the hours before the limit from which a task is "soon". */
    private static final double CONTACT_LIMIT = 24, CONTACT_SOON = 4;
    private static final double REFUND_LIMIT = 48, REFUND_SOON = 24;
    private static final double CORRECT_LIMIT = 24, CORRECT_SOON = 4;
    private static final double QUESTION_LIMIT = 12, QUESTION_SOON = 4;
    /** Live lessons are reminded from this many minutes before their start until this long after. */
    private static final long LIVE_AHEAD_MINUTES = 24 * 60, LIVE_AFTER_MINUTES = 120;

    private static final int OK = 0, SOON = 1, TIMEOUT = 2;

    private final State state;
    /** The moment every "hours ago" of the seed is counted from. */
    private final Instant start = Instant.now();

    AssignmentRoutes(State state) {
        this.state = state;
    }

    void register(StubServer server) {
        server.route(ASSIST, "/api/crm/tasklist/tasktodolist", this::taskOverview);
        server.route(ASSIST, "/api/crm/parttime/tasktodolist", this::partTimeOverview);
        server.route(ASSIST, "/api/crm/newstudent/newstulist", this::newStudents);
        server.route(ASSIST, "/api/crm/refund/refundlist", this::refunds);
        server.route(ASSIST, "/api/crm/refund/refund", this::decideRefund);
        server.route(ASSIST, "/api/crm/refund/refundimgs", this::refundImages);
        server.route(ASSIST, "/api/crm/taskcommitlist/hwcorrectlist", this::correctClasses);
        server.route(LESSON, "/teakeqing/classlist", this::lessonClasses);
        server.route(ASSIST, "/api/crm/tasklivelist/liveremindlist", this::liveReminders);
        server.route(ASSIST, "/api/crm/tasklivelist/offlinestulist", this::offlineStudents);
        server.route(ASSIST, "/api/oas/questionlist/getquestiontasklist", this::questions);
        server.route(ASSIST, "/api/crm/parttime/hwparttimecorrectlist", this::partTimeCorrections);
        server.route(API, "/api/telecom/call/tts", this::groupCall);
    }

    // ---------------------------------------------------------------- overviews (40, 87)

    /** The full-time teacher's task overview; params={"apiKey":...}. */
    private Object taskOverview(StubServer.Request request) {
        JsonObject account = paramsAccount(request);
        int teacherId = teacherId(account);
        Tally contact = contactTally(teacherId);
        Tally refund = refundTally(teacherId);
        Tally correct = correctTally(teacherId);
        Tally question = questionTally(teacherId);
        JsonObject data = new JsonObject();
        data.addProperty("contact", String.valueOf(newStudentRows(teacherId).size()));
        data.addProperty("contact_soon", contact.soon);
        data.addProperty("contact_timeout", contact.timeout);
        data.addProperty("correct", String.valueOf(correct.pending));
        data.addProperty("correct_soon", correct.soon);
        data.addProperty("correct_timeout", correct.timeout);
        data.addProperty("question", question.pending);
        data.addProperty("question_soon", question.soon);
        data.addProperty("question_timout", question.timeout);
        data.addProperty("question_duty_task", question.duty);
        data.addProperty("refund_contact", refund.pending);
        data.addProperty("refund_soon", refund.soon);
        data.addProperty("refund_timeout", refund.timeout);
        JsonArray live = new JsonArray();
        for (JsonObject row : liveRows(teacherId)) {
            JsonObject remind = new JsonObject();
            remind.add("plan_id", row.get("plan_id"));
            remind.add("plan_name", row.get("plan_name"));
            remind.add("plan_start_time", row.get("plan_start_time"));
            remind.add("stime_format", row.get("stime_format"));
            live.add(remind);
        }
        data.add("live_remind", live);
        Tally all = fullTimeTally(teacherId);
        data.addProperty("rate", all.rate() + "%");
        data.addProperty("rank", rank(account));
        data.addProperty("to_be_done", all.pending);
        data.addProperty("done", all.done);
        return ok(data);
    }

    /** The part-time teacher's overview: corrections of their outlines and their questions. */
    private Object partTimeOverview(StubServer.Request request) {
        JsonObject account = paramsAccount(request);
        int teacherId = teacherId(account);
        Tally correct = partTimeCorrectTally(teacherId);
        Tally question = questionTally(teacherId);
        Tally all = partTimeTally(teacherId);
        JsonObject data = new JsonObject();
        data.addProperty("correct_total", String.valueOf(correct.pending));
        data.addProperty("correct_soon", String.valueOf(correct.soon));
        data.addProperty("correct_timeout", String.valueOf(correct.timeout));
        data.addProperty("question_total", question.pending);
        data.addProperty("question_soon", question.soon);
        data.addProperty("question_timout", question.timeout);
        data.addProperty("question_duty_task", question.duty);
        data.addProperty("rate", all.rate());
        data.addProperty("rank", rank(account));
        data.addProperty("to_be_done", all.pending);
        data.addProperty("done", all.done);
        data.addProperty("timeout", all.timeout);
        return ok(data);
    }

    /** Pending, finished and late task counts of one kind (or of all kinds together). */
    private static final class Tally {
        int pending, done, soon, timeout, duty;

        void add(boolean finished, int level) {
            if (finished) {
                done++;
                return;
            }
            pending++;
            soon += level == SOON ? 1 : 0;
            timeout += level == TIMEOUT ? 1 : 0;
        }

        Tally plus(Tally other) {
            Tally sum = new Tally();
            sum.pending = pending + other.pending;
            sum.done = done + other.done;
            sum.soon = soon + other.soon;
            sum.timeout = timeout + other.timeout;
            sum.duty = duty + other.duty;
            return sum;
        }

        int rate() {
            return pending + done == 0 ? 0 : (int) Math.round(done * 100.0 / (pending + done));
        }
    }

    private Tally fullTimeTally(int teacherId) {
        return contactTally(teacherId).plus(refundTally(teacherId)).plus(correctTally(teacherId))
                .plus(questionTally(teacherId));
    }

    private Tally partTimeTally(int teacherId) {
        return partTimeCorrectTally(teacherId).plus(questionTally(teacherId));
    }

    private static boolean partTime(JsonObject account) {
        int type = num(account, "teacher_type");
        return type == 6 || type == 10;
    }

    /** 1 + the number of accounts of the same kind whose completion rate is higher. */
    private int rank(JsonObject account) {
        boolean partTime = partTime(account);
        int mine = rateOf(account);
        int rank = 1;
        for (JsonObject other : rows("accounts")) {
            if (partTime(other) == partTime && teacherId(other) != teacherId(account) && rateOf(other) > mine) {
                rank++;
            }
        }
        return rank;
    }

    private int rateOf(JsonObject account) {
        return partTime(account) ? partTimeTally(teacherId(account)).rate() : fullTimeTally(teacherId(account)).rate();
    }

    // ---------------------------------------------------------------- new students (39)

    /**
     * The teacher's new students, params={"apiKey","offset","page","sort":{"create_time":"asc"}};
     * data.total counts all of them, soon_num those not yet called whose contact limit is near.
     */
    private Object newStudents(StubServer.Request request) {
        JsonObject params = request.params();
        JsonObject account = state.accountByApiKey(str(params, "apiKey"));
        List<JsonObject> students = newStudentRows(teacherId(account));
        JsonObject sort = params.has("sort") && params.get("sort").isJsonObject() ? params.getAsJsonObject("sort") : new JsonObject();
        Comparator<JsonObject> order = Comparator.comparingLong(s -> s.get("create_time").getAsLong());
        if ("desc".equalsIgnoreCase(str(sort, "create_time"))) {
            order = order.reversed();
        }
        students.sort(order.thenComparingInt(s -> s.get("stu_id").getAsInt()));
        int soon = 0;
        for (JsonObject student : students) {
            soon += student.get("warning").getAsInt() == 2 ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", students.size());
        data.addProperty("soon_num", soon);
        data.add("data", page(students, intOr(params, "page", 1), intOr(params, "offset", 20)));
        return ok(data);
    }

    /** The rows the new-student list shows, with warning 1 已超时, 2 即将超时, 3 未超时 (or called). */
    private List<JsonObject> newStudentRows(int teacherId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject student : rows("asg_new_students")) {
            JsonObject clazz = ownClass(teacherId, num(student, "class_id"));
            if (clazz == null || !active(num(clazz, "class_id"), num(student, "stu_id"))) {
                continue;
            }
            Instant created = ago(student, "hours_ago");
            boolean called = num(student, "is_call") == 1 || calledSince(teacherId, num(student, "stu_id"), created);
            int level = level(hoursSince(created), CONTACT_LIMIT, CONTACT_SOON);
            JsonObject row = new JsonObject();
            row.addProperty("stu_id", num(student, "stu_id"));
            row.addProperty("stu_name", studentField(student, "stu_name"));
            row.addProperty("nick_name", studentField(student, "nick_name"));
            row.addProperty("class_id", num(clazz, "class_id"));
            row.addProperty("class_name", str(clazz, "class_name"));
            row.addProperty("create_time", created.getEpochSecond());
            row.addProperty("ctime_format", format(created, MINUTES));
            row.addProperty("warning", called || level == OK ? 3 : level == SOON ? 2 : 1);
            row.addProperty("is_call", called ? 1 : 0);
            row.addProperty("stu_phone", phone(student));
            row.addProperty("subject_name", str(clazz, "subject_name"));
            result.add(row);
        }
        return result;
    }

    private Tally contactTally(int teacherId) {
        Tally tally = new Tally();
        for (JsonObject row : newStudentRows(teacherId)) {
            int warning = row.get("warning").getAsInt();
            tally.add(row.get("is_call").getAsInt() == 1, warning == 1 ? TIMEOUT : warning == 2 ? SOON : OK);
        }
        return tally;
    }

    /** Whether the calls list holds a call of the teacher to the student after the moment. */
    private boolean calledSince(int teacherId, int stuId, Instant since) {
        for (JsonObject call : rows("calls")) {
            if (num(call, "counselor_id") != teacherId || num(call, "stu_id") != stuId) {
                continue;
            }
            try {
                Instant time = LocalDateTime.parse(str(call, "time").replace(' ', 'T')).atZone(ZONE).toInstant();
                if (time.isAfter(since)) {
                    return true;
                }
            } catch (RuntimeException unreadable) {
                // a call without a readable time says nothing about when it was made
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- refunds (83, 101, 102)

    /** Pending refunds (status 0) of the counselor, form counselor_id, apiKey, curpage, perpage. */
    private Object refunds(StubServer.Request request) {
        JsonObject account = state.accountByApiKey(request.form.get("apiKey"));
        int teacherId = teacherId(account);
        if (!String.valueOf(teacherId).equals(request.form.get("counselor_id"))) {
            throw new Refusal("辅导老师不匹配");
        }
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject refund : rows("asg_refunds")) {
            if (num(refund, "counselor_id") == teacherId && num(refund, "status") == 0) {
                pending.add(refundRow(refund));
            }
        }
        pending.sort(Comparator.comparing((JsonObject r) -> r.get("create_time").getAsString())
                .thenComparingInt(r -> r.get("id").getAsInt()));
        int soon = 0;
        for (JsonObject row : pending) {
            soon += row.get("timeout_status").getAsInt() == SOON ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("refund_contact", pending.size());
        data.addProperty("refund_soon", soon);
        data.add("list", page(pending, intParam(request.form, "curpage", 1), intParam(request.form, "perpage", 20)));
        return ok(data);
    }

    private static final String[] REFUND_FIELDS = {"id", "op_id", "stu_id", "reason_id", "reason_name",
            "counselor_id", "status", "gongbenfei", "return_price", "course_names", "product_ids", "op_name",
            "op_source", "class_id"};

    /** A refund as the list shows it: seed fields plus its times and derived flags. */
    private JsonObject refundRow(JsonObject refund) {
        JsonObject row = new JsonObject();
        for (String field : REFUND_FIELDS) {
            row.add(field, refund.get(field));
        }
        row.addProperty("stu_name", studentField(refund, "stu_name"));
        Instant created = ago(refund, "hours_ago");
        row.addProperty("create_time", format(created, SECONDS));
        row.addProperty("audit_time", str(refund, "audit_time"));
        row.addProperty("status_desc", statusDesc(num(refund, "status")));
        boolean pending = num(refund, "status") == 0;
        row.addProperty("timeout_status", pending ? level(hoursSince(created), REFUND_LIMIT, REFUND_SOON) : OK);
        row.addProperty("refund_status", refundStatus(refund));
        return row;
    }

    private static String statusDesc(int status) {
        return status == 0 ? "待审核" : status == 1 ? "已取消" : status == 2 ? "已通过" : "";
    }

    /** 1 待联系, 2 未接通, 3 已沟通: a call of the counselor after the request makes it 3. */
    private int refundStatus(JsonObject refund) {
        int seeded = num(refund, "refund_status");
        if (seeded != 3 && calledSince(num(refund, "counselor_id"), num(refund, "stu_id"), ago(refund, "hours_ago"))) {
            return 3;
        }
        return seeded;
    }

    private Tally refundTally(int teacherId) {
        Tally tally = new Tally();
        for (JsonObject refund : rows("asg_refunds")) {
            if (num(refund, "counselor_id") == teacherId) {
                boolean pending = num(refund, "status") == 0;
                tally.add(!pending, pending ? level(hoursSince(ago(refund, "hours_ago")), REFUND_LIMIT, REFUND_SOON) : OK);
            }
        }
        return tally;
    }

    /**
     * Type 2 approves, type 1 cancels a pending refund that the counselor has talked over with the
     * parent; the refund's status becomes the type and the decision is recorded.
     */
    private Object decideRefund(StubServer.Request request) {
        JsonObject account = state.accountByApiKey(request.form.get("apiKey"));
        JsonObject refund = ownRefund(account, request.form);
        int type = intParam(request.form, "type", -1);
        if (type != 1 && type != 2) {
            throw new Refusal("审核类型错误");
        }
        if (!String.valueOf(num(refund, "reason_id")).equals(request.form.get("reason_id"))) {
            throw new Refusal("退费原因不匹配");
        }
        if (num(refund, "status") != 0) {
            throw new Refusal("该退费申请已处理");
        }
        if (refundStatus(refund) != 3) {
            throw new Refusal("请先与家长沟通后再审核");
        }
        String time = format(Instant.now(), SECONDS);
        refund.addProperty("status", type);
        refund.addProperty("audit_time", time);
        JsonObject decision = new JsonObject();
        decision.addProperty("refund_id", num(refund, "id"));
        decision.addProperty("counselor_id", teacherId(account));
        decision.addProperty("type", type);
        decision.addProperty("status_desc", statusDesc(type));
        decision.addProperty("reason_id", num(refund, "reason_id"));
        decision.addProperty("class_id", num(refund, "class_id"));
        decision.addProperty("stu_id", num(refund, "stu_id"));
        decision.addProperty("time", time);
        state.records("refund_decisions").add(decision);
        return statOk();
    }

    /** Adds the image urls of form imgs (a JSON array) to a pending refund of the counselor. */
    private Object refundImages(StubServer.Request request) {
        JsonObject account = state.accountByApiKey(request.form.get("apiKey"));
        JsonObject refund = ownRefund(account, request.form);
        if (num(refund, "status") != 0) {
            throw new Refusal("该退费申请已处理");
        }
        JsonArray urls;
        try {
            urls = new JsonParser().parse(request.form.getOrDefault("imgs", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.Reply(400, "imgs must be a JSON array of urls");
        }
        if (urls.size() == 0) {
            throw new Refusal("请选择图片");
        }
        for (JsonElement url : urls) {
            if (!url.isJsonPrimitive() || !url.getAsString().matches("https?://\\S+")) {
                throw new Refusal("图片地址无效");
            }
        }
        if (!refund.has("imgs")) {
            refund.add("imgs", new JsonArray());
        }
        String time = format(Instant.now(), SECONDS);
        for (JsonElement url : urls) {
            refund.getAsJsonArray("imgs").add(url.getAsString());
            JsonObject image = new JsonObject();
            image.addProperty("refund_id", num(refund, "id"));
            image.addProperty("counselor_id", teacherId(account));
            image.addProperty("class_id", num(refund, "class_id"));
            image.addProperty("stu_id", num(refund, "stu_id"));
            image.addProperty("url", url.getAsString());
            image.addProperty("time", time);
            state.records("refund_images").add(image);
        }
        return statOk();
    }

    /** The refund of form id, which must be the counselor's and match form class_id and stu_id. */
    private JsonObject ownRefund(JsonObject account, Map<String, String> form) {
        if (!String.valueOf(teacherId(account)).equals(form.get("counselor_id"))) {
            throw new Refusal("辅导老师不匹配");
        }
        JsonObject refund = null;
        for (JsonObject row : rows("asg_refunds")) {
            if (String.valueOf(num(row, "id")).equals(form.get("id"))) {
                refund = row;
            }
        }
        if (refund == null || num(refund, "counselor_id") != teacherId(account)) {
            throw new Refusal("退费申请不存在");
        }
        if (!String.valueOf(num(refund, "class_id")).equals(form.get("class_id"))
                || !String.valueOf(num(refund, "stu_id")).equals(form.get("stu_id"))) {
            throw new Refusal("退费申请与学员或班级不匹配");
        }
        return refund;
    }

    // ---------------------------------------------------------------- corrections (41, 93)

    /** One submission waiting for (or done with) correction in a class of the teacher. */
    private static final class Commit {
        int classId, homeworkType, planId;
        String status, planName;
        boolean compos;
        double hours;
    }

    /**
     * Submissions of the teacher's classes: homework (hw_commits, type 1), 课清 (kq_commits, type 2)
     * and the video and composition submissions of asg_commits (type 3, and type 1 as 作文).
     */
    private List<Commit> commits(int teacherId) {
        List<Commit> commits = new ArrayList<>();
        for (JsonObject row : rows("hw_commits")) {
            addCommit(commits, teacherId, row, 1, false, planName("hw_plans", row));
        }
        for (JsonObject row : rows("kq_commits")) {
            addCommit(commits, teacherId, row, 2, false, planName("kq_plans", row));
        }
        for (JsonObject row : rows("asg_commits")) {
            boolean video = "video".equals(str(row, "kind"));
            String name = planName("hw_plans", row);
            addCommit(commits, teacherId, row, video ? 3 : 1, !video, name.isEmpty() ? str(row, "plan_name") : name);
        }
        return commits;
    }

    private void addCommit(List<Commit> commits, int teacherId, JsonObject row, int type, boolean compos, String planName) {
        if (ownClass(teacherId, num(row, "class_id")) == null) {
            return;
        }
        Commit commit = new Commit();
        commit.classId = num(row, "class_id");
        commit.homeworkType = type;
        commit.planId = num(row, "plan_id");
        commit.planName = planName;
        commit.status = str(row, "status");
        commit.compos = compos;
        // a revision waits from when it came back; a first submission from when it was handed in
        double since = "5".equals(commit.status) && row.has("revise_hours_ago")
                ? row.get("revise_hours_ago").getAsDouble() : row.has("commit_hours_ago")
                ? row.get("commit_hours_ago").getAsDouble() : row.has("hours_ago") ? row.get("hours_ago").getAsDouble() : 0;
        commit.hours = hoursSince(start.minusSeconds((long) (since * 3600)));
        commits.add(commit);
    }

    private static boolean waiting(String status) {
        return "1".equals(status) || "5".equals(status);
    }

    private Tally correctTally(int teacherId) {
        Tally tally = new Tally();
        for (Commit commit : commits(teacherId)) {
            if (waiting(commit.status) || "2".equals(commit.status)) {
                tally.add(!waiting(commit.status), level(commit.hours, CORRECT_LIMIT, CORRECT_SOON));
            }
        }
        return tally;
    }

    /**
     * One row per class and homework type with waiting submissions; warning describes the one that
     * has waited longest. data.soon_num and data.correct_num count submissions.
     */
    private Object correctClasses(StubServer.Request request) {
        JsonObject account = paramsAccount(request);
        int teacherId = teacherId(account);
        Map<String, List<Commit>> groups = new LinkedHashMap<>();
        List<Commit> commits = commits(teacherId);
        commits.sort(Comparator.comparingInt((Commit c) -> c.classId).thenComparingInt(c -> c.homeworkType));
        for (Commit commit : commits) {
            if (waiting(commit.status)) {
                groups.computeIfAbsent(commit.classId + "/" + commit.homeworkType, key -> new ArrayList<>()).add(commit);
            }
        }
        JsonArray list = new JsonArray();
        int soon = 0, total = 0;
        for (List<Commit> group : groups.values()) {
            Commit first = group.get(0);
            JsonObject clazz = ownClass(teacherId, first.classId);
            int commited = 0, revise = 0, compos = 0;
            Commit oldest = first;
            for (Commit commit : group) {
                commited += "1".equals(commit.status) ? 1 : 0;
                revise += "5".equals(commit.status) ? 1 : 0;
                compos += commit.compos ? 1 : 0;
                oldest = commit.hours > oldest.hours ? commit : oldest;
                int level = level(commit.hours, CORRECT_LIMIT, CORRECT_SOON);
                soon += level == SOON ? 1 : 0;
                total++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("class_id", first.classId);
            row.addProperty("course_id", num(clazz, "course_id"));
            row.addProperty("class_name", str(clazz, "class_name"));
            row.addProperty("commited", commited);
            row.addProperty("revise", revise);
            row.addProperty("comCorrect", compos);
            // 1: a correction task of the counselor (the only kind this service hands out)
            row.addProperty("type", 1);
            row.addProperty("homework_type", first.homeworkType);
            int level = level(oldest.hours, CORRECT_LIMIT, CORRECT_SOON);
            JsonObject warning = new JsonObject();
            warning.addProperty("status", level);
            warning.addProperty("time_diff", (int) Math.round((CORRECT_LIMIT - oldest.hours) * 3600));
            warning.addProperty("plan_id", oldest.planId);
            warning.addProperty("plan_name", oldest.planName);
            warning.addProperty("time_string", timeString(oldest.hours, CORRECT_LIMIT));
            row.add("warning", warning);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("soon_num", soon);
        data.addProperty("correct_num", total);
        data.add("data", list);
        return ok(data);
    }

    /**
     * The lesson service's classes of the teacher (form teacher_id): {"stat":1,"data":[{id,
     * course_id, name, type, class_status}]}. Rows naming a class of the classes list take its
     * teacher, course and name from there.
     */
    private Object lessonClasses(StubServer.Request request) {
        String teacher = request.form.get("teacher_id");
        JsonObject account = teacher == null ? null : state.find("accounts", "teacherId", teacher);
        if (account == null) {
            throw new Refusal("老师不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : rows("asg_lesson_classes")) {
            JsonObject clazz = state.find("classes", "class_id", String.valueOf(num(row, "class_id")));
            JsonObject source = clazz != null ? clazz : row;
            if (num(source, "teacher_id") != teacherId(account)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", num(row, "class_id"));
            item.addProperty("course_id", num(source, "course_id"));
            item.addProperty("name", str(source, "class_name"));
            item.addProperty("type", num(row, "type"));
            item.addProperty("class_status", num(row, "class_status"));
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", 1);
        answer.add("data", data);
        return answer;
    }

    private String planName(String list, JsonObject commit) {
        for (JsonObject plan : rows(list)) {
            if (num(plan, "plan_id") == num(commit, "plan_id")) {
                return str(plan, "plan_name");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- part-time corrections (88)

    /** Outlines with submissions waiting for the part-time corrector, counts as strings. */
    private Object partTimeCorrections(StubServer.Request request) {
        JsonObject account = paramsAccount(request);
        Map<Integer, List<JsonObject>> outlines = new LinkedHashMap<>();
        List<JsonObject> commits = partTimeCommits(teacherId(account));
        commits.sort(Comparator.comparingInt(c -> num(c, "outline_id")));
        for (JsonObject commit : commits) {
            if (waiting(str(commit, "status"))) {
                outlines.computeIfAbsent(num(commit, "outline_id"), key -> new ArrayList<>()).add(commit);
            }
        }
        JsonArray list = new JsonArray();
        for (List<JsonObject> group : outlines.values()) {
            int soon = 0, timeout = 0, correct = 0, revise = 0;
            double oldest = 0;
            for (JsonObject commit : group) {
                double hours = hoursSince(ago(commit, "hours_ago"));
                int level = level(hours, CORRECT_LIMIT, CORRECT_SOON);
                soon += level == SOON ? 1 : 0;
                timeout += level == TIMEOUT ? 1 : 0;
                correct += "1".equals(str(commit, "status")) ? 1 : 0;
                revise += "5".equals(str(commit, "status")) ? 1 : 0;
                oldest = Math.max(oldest, hours);
            }
            JsonObject row = new JsonObject();
            row.addProperty("outline_id", num(group.get(0), "outline_id"));
            row.addProperty("outline_name", str(group.get(0), "outline_name"));
            row.addProperty("soon_num", String.valueOf(soon));
            row.addProperty("timeout_num", String.valueOf(timeout));
            row.addProperty("correct_num", String.valueOf(correct));
            row.addProperty("revise_num", String.valueOf(revise));
            row.addProperty("time_string", timeString(oldest, CORRECT_LIMIT));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        return ok(data);
    }

    private List<JsonObject> partTimeCommits(int teacherId) {
        List<JsonObject> commits = new ArrayList<>();
        for (JsonObject commit : rows("asg_parttime_commits")) {
            if (num(commit, "corrector_id") == teacherId) {
                commits.add(commit);
            }
        }
        return commits;
    }

    private Tally partTimeCorrectTally(int teacherId) {
        Tally tally = new Tally();
        for (JsonObject commit : partTimeCommits(teacherId)) {
            String status = str(commit, "status");
            if (waiting(status) || "2".equals(status)) {
                tally.add(!waiting(status), level(hoursSince(ago(commit, "hours_ago")), CORRECT_LIMIT, CORRECT_SOON));
            }
        }
        return tally;
    }

    // ---------------------------------------------------------------- live reminders (42, 43, 36)

    /** Live lessons of the teacher's classes starting within a day or begun within two hours, soonest first. */
    private List<JsonObject> liveRows(int teacherId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject plan : rows("asg_live_plans")) {
            JsonObject clazz = ownClass(teacherId, num(plan, "class_id"));
            long minutes = plan.get("start_in_minutes").getAsLong();
            if (clazz == null) {
                continue;
            }
            Instant startTime = start.plusSeconds(minutes * 60);
            long fromNow = (startTime.getEpochSecond() - Instant.now().getEpochSecond()) / 60;
            if (fromNow > LIVE_AHEAD_MINUTES || fromNow < -LIVE_AFTER_MINUTES) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("class_id", num(clazz, "class_id"));
            row.addProperty("class_name", str(clazz, "class_name"));
            row.addProperty("plan_id", num(plan, "plan_id"));
            row.addProperty("plan_name", classPlanName(plan));
            row.addProperty("plan_start_time", startTime.getEpochSecond());
            row.addProperty("group_id", num(plan, "group_id"));
            row.addProperty("stime_format", format(startTime, SECONDS));
            result.add(row);
        }
        result.sort(Comparator.comparingLong((JsonObject r) -> r.get("plan_start_time").getAsLong())
                .thenComparingInt(r -> r.get("class_id").getAsInt()));
        return result;
    }

    private Object liveReminders(StubServer.Request request) {
        JsonObject account = paramsAccount(request);
        JsonArray list = new JsonArray();
        for (JsonObject row : liveRows(teacherId(account))) {
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        return ok(data);
    }

    /** Students not in a reminded live lesson, params={"apiKey","query":{"class_id","plan_id"}}. */
    private Object offlineStudents(StubServer.Request request) {
        JsonObject params = request.params();
        JsonObject account = state.accountByApiKey(str(params, "apiKey"));
        JsonObject query = params.has("query") && params.get("query").isJsonObject() ? params.getAsJsonObject("query") : null;
        if (query == null || !query.has("class_id") || !query.has("plan_id")) {
            throw new StubServer.Reply(400, "query.class_id and query.plan_id are required");
        }
        int classId = query.get("class_id").getAsInt();
        int planId = query.get("plan_id").getAsInt();
        if (ownClass(teacherId(account), classId) == null) {
            throw new Refusal("班级不存在");
        }
        boolean reminded = false;
        for (JsonObject live : liveRows(teacherId(account))) {
            reminded |= live.get("class_id").getAsInt() == classId && live.get("plan_id").getAsInt() == planId;
        }
        if (!reminded) {
            throw new Refusal("该场次没有直播提醒");
        }
        JsonArray list = new JsonArray();
        for (JsonObject student : rows("asg_offline_students")) {
            if (num(student, "class_id") == classId && num(student, "plan_id") == planId
                    && active(classId, num(student, "stu_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("stu_id", num(student, "stu_id"));
                row.addProperty("stu_name", studentField(student, "stu_name"));
                row.addProperty("nick_name", studentField(student, "nick_name"));
                row.addProperty("stu_phone", phone(student));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("data", list);
        return ok(data);
    }

    /**
     * Automatic reminder calls, params={"query":{"counselor_id","data":[{"stu_id","stu_name"}]}}
     * (no apiKey): each student must be missing from a reminded live lesson of the counselor. One
     * tts_calls row per student.
     */
    private Object groupCall(StubServer.Request request) {
        JsonObject params = request.params();
        JsonObject query = params.has("query") && params.get("query").isJsonObject() ? params.getAsJsonObject("query") : null;
        if (query == null || !query.has("counselor_id")) {
            throw new StubServer.Reply(400, "query.counselor_id is required");
        }
        JsonObject account = state.find("accounts", "teacherId", query.get("counselor_id").getAsString());
        if (account == null) {
            throw new Refusal("辅导老师不存在");
        }
        if (!query.has("data") || !query.get("data").isJsonArray() || query.getAsJsonArray("data").size() == 0) {
            throw new Refusal("请选择学员");
        }
        List<JsonObject> targets = new ArrayList<>();
        for (JsonElement element : query.getAsJsonArray("data")) {
            JsonObject item = element.getAsJsonObject();
            if (!item.has("stu_id")) {
                throw new StubServer.Reply(400, "each query.data entry needs stu_id");
            }
            JsonObject offline = offlineStudent(teacherId(account), item.get("stu_id").getAsInt());
            if (offline == null) {
                throw new Refusal("学员" + item.get("stu_id").getAsString() + "不在直播提醒名单中");
            }
            targets.add(offline);
        }
        // No phone call is placed: each listed student only gets a tts_calls record, while the
        // telecom service this imitates rings the students with a spoken reminder.
        JsonArray calls = state.records("tts_calls");
        String time = format(Instant.now(), SECONDS);
        for (JsonObject offline : targets) {
            JsonObject call = new JsonObject();
            call.addProperty("tts_id", calls.size() + 1);
            call.addProperty("counselor_id", teacherId(account));
            call.addProperty("class_id", num(offline, "class_id"));
            call.addProperty("plan_id", num(offline, "plan_id"));
            call.addProperty("stu_id", num(offline, "stu_id"));
            call.addProperty("stu_name", studentField(offline, "stu_name"));
            call.addProperty("stu_phone", phone(offline));
            call.addProperty("time", time);
            calls.add(call);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        return answer;
    }

    private JsonObject offlineStudent(int teacherId, int stuId) {
        for (JsonObject live : liveRows(teacherId)) {
            for (JsonObject student : rows("asg_offline_students")) {
                if (num(student, "stu_id") == stuId && num(student, "class_id") == live.get("class_id").getAsInt()
                        && num(student, "plan_id") == live.get("plan_id").getAsInt() && active(num(student, "class_id"), stuId)) {
                    return student;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- questions (52)

    /** Unanswered questions of form teacher_id, oldest first, at most form offset of them. */
    private Object questions(StubServer.Request request) {
        String teacher = request.form.get("teacher_id");
        JsonObject account = teacher == null ? null : state.find("accounts", "teacherId", teacher);
        if (account == null) {
            throw new Refusal("老师不存在");
        }
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject question : rows("asg_questions")) {
            if (num(question, "teacher_id") == teacherId(account) && num(question, "answered") == 0) {
                open.add(question);
            }
        }
        open.sort(Comparator.comparingDouble((JsonObject q) -> -q.get("hours_ago").getAsDouble())
                .thenComparingInt(q -> num(q, "question_id")));
        Tally tally = questionTally(teacherId(account));
        JsonArray list = new JsonArray();
        int offset = intParam(request.form, "offset", 20);
        for (JsonObject question : open.subList(0, Math.min(open.size(), Math.max(offset, 0)))) {
            Instant asked = ago(question, "hours_ago");
            int level = level(hoursSince(asked), QUESTION_LIMIT, QUESTION_SOON);
            JsonObject row = new JsonObject();
            row.addProperty("task_title", str(question, "stu_name") + "：" + str(question, "title"));
            row.addProperty("task_text", (num(question, "duty") == 1 ? "排班 " : "")
                    + (level == TIMEOUT ? "已超时" : level == SOON ? "即将超时" : "待回答"));
            row.addProperty("task_time", format(asked, MINUTES));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("toAnswerNum", tally.pending);
        data.addProperty("warningNum", tally.soon);
        data.add("list", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", 1);
        answer.add("data", data);
        return answer;
    }

    /** Questions of the teacher; duty counts the open ones handed out by the roster (排班). */
    private Tally questionTally(int teacherId) {
        Tally tally = new Tally();
        for (JsonObject question : rows("asg_questions")) {
            if (num(question, "teacher_id") == teacherId) {
                boolean answered = num(question, "answered") == 1;
                tally.add(answered, level(hoursSince(ago(question, "hours_ago")), QUESTION_LIMIT, QUESTION_SOON));
                tally.duty += !answered && num(question, "duty") == 1 ? 1 : 0;
            }
        }
        return tally;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject paramsAccount(StubServer.Request request) {
        return state.accountByApiKey(str(request.params(), "apiKey"));
    }

    private static int teacherId(JsonObject account) {
        return account.get("teacherId").getAsInt();
    }

    /** The class of the classes list when it belongs to the teacher, else null. */
    private JsonObject ownClass(int teacherId, int classId) {
        JsonObject clazz = state.find("classes", "class_id", String.valueOf(classId));
        return clazz != null && num(clazz, "teacher_id") == teacherId ? clazz : null;
    }

    /** The students list's row of the student, or null. */
    private JsonObject student(int stuId) {
        return state.seed.has("students") ? state.find("students", "stu_id", String.valueOf(stuId)) : null;
    }

    /** A name field of the student the row names, from the students list, else from the row. */
    private String studentField(JsonObject row, String field) {
        JsonObject student = student(num(row, "stu_id"));
        return student != null && student.has(field) ? str(student, field) : str(row, field);
    }

    /** The student's default phone, else the first other phone, else the row's stu_phone. */
    private String phone(JsonObject row) {
        JsonObject student = student(num(row, "stu_id"));
        if (student == null) {
            return str(row, "stu_phone");
        }
        if (!str(student, "default_phone").isEmpty()) {
            return str(student, "default_phone");
        }
        JsonArray phones = student.has("phones") ? student.getAsJsonArray("phones") : new JsonArray();
        return phones.size() > 0 ? phones.get(0).getAsString() : "";
    }

    /** In the class's roster and not moved out (type 2) or refunded (type 3); true without a roster. */
    private boolean active(int classId, int stuId) {
        if (!state.seed.has("class_students")) {
            return true;
        }
        boolean member = false;
        for (JsonObject row : rows("class_students")) {
            member |= num(row, "class_id") == classId && num(row, "stu_id") == stuId;
        }
        for (JsonObject move : rows("class_moves")) {
            if (num(move, "class_id") == classId && num(move, "stu_id") == stuId && num(move, "type") != 1) {
                return false;
            }
        }
        return member;
    }

    /** The name of the class tab's plan the row names, else the row's own plan_name. */
    private String classPlanName(JsonObject row) {
        for (JsonObject plan : rows("class_plans")) {
            if (num(plan, "class_id") == num(row, "class_id") && num(plan, "plan_id") == num(row, "plan_id")) {
                return str(plan, "plan_name");
            }
        }
        return str(row, "plan_name");
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> rows = new ArrayList<>();
        if (state.seed.has(name)) {
            for (JsonElement row : state.list(name)) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The moment a row's "hours ago" field names, counted from the server's start. */
    private Instant ago(JsonObject row, String field) {
        double hours = row.has(field) ? row.get(field).getAsDouble() : 0;
        return start.minusSeconds((long) (hours * 3600));
    }

    private static double hoursSince(Instant moment) {
        return (Instant.now().getEpochSecond() - moment.getEpochSecond()) / 3600.0;
    }

    private static int level(double hours, double limit, double soonBefore) {
        return hours >= limit ? TIMEOUT : hours >= limit - soonBefore ? SOON : OK;
    }

    /** "已超时3小时" past the limit, else "剩余5小时" (whole hours, at least 1 when not yet past). */
    private static String timeString(double hours, double limit) {
        if (hours >= limit) {
            return "已超时" + (int) Math.floor(hours - limit) + "小时";
        }
        return "剩余" + Math.max(1, (int) Math.floor(limit - hours)) + "小时";
    }

    private static String format(Instant moment, DateTimeFormatter formatter) {
        return moment.atZone(ZONE).format(formatter);
    }

    private static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray result = new JsonArray();
        if (page < 1 || size < 1) {
            return result;
        }
        for (int i = (page - 1) * size; i < Math.min(rows.size(), (long) page * size); i++) {
            result.add(rows.get(i));
        }
        return result;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("data", data);
        return answer;
    }

    /** The answer of the refund actions, whose parser reads a boolean "stat". */
    private static JsonObject statOk() {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", true);
        answer.addProperty("status", true);
        answer.addProperty("msg", "");
        return answer;
    }

    private static int num(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsInt() : 0;
    }

    private static String str(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static int intOr(JsonObject params, String field, int fallback) {
        return params.has(field) ? params.get(field).getAsInt() : fallback;
    }

    private static int intParam(Map<String, String> form, String field, int fallback) {
        String value = form.get(field);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Reply(400, field + " must be a number");
        }
    }
}
