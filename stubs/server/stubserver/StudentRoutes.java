// Stand-in for the class tab's CRM endpoints (students, plans, student detail, tags, leave, calls and SMS).
package stubserver;

import stubserver.StubServer.Refusal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed lists read here: students, class_students, class_moves, class_plans, plan_records, leaves,
 * purchases, disturb_tags, student_tags; written here: student_tags, leaves, calls, sms_sent (and the
 * names in students and classes). A student is active in a class when class_students holds the pair
 * and class_moves has no move out (type 2) or refund (type 3) for it. A student's record for a plan
 * is the plan's default (from its flags and whether it has started) overlaid by the plan_records
 * row, with work_status 3 while a leave row exists; every rate and count is computed from these.
 */
class StudentRoutes {
    private static final String API = "api.counselor.example";
    private static final String CRM = "crm.example";
    private static final String ASSIST = "assist.crm.example";
    private static final String SMS = "assist.example";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * Filter tokens of the class student list; tokens of one group are ORed, groups ANDed. Unknown
     * tokens are ignored, as the plan student screen sends "null" on its first load.
     */
    private static final String[][] STU_FILTER_GROUPS = {
            {"renew_1", "renew_2"},
            {"hw_finish", "hw_uncommit", "hw_unrevisal", "hw_mid_uncommit"},
            {"is_sch_new", "is_sub_new", "is_tea_new", "stu_mid"},
            {"mornread_finish", "mornread_uncommit"},
            {"wechat_yes", "wechat_no"},
            {"full_finish_rate", "un_finish_rate"},
            {"transformratio_zero"},
            {"full_finish_keqing", "un_commit_keqing", "un_revise_keqing", "mid_buy_keqing"}};
    /** Filter tokens of a plan's student list, grouped the same way. */
    private static final String[][] PLAN_FILTER_GROUPS = {
            {"hw_uncommit", "hw_unrevisal"},
            {"live_work", "live_unwork", "live_vacation", "live_tmpout", "live_unstart"},
            {"mornread_finish", "mornread_uncommit"},
            {"is_finish", "is_unfinish"},
            {"un_commit_keqing", "un_revise_keqing"}};
    /** SMS template types the send screen builds, with the number of values each carries. */
    private static final Map<Integer, Integer> SMS_VALUES = new HashMap<>();

    static {
        int[][] types = {{1041, 4}, {1042, 3}, {1043, 3}, {1045, 3}, {1048, 3}, {1049, 2}, {1063, 1},
                {1064, 1}, {1180, 3}, {1181, 3}, {1182, 3}, {1260, 3}, {1261, 3}, {1262, 3}, {1325, 5},
                {1326, 3}};
        for (int[] type : types) {
            SMS_VALUES.put(type[0], type[1]);
        }
    }

    /** Fields stuRow adds for stuFilter only; the student entity has none of them. */
    private static final String[] FILTER_ONLY = {"homework_uncommit_num", "homework_unrevisal_num",
            "keqing_uncommit_num", "keqing_unrevise_num", "keqing_plans", "homework_plans"};

    private final State state;

    StudentRoutes(State state) {
        this.state = state;
    }

    void register(StubServer server) {
        server.route(API, "/api/crm/class/statistic", this::classStatistic);
        server.route(API, "/api/crm/class/stulist", this::classStudents);
        server.route(API, "/api/crm/class/stuinlist", request -> movedStudents(request, 1));
        server.route(API, "/api/crm/class/stuoutlist", request -> movedStudents(request, 2));
        server.route(API, "/api/crm/class/stureturnlist", request -> movedStudents(request, 3));
        server.route(API, "/api/crm/counselor/searchstudent", this::searchStudents);
        server.route(API, "/api/crm/student/updateinfo", this::renameStudent);
        server.route(API, "/api/crm/counselor/updateclassalias", this::renameClass);
        server.route(API, "/api/crm/disturb/disturbtagnums", this::disturbCounts);
        server.route(API, "/api/telecom/call/call", this::call);
        server.route(CRM, "/api/crm/class/planlist", this::planList);
        server.route(CRM, "/api/crm/plan/stulist", this::planStudents);
        server.route(ASSIST, "/api/crm/student/infogo", this::studentInfo);
        server.route(ASSIST, "/api/crm/disturb/gettagdetail", this::tagDetail);
        server.route(ASSIST, "/api/crm/disturb/selectdisturbtag", this::tagList);
        server.route(ASSIST, "/api/crm/disturb/addstudentdisturbtag", this::saveTags);
        server.route(ASSIST, "/api/crm/student/courselist", this::purchases);
        server.route(ASSIST, "/api/crm/student/planlist", this::planTable);
        server.route(ASSIST, "/api/crm/student/classlist", this::studentClasses);
        server.route(ASSIST, "/api/crm/student/statistic", this::studentStatistic);
        server.route(ASSIST, "/api/crm/student/vacationlist", this::leavePlans);
        server.route(ASSIST, "/api/crm/counselor/updatestuvacation", this::saveLeave);
        server.route(ASSIST, "/api/oat/report/getstureport", this::studyReport);
        server.route(ASSIST, "/api/crm/student/applearninfo", this::learnInfo);
        server.route(ASSIST, "/api/crm/student/forceupdatenote", this::saveNote);
        server.route(ASSIST, "/api/crm/student/deletenote", this::deleteNote);
        server.route(ASSIST, "/api/telecom/call/getstuphone", this::studentPhone);
        server.route(SMS, "/api/telecom/sendmsg/savedata", this::sendSms);
    }

    // ---------------------------------------------------------------- class statistics (29)

    /** One row for the class header: counts of the active students, moves and plans. */
    private Object classStatistic(StubServer.Request request) {
        JsonObject account = account(request.form);
        JsonObject clazz = ownClass(account, intParam(request.form, "class_id"));
        int classId = clazz.get("class_id").getAsInt();
        List<JsonObject> students = activeStudents(classId);
        int renew1 = 0, renew2 = 0, inGroup = 0, retain = 0, retainRenew = 0, transformed = 0;
        double mornread = 0;
        for (JsonObject member : students) {
            renew1 += num(member, "is_renew_1") == 1 ? 1 : 0;
            renew2 += num(member, "is_renew_2") == 1 ? 1 : 0;
            inGroup += num(member, "is_wechat") == 1 ? 1 : 0;
            transformed += member.has("transform_ratio") && member.get("transform_ratio").getAsDouble() > 0 ? 1 : 0;
            if (num(member, "is_mid") == 0) {
                retain++;
                retainRenew += num(member, "is_renew_1") == 1 ? 1 : 0;
            }
            mornread += metrics(classId, member.get("stu_id").getAsInt()).mornreadRate();
        }
        int stuNum = students.size();
        int returnNum = moves(classId, 3).size();
        JsonObject row = new JsonObject();
        row.addProperty("class_id", classId);
        row.addProperty("class_name", str(clazz, "class_name"));
        row.addProperty("stu_num", stuNum);
        row.addProperty("renew_1_num", renew1);
        row.addProperty("renew_2_num", renew2);
        row.addProperty("renew_1_rate", ratio(renew1, stuNum));
        row.addProperty("renew_2_rate", ratio(renew2, stuNum));
        row.addProperty("in_num", moves(classId, 1).size());
        row.addProperty("out_num", moves(classId, 2).size());
        row.addProperty("return_num", returnNum);
        row.addProperty("return_rate", ratio(returnNum, stuNum + returnNum));
        row.addProperty("plan_num", plans(classId).size());
        row.addProperty("in_group_num", inGroup);
        row.addProperty("in_group_rate", ratio(inGroup, stuNum));
        row.addProperty("retain_num", retain);
        row.addProperty("retain_rate", ratio(retainRenew, retain));
        row.addProperty("transform_ration", ratio(transformed, stuNum));
        row.addProperty("mornread_rate", round(stuNum == 0 ? 0 : mornread / stuNum));
        row.addProperty("mornread_is_have", num(clazz, "mornread_is_have"));
        row.addProperty("short_class_type", num(clazz, "short_class_type"));
        row.addProperty("homework_type", classHasKeqing(classId) ? 2 : 1);
        row.addProperty("homework_status", classHomeworkStatus(classId) == 8 ? 0 : 1);
        JsonArray list = new JsonArray();
        list.add(row);
        return listAnswer(list, -1);
    }

    /**
     * The class list card's figures for one class row of the "classes" seed, computed from this
     * area's state: for CrmRoutes.classList to merge into each row it returns.
     */
    static JsonObject classListFields(State state, JsonObject clazz) {
        return new StudentRoutes(state).classListFieldsOf(clazz);
    }

    private JsonObject classListFieldsOf(JsonObject clazz) {
        int classId = clazz.get("class_id").getAsInt();
        List<JsonObject> students = activeStudents(classId);
        int stuNum = students.size();
        int renew1 = 0, renew2 = 0, retain = 0, retainRenew = 0, transformed = 0;
        double mornread = 0;
        for (JsonObject member : students) {
            renew1 += num(member, "is_renew_1") == 1 ? 1 : 0;
            renew2 += num(member, "is_renew_2") == 1 ? 1 : 0;
            if (num(member, "is_mid") == 0) {
                retain++;
                retainRenew += num(member, "is_renew_1") == 1 ? 1 : 0;
            }
            transformed += member.has("transform_ratio") && member.get("transform_ratio").getAsDouble() > 0 ? 1 : 0;
            mornread += metrics(classId, member.get("stu_id").getAsInt()).mornreadRate();
        }
        int returnNum = moves(classId, 3).size();
        JsonObject fields = new JsonObject();
        fields.addProperty("all_stu_num", String.valueOf(stuNum));
        fields.addProperty("renew_1_num", renew1);
        fields.addProperty("renew_2_num", renew2);
        fields.addProperty("renew_1_rate", ratio(renew1, stuNum));
        fields.addProperty("renew_2_rate", ratio(renew2, stuNum));
        fields.addProperty("return_num", returnNum);
        fields.addProperty("return_rate", ratio(returnNum, stuNum + returnNum));
        fields.addProperty("retain_num", retain);
        fields.addProperty("retain_rate", ratio(retainRenew, retain));
        fields.addProperty("transform_ration", ratio(transformed, stuNum));
        fields.addProperty("mornread_rate", round(stuNum == 0 ? 0 : mornread / stuNum));
        JsonObject plan = clazz.has("plan_id") ? plan(classId, clazz.get("plan_id").getAsInt()) : null;
        if (plan != null) {
            JsonObject figures = planRow(plan);
            fields.addProperty("plan_name", str(plan, "plan_name"));
            fields.add("homework_commit_num", figures.get("homework_commit_num"));
            fields.add("homework_commit_rate", figures.get("homework_commit_rate"));
            fields.add("homework_revisal_num", figures.get("homework_revisal_num"));
            fields.add("homework_revisal_rate", figures.get("homework_revisal_rate"));
            fields.addProperty("keqing_publish", num(plan, "mustdo_status") == 1 ? 1 : 0);
        }
        return fields;
    }

    // ---------------------------------------------------------------- students of a class (3)

    /** The active students of the class, filtered by the drawer's tokens, sorted and paged. */
    private Object classStudents(StubServer.Request request) {
        JsonObject account = account(request.form);
        JsonObject clazz = ownClass(account, intParam(request.form, "class_id"));
        int classId = clazz.get("class_id").getAsInt();
        List<Set<String>> filter = filterGroups(request.form.getOrDefault("filter", ""), STU_FILTER_GROUPS);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject member : activeStudents(classId)) {
            JsonObject row = stuRow(account, clazz, member);
            if (matchesAll(filter, token -> stuFilter(token, row))) {
                for (String extra : FILTER_ONLY) {
                    row.remove(extra);
                }
                rows.add(row);
            }
        }
        sortRows(rows, request.form.get("sort"), "create_time", "finish_rate", "mornread_finish_rate",
                "keqing_finish_rate", "stu_id");
        return pagedAnswer(rows, request.form);
    }

    private JsonObject stuRow(JsonObject account, JsonObject clazz, JsonObject member) {
        int classId = clazz.get("class_id").getAsInt();
        int stuId = member.get("stu_id").getAsInt();
        JsonObject student = student(stuId);
        Metrics m = metrics(classId, stuId);
        JsonObject row = new JsonObject();
        row.addProperty("stu_id", stuId);
        row.addProperty("class_id", classId);
        row.addProperty("stu_name", str(student, "stu_name"));
        row.addProperty("stu_phone", mask(firstPhone(student)));
        row.addProperty("create_time", num(member, "create_time"));
        row.addProperty("is_new", num(member, "is_new"));
        row.addProperty("new_note", num(member, "new_note"));
        row.addProperty("is_mid", num(member, "is_mid"));
        row.addProperty("is_wechat", num(member, "is_wechat"));
        row.addProperty("is_renew_1", num(member, "is_renew_1"));
        row.addProperty("renew_1_ans", renewAnswer(num(member, "is_renew_1"), "一期"));
        row.addProperty("is_renew_2", num(member, "is_renew_2"));
        row.addProperty("renew_2_ans", renewAnswer(num(member, "is_renew_2"), "二期"));
        row.addProperty("short_class_type", num(clazz, "short_class_type"));
        row.addProperty("transform_ratio", member.has("transform_ratio") ? member.get("transform_ratio").getAsDouble() : 0);
        row.addProperty("finish_rate", ratio(m.finished, m.started));
        row.addProperty("unwatch_num", m.started - m.finished);
        row.addProperty("live_need", m.started);
        row.addProperty("live_num", m.live);
        row.addProperty("live_rate", ratio(m.live, m.started));
        row.addProperty("interact_join_rate", round(m.avg(m.interactJoin)));
        row.addProperty("interact_status", classFlag(classId, "interact_status"));
        row.addProperty("interact_right_rate", round(m.avg(m.interactRight)));
        row.addProperty("pretest_status", classFlag(classId, "pretest_status"));
        row.addProperty("pretest_right_rate", round(m.avg(m.pretestRight)));
        row.addProperty("homework_status", classHomeworkStatus(classId));
        row.addProperty("homework_finish_num", m.hwDone);
        row.addProperty("homework_finish_rate", ratio(m.hwDone, m.hwPlans));
        row.addProperty("homework_right_rate", round(m.hwScored == 0 ? 0 : m.hwScore / m.hwScored / 100));
        row.addProperty("compos_status", classComposStatus(classId));
        row.addProperty("compos_right_rate", round(m.composScored == 0 ? 0 : m.composScore / m.composScored / 100));
        row.addProperty("keqing_status", classHasKeqing(classId) ? 1 : 0);
        row.addProperty("keqing_finish_rate", ratio(m.kqDone, m.kqPlans));
        row.addProperty("mornread_finish_num", m.mornDone);
        row.addProperty("mornread_finish_need", m.mornNeed);
        row.addProperty("mornread_finish_rate", m.mornreadRate());
        row.addProperty("plan_list", m.uncommitPlans.toString());
        String note = str(student, "note");
        row.addProperty("note", note);
        row.addProperty("note_num", note.isEmpty() ? 0 : 1);
        row.addProperty("note_status", note.isEmpty() ? 0 : 1);
        row.addProperty("tag", String.join(",", tagNames(stuId)));
        row.addProperty("is_disturb", disturbed(stuId) ? 1 : 0);
        row.addProperty("call_sid", lastCallSid(account, stuId));
        // For the filters only; removed before the row is sent.
        row.addProperty("homework_uncommit_num", m.hwUncommit);
        row.addProperty("homework_unrevisal_num", m.hwUnrevisal);
        row.addProperty("keqing_uncommit_num", m.kqUncommit);
        row.addProperty("keqing_unrevise_num", m.kqUnrevise);
        row.addProperty("keqing_plans", m.kqPlans);
        row.addProperty("homework_plans", m.hwPlans);
        return row;
    }

    private static boolean stuFilter(String token, JsonObject row) {
        switch (token) {
            case "renew_1":
                return num(row, "is_renew_1") == 0;
            case "renew_2":
                return num(row, "is_renew_2") == 0;
            case "hw_finish":
                return num(row, "homework_plans") > 0 && num(row, "homework_uncommit_num") == 0
                        && num(row, "homework_unrevisal_num") == 0;
            case "hw_uncommit":
                return num(row, "homework_uncommit_num") > 0;
            case "hw_unrevisal":
                return num(row, "homework_unrevisal_num") > 0;
            case "hw_mid_uncommit":
                return num(row, "is_mid") == 1 && num(row, "homework_uncommit_num") > 0;
            case "is_sch_new":
                return num(row, "is_new") == 1 && num(row, "new_note") == 3;
            case "is_sub_new":
                return num(row, "is_new") == 1 && num(row, "new_note") == 2;
            case "is_tea_new":
                return num(row, "is_new") == 1 && num(row, "new_note") == 1;
            case "stu_mid":
                return num(row, "is_mid") == 1;
            case "mornread_finish":
                return num(row, "mornread_finish_need") > 0
                        && num(row, "mornread_finish_num") == num(row, "mornread_finish_need");
            case "mornread_uncommit":
                return num(row, "mornread_finish_num") < num(row, "mornread_finish_need");
            case "wechat_yes":
                return num(row, "is_wechat") == 1;
            case "wechat_no":
                return num(row, "is_wechat") != 1;
            case "full_finish_rate":
                return num(row, "live_need") > 0 && row.get("finish_rate").getAsDouble() >= 1;
            case "un_finish_rate":
                return row.get("finish_rate").getAsDouble() < 1;
            case "transformratio_zero":
                return row.get("transform_ratio").getAsDouble() == 0;
            case "full_finish_keqing":
                return num(row, "keqing_plans") > 0 && num(row, "keqing_uncommit_num") == 0
                        && num(row, "keqing_unrevise_num") == 0;
            case "un_commit_keqing":
                return num(row, "keqing_uncommit_num") > 0;
            case "un_revise_keqing":
                return num(row, "keqing_unrevise_num") > 0;
            case "mid_buy_keqing":
                return num(row, "is_mid") == 1 && num(row, "keqing_uncommit_num") > 0;
            default:
                throw new IllegalStateException(token);
        }
    }

    // ---------------------------------------------------------------- moved in / out / refunded (31-33)

    /** Type 1 moved in, 2 moved out, 3 refunded: one row per move of the class, by time_stamp. */
    private Object movedStudents(StubServer.Request request, int type) {
        JsonObject account = account(request.form);
        JsonObject clazz = ownClass(account, intParam(request.form, "class_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject move : moves(clazz.get("class_id").getAsInt(), type)) {
            int stuId = move.get("stu_id").getAsInt();
            JsonObject student = student(stuId);
            JsonObject row = new JsonObject();
            row.addProperty("stu_id", stuId);
            row.addProperty("class_id", clazz.get("class_id").getAsInt());
            row.addProperty("type", type);
            row.addProperty("stu_name", str(student, "stu_name"));
            row.addProperty("stu_phone", mask(firstPhone(student)));
            if (type != 3) {
                int other = num(move, "other_class_id");
                JsonObject otherClass = clazz(other);
                row.addProperty("other_class_id", other);
                row.addProperty("other_class_name", otherClass != null ? str(otherClass, "class_name")
                        : str(move, "other_class_name"));
            }
            row.addProperty("own_plan_num", num(move, "own_plan_num"));
            long time = move.get("time_stamp").getAsLong();
            row.addProperty("time_stamp", time);
            row.addProperty("time_format", MINUTES.format(Instant.ofEpochSecond(time).atZone(ZONE)));
            row.addProperty("reason", str(move, "reason"));
            rows.add(row);
        }
        sortRows(rows, request.form.get("sort"), "time_stamp", "stu_id");
        return pagedAnswer(rows, request.form);
    }

    // ---------------------------------------------------------------- search (4)

    /** The teacher's active class students whose name contains stu_name or a phone contains stu_phone. */
    private Object searchStudents(StubServer.Request request) {
        JsonObject account = account(request.form);
        checkCounselor(account, request.form.get("counselor_id"));
        String name = request.form.getOrDefault("stu_name", "").trim();
        String phone = request.form.getOrDefault("stu_phone", "").trim();
        if (name.isEmpty() && phone.isEmpty()) {
            throw new Refusal("请输入学员姓名或手机号");
        }
        if (!phone.isEmpty() && !phone.matches("\\d{5,11}")) {
            throw new Refusal("数字搜索需要5-11位数");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject clazz : rows("classes")) {
            if (clazz.get("teacher_id").getAsInt() != teacherId(account)) {
                continue;
            }
            int classId = clazz.get("class_id").getAsInt();
            for (JsonObject member : activeStudents(classId)) {
                JsonObject student = student(member.get("stu_id").getAsInt());
                boolean match = !name.isEmpty() ? str(student, "stu_name").contains(name)
                        : phones(student).stream().anyMatch(p -> p.contains(phone));
                if (match) {
                    JsonObject row = new JsonObject();
                    row.addProperty("stu_id", student.get("stu_id").getAsInt());
                    row.addProperty("stu_name", str(student, "stu_name"));
                    row.addProperty("class_id", classId);
                    row.addProperty("class_name", str(clazz, "class_name"));
                    rows.add(row);
                }
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("stu_id").getAsInt())
                .thenComparingInt(r -> r.get("class_id").getAsInt()));
        return listAnswer(page(rows, request.form), -1);
    }

    // ---------------------------------------------------------------- renames (5, 62)

    private Object renameStudent(StubServer.Request request) {
        JsonObject account = account(request.form);
        JsonObject student = ownStudent(account, intParam(request.form, "stu_id"));
        String name = request.form.getOrDefault("stu_name", "").trim();
        if (name.isEmpty()) {
            throw new Refusal("学员姓名不能为空");
        }
        if (name.length() > 20) {
            throw new Refusal("学员姓名不能超过20个字符");
        }
        student.addProperty("stu_name", name);
        return ok();
    }

    private Object renameClass(StubServer.Request request) {
        JsonObject account = account(request.form);
        JsonObject clazz = ownClass(account, intParam(request.form, "class_id"));
        String alias = request.form.getOrDefault("class_alias", "").trim();
        if (alias.isEmpty()) {
            throw new Refusal("班级名称不能为空");
        }
        if (alias.length() > 30) {
            throw new Refusal("班级名称不超过30个字符");
        }
        clazz.addProperty("class_name", alias);
        clazz.addProperty("class_alias", alias);
        return ok();
    }

    // ---------------------------------------------------------------- plans (14) and a plan's students (30)

    /** The class's plans by plan_num, or only plan_id's when it is sent; paged when offset is sent. */
    private Object planList(StubServer.Request request) {
        JsonObject account = account(request.form);
        JsonObject clazz = ownClass(account, intParam(request.form, "class_id"));
        String planId = request.form.get("plan_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject plan : plans(clazz.get("class_id").getAsInt())) {
            if (planId == null || planId.equals(plan.get("plan_id").getAsString())) {
                rows.add(planRow(plan));
            }
        }
        return pagedAnswer(rows, request.form);
    }

    private JsonObject planRow(JsonObject plan) {
        int classId = plan.get("class_id").getAsInt();
        List<JsonObject> students = activeStudents(classId);
        int all = students.size();
        int finished = 0, hwCommit = 0, hwRevisal = 0, compos = 0, paper = 0, book = 0, keqing = 0, morn = 0;
        double join = 0, right = 0;
        for (JsonObject member : students) {
            JsonObject rec = record(plan, member.get("stu_id").getAsInt());
            finished += num(rec, "is_finish") == 1 ? 1 : 0;
            int hw = num(rec, "homework_status");
            hwCommit += hw != 0 && hw != 8 ? 1 : 0;
            hwRevisal += num(rec, "homework_revisal_num") > 0 ? 1 : 0;
            int co = num(rec, "compos_status");
            compos += co != 0 && co != 8 ? 1 : 0;
            paper += num(rec, "paper_status") == 2 ? 1 : 0;
            book += num(rec, "book_status") == 2 ? 1 : 0;
            keqing += keqingDone(num(rec, "mustdo_status")) ? 1 : 0;
            morn += num(rec, "mornread_status") == 2 ? 1 : 0;
            join += rec.get("interact_join_rate").getAsDouble();
            right += rec.get("interact_right_rate").getAsDouble();
        }
        JsonObject row = new JsonObject();
        row.addProperty("class_id", classId);
        row.addProperty("plan_id", plan.get("plan_id").getAsInt());
        row.addProperty("plan_name", str(plan, "plan_name"));
        row.addProperty("plan_num", num(plan, "plan_num"));
        row.addProperty("is_now", num(plan, "is_now"));
        row.addProperty("all_stu_num", all);
        row.addProperty("finish_num", finished);
        row.addProperty("finish_rate", ratio(finished, all));
        row.addProperty("interact_status", num(plan, "interact_status"));
        row.addProperty("interact_join_rate", round(all == 0 ? 0 : join / all));
        row.addProperty("interact_right_rate", round(all == 0 ? 0 : right / all));
        row.addProperty("homework_status", num(plan, "homework_status"));
        row.addProperty("homework_commit_num", hwCommit);
        row.addProperty("homework_commit_rate", ratio(hwCommit, all));
        row.addProperty("homework_revisal_num", hwRevisal);
        row.addProperty("homework_revisal_rate", ratio(hwRevisal, all));
        row.addProperty("compos_status", num(plan, "compos_status"));
        row.addProperty("compos_commit_num", compos);
        row.addProperty("compos_commit_rate", ratio(compos, all));
        row.addProperty("paper_status", num(plan, "paper_status"));
        row.addProperty("paper_num", paper);
        row.addProperty("paper_rate", ratio(paper, all));
        row.addProperty("book_status", num(plan, "book_status"));
        row.addProperty("book_num", book);
        row.addProperty("book_rate", ratio(book, all));
        row.addProperty("mustdo_status", num(plan, "mustdo_status"));
        row.addProperty("keqing_finish_num", keqing);
        row.addProperty("keqing_finish_rate", ratio(keqing, all));
        row.addProperty("mornread_is_have", num(plan, "mornread_is_have"));
        row.addProperty("mornread_finish_num", morn);
        row.addProperty("mornread_finish_rate", ratio(morn, all));
        return row;
    }

    /** The class's active students with their record for the plan, filtered, sorted and paged. */
    private Object planStudents(StubServer.Request request) {
        JsonObject account = account(request.form);
        JsonObject clazz = ownClass(account, intParam(request.form, "class_id"));
        int classId = clazz.get("class_id").getAsInt();
        JsonObject plan = plan(classId, intParam(request.form, "plan_id"));
        if (plan == null) {
            throw new Refusal("该班级没有这个讲次");
        }
        List<Set<String>> filter = filterGroups(request.form.getOrDefault("filter", ""), PLAN_FILTER_GROUPS);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject member : activeStudents(classId)) {
            int stuId = member.get("stu_id").getAsInt();
            JsonObject rec = record(plan, stuId);
            if (!matchesAll(filter, token -> planFilter(token, rec))) {
                continue;
            }
            JsonObject student = student(stuId);
            JsonObject row = recordFields(rec, RECORD_FIELDS);
            row.addProperty("stu_id", stuId);
            row.addProperty("class_id", classId);
            row.addProperty("plan_id", plan.get("plan_id").getAsInt());
            row.addProperty("stu_name", str(student, "stu_name"));
            row.addProperty("stu_phone", mask(firstPhone(student)));
            row.addProperty("create_time", num(member, "create_time"));
            row.addProperty("order_num", num(member, "order_num"));
            row.addProperty("is_disturb", disturbed(stuId) ? 1 : 0);
            row.addProperty("tag", String.join(",", tagNames(stuId)));
            rows.add(row);
        }
        sortRows(rows, request.form.get("sort"), "create_time", "stu_id");
        return pagedAnswer(rows, request.form);
    }

    private static boolean planFilter(String token, JsonObject rec) {
        switch (token) {
            case "hw_uncommit":
                return num(rec, "homework_status") == 0;
            case "hw_unrevisal":
                return num(rec, "homework_status") == 2;
            case "live_work":
                return num(rec, "work_status") == 1;
            case "live_unwork":
                return num(rec, "work_status") == 2;
            case "live_vacation":
                return num(rec, "work_status") == 3;
            case "live_tmpout":
                return num(rec, "work_status") == 4;
            case "live_unstart":
                return num(rec, "work_status") == 5;
            case "mornread_finish":
                return num(rec, "mornread_status") == 2;
            case "mornread_uncommit":
                return num(rec, "mornread_status") == 1;
            case "is_finish":
                return num(rec, "is_finish") == 1;
            case "is_unfinish":
                return num(rec, "is_finish") == 0;
            case "un_commit_keqing":
                return num(rec, "mustdo_status") == 0;
            case "un_revise_keqing":
                return num(rec, "mustdo_status") == 2;
            default:
                throw new IllegalStateException(token);
        }
    }

    // ---------------------------------------------------------------- student detail

    /** Info (34): names, masked phones, note and this teacher's tags on the student. */
    private Object studentInfo(StubServer.Request request) {
        JsonObject account = account(request.form);
        JsonObject student = ownStudent(account, intParam(request.form, "stu_id"));
        int stuId = student.get("stu_id").getAsInt();
        JsonObject row = new JsonObject();
        row.addProperty("stu_id", stuId);
        row.addProperty("stu_name", str(student, "stu_name"));
        row.addProperty("nick_name", str(student, "nick_name"));
        row.addProperty("user_name", str(student, "user_name"));
        JsonArray masked = new JsonArray();
        for (JsonElement phone : student.getAsJsonArray("phones")) {
            masked.add(mask(phone.getAsString()));
        }
        row.addProperty("stu_phone", masked.toString());
        row.addProperty("default_phone", mask(str(student, "default_phone")));
        row.addProperty("address", str(student, "address"));
        row.addProperty("note", str(student, "note"));
        JsonArray tags = new JsonArray();
        for (JsonObject tag : rows("student_tags")) {
            if (tag.get("stu_id").getAsInt() == stuId && tag.get("counselor_id").getAsInt() == teacherId(account)) {
                JsonObject kind = disturbTag(tag.get("tag_id").getAsInt());
                JsonObject item = new JsonObject();
                item.addProperty("id", tag.get("id").getAsInt());
                item.addProperty("tag_id", kind.get("tag_id").getAsInt());
                item.addProperty("tag_type", kind.get("tag_type").getAsInt());
                item.addProperty("tag_name", str(kind, "tag_name"));
                item.addProperty("is_desc", num(kind, "is_desc"));
                item.addProperty("status", 1);
                tags.add(item);
            }
        }
        row.add("tag", tags);
        JsonArray list = new JsonArray();
        list.add(row);
        return listAnswer(list, -1);
    }

    /** Real phone (82): channel 1 the default phone, channel 2 the first other phone. */
    private Object studentPhone(StubServer.Request request) {
        JsonObject params = request.params();
        JsonObject account = state.accountByApiKey(params.has("apiKey") ? params.get("apiKey").getAsString() : null);
        if (!params.has("stu_id") || !params.has("channel")) {
            throw new StubServer.Reply(400, "stu_id and channel are required");
        }
        JsonObject student = ownStudent(account, params.get("stu_id").getAsInt());
        String phone = phoneByChannel(student, params.get("channel").getAsInt());
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        return ok(data);
    }

    private String phoneByChannel(JsonObject student, int channel) {
        String phone;
        if (channel == 1) {
            phone = str(student, "default_phone");
        } else if (channel == 2) {
            List<String> phones = new ArrayList<>();
            for (JsonElement element : student.getAsJsonArray("phones")) {
                phones.add(element.getAsString());
            }
            phone = phones.isEmpty() ? "" : phones.get(0);
        } else {
            throw new Refusal("未知的号码渠道: " + channel);
        }
        if (phone.isEmpty()) {
            throw new Refusal("该学员没有这个号码");
        }
        return phone;
    }

    /** The student's classes (44): every class it was ever in, active ones first, paged. */
    private Object studentClasses(StubServer.Request request) {
        JsonObject account = account(request.form);
        int stuId = ownStudent(account, intParam(request.form, "stu_id")).get("stu_id").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject member : rows("class_students")) {
            if (member.get("stu_id").getAsInt() != stuId) {
                continue;
            }
            int classId = member.get("class_id").getAsInt();
            JsonObject clazz = clazz(classId);
            if (clazz == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("class_id", classId);
            row.addProperty("class_name", str(clazz, "class_name"));
            row.addProperty("course_id", num(clazz, "course_id"));
            row.addProperty("status", active(classId, stuId) ? 1 : 0);
            row.addProperty("is_renew_1", num(member, "is_renew_1"));
            row.addProperty("renew_1_ans", renewAnswer(num(member, "is_renew_1"), "一期"));
            row.addProperty("is_renew_2", num(member, "is_renew_2"));
            row.addProperty("renew_2_ans", renewAnswer(num(member, "is_renew_2"), "二期"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> -r.get("status").getAsInt())
                .thenComparingInt(r -> r.get("class_id").getAsInt()));
        return pagedAnswer(rows, request.form);
    }

    /** Statistics of the student in one class (45); empty when the student was never in it. */
    private Object studentStatistic(StubServer.Request request) {
        JsonObject account = account(request.form);
        int stuId = ownStudent(account, intParam(request.form, "stu_id")).get("stu_id").getAsInt();
        int classId = intParam(request.form, "class_id");
        JsonArray list = new JsonArray();
        JsonObject clazz = clazz(classId);
        if (clazz != null && membership(classId, stuId) != null) {
            Metrics m = metrics(classId, stuId);
            JsonObject row = new JsonObject();
            row.addProperty("stu_id", stuId);
            row.addProperty("class_name", str(clazz, "class_name"));
            row.addProperty("not_finish_num", m.started - m.finished);
            row.addProperty("unlive_num", m.unlive);
            row.addProperty("unwatch_num", m.started - m.finished);
            row.addProperty("interact_join_rate", round(m.avg(m.interactJoin)));
            row.addProperty("interact_status", classFlag(classId, "interact_status"));
            row.addProperty("interact_right_rate", round(m.avg(m.interactRight)));
            row.addProperty("pretest_status", classFlag(classId, "pretest_status"));
            row.addProperty("pretest_right_rate", round(m.avg(m.pretestRight)));
            row.addProperty("homework_status", classHomeworkStatus(classId));
            row.addProperty("homework_uncommit_num", m.hwUncommit);
            row.addProperty("homework_unrevisal_num", m.hwUnrevisal);
            row.addProperty("homework_right_rate", round(m.hwScored == 0 ? 0 : m.hwScore / m.hwScored / 100));
            row.addProperty("compos_status", classComposStatus(classId));
            row.addProperty("compos_uncommit_num", m.composUncommit);
            row.addProperty("compos_right_rate", round(m.composScored == 0 ? 0 : m.composScore / m.composScored / 100));
            row.addProperty("paper_status", classFlag(classId, "paper_status"));
            row.addProperty("paper_unfinish_num", m.paperUnfinish);
            row.addProperty("book_status", classFlag(classId, "book_status"));
            row.addProperty("book_unfinish_num", m.bookUnfinish);
            row.addProperty("mornread_is_have", num(clazz, "mornread_is_have"));
            row.addProperty("mornread_finish_num", m.mornDone);
            row.addProperty("mornread_finish_need", m.mornNeed);
            row.addProperty("mornread_finish_rate", m.mornreadRate());
            row.addProperty("mornread_avg_score", m.mornDone == 0 ? 0 : (int) Math.round(m.mornScore / m.mornDone));
            row.addProperty("keqing_publish", classHasKeqing(classId) ? 1 : 0);
            row.addProperty("keqing_uncommit_num", m.kqUncommit);
            row.addProperty("keqing_uncorrect_num", m.kqUncorrect);
            list.add(row);
        }
        return listAnswer(list, -1);
    }

    /** The student's record for every plan of the class (37), by plan_num. */
    private Object planTable(StubServer.Request request) {
        JsonObject account = account(request.form);
        int stuId = ownStudent(account, intParam(request.form, "stu_id")).get("stu_id").getAsInt();
        int classId = intParam(request.form, "class_id");
        JsonObject member = membership(classId, stuId);
        if (clazz(classId) == null || member == null) {
            throw new Refusal("该学员不在这个班级");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject plan : plans(classId)) {
            JsonObject rec = record(plan, stuId);
            JsonObject row = recordFields(rec, RECORD_FIELDS);
            row.addProperty("plan_id", plan.get("plan_id").getAsInt());
            row.addProperty("plan_name", str(plan, "plan_name"));
            row.addProperty("order_num", num(member, "order_num"));
            row.addProperty("is_reback", num(rec, "is_finish") == 1 && num(rec, "work_status") == 2 ? 1 : 0);
            row.addProperty("interact_status", num(plan, "interact_status"));
            row.addProperty("interact_right_rate", rec.get("interact_right_rate").getAsDouble());
            row.addProperty("interact_join_rate", rec.get("interact_join_rate").getAsDouble());
            row.addProperty("pretest_status", num(plan, "pretest_status"));
            row.addProperty("pretest_right_rate", rec.get("pretest_right_rate").getAsDouble());
            row.addProperty("homework_revisal_num", num(rec, "homework_revisal_num"));
            rows.add(row);
        }
        return listAnswer(page(rows, request.form), -1);
    }

    /** The student's learning in one plan (48): the record with homework, objective and keqing detail. */
    private Object learnInfo(StubServer.Request request) {
        JsonObject account = account(request.form);
        int stuId = ownStudent(account, intParam(request.form, "stu_id")).get("stu_id").getAsInt();
        int classId = intParam(request.form, "class_id");
        JsonObject plan = plan(classId, intParam(request.form, "plan_id"));
        if (plan == null || membership(classId, stuId) == null) {
            throw new Refusal("没有该学员这一讲的学习信息");
        }
        JsonObject rec = record(plan, stuId);
        JsonObject row = recordFields(rec, LEARN_FIELDS);
        row.addProperty("unionKey", stuId + "" + classId + plan.get("plan_id").getAsInt());
        row.addProperty("class_id", classId);
        row.addProperty("plan_id", plan.get("plan_id").getAsInt());
        row.addProperty("stu_id", stuId);
        row.addProperty("online_time", num(rec, "online_time"));
        row.addProperty("interact_status", num(plan, "interact_status"));
        row.addProperty("interact_score", rec.get("interact_score").getAsDouble());
        row.addProperty("interact_right_rate", rec.get("interact_right_rate").getAsDouble());
        row.addProperty("homework_revisal_num", num(rec, "homework_revisal_num"));
        row.addProperty("is_reback", num(rec, "is_finish") == 1 && num(rec, "work_status") == 2 ? 1 : 0);
        JsonArray objective = rec.getAsJsonArray("objective");
        row.addProperty("objective", objective.toString());
        row.addProperty("objective_status", objective.size() > 0 ? 1 : 0);
        row.addProperty("objective_score", str(rec, "objective_score"));
        row.addProperty("homework_comment", str(rec, "homework_comment"));
        row.addProperty("homework_image", str(rec, "homework_image"));
        row.addProperty("homework_audio", str(rec, "homework_audio"));
        JsonObject keqing = new JsonObject();
        keqing.addProperty("mustdo_status", num(rec, "mustdo_status"));
        if (num(rec, "mustdo_status") != -1) {
            JsonObject question = new JsonObject();
            question.addProperty("mustdo_grade", str(rec, "mustdo_grade"));
            question.add("mustdo_objective_array", rec.getAsJsonArray("mustdo_objective"));
            keqing.add("mustdo_question", question);
        }
        row.addProperty("keqing", keqing.toString());
        JsonArray list = new JsonArray();
        list.add(row);
        return listAnswer(list, -1);
    }

    /**
     * Study report (47). The app sends no apiKey here: the student is known by stu_cou_id (the
     * order_num of its class membership), which must belong to course_id; a report exists once the
     * student attended or finished the plan.
     */
    private Object studyReport(StubServer.Request request) {
        int stuId = intParam(request.form, "stu_id");
        int planId = intParam(request.form, "plan_id");
        int courseId = intParam(request.form, "course_id");
        int order = intParam(request.form, "stu_cou_id");
        JsonObject member = null;
        for (JsonObject row : rows("class_students")) {
            if (row.get("stu_id").getAsInt() == stuId && num(row, "order_num") == order) {
                member = row;
            }
        }
        JsonObject clazz = member == null ? null : clazz(member.get("class_id").getAsInt());
        if (clazz == null || num(clazz, "course_id") != courseId) {
            throw new Refusal("学员课程信息不匹配");
        }
        JsonObject plan = plan(clazz.get("class_id").getAsInt(), planId);
        if (plan == null) {
            throw new Refusal("该课程没有这个讲次");
        }
        JsonObject rec = record(plan, stuId);
        if (num(rec, "is_finish") != 1 && num(rec, "work_status") != 1) {
            throw new Refusal("该讲次暂无学习报告");
        }
        JsonObject data = new JsonObject();
        data.addProperty("report_url", "https://report.example/stureport?stu_id=" + stuId + "&plan_id=" + planId
                + "&stu_cou_id=" + order);
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", 1);
        answer.add("data", data);
        return answer;
    }

    // ---------------------------------------------------------------- note (49, 51)

    private Object saveNote(StubServer.Request request) {
        JsonObject account = account(request.form);
        JsonObject student = ownStudent(account, intParam(request.form, "stu_id"));
        String note = request.form.getOrDefault("note", "");
        if (note.trim().isEmpty()) {
            throw new Refusal("备注不能为空");
        }
        if (note.length() > 500) {
            throw new Refusal("备注不能超过500字");
        }
        student.addProperty("note", note);
        return ok();
    }

    private Object deleteNote(StubServer.Request request) {
        JsonObject account = account(request.form);
        JsonObject student = ownStudent(account, intParam(request.form, "stu_id"));
        student.addProperty("note", "");
        return ok();
    }

    // ---------------------------------------------------------------- do-not-disturb tags (106-109)

    private Object tagList(StubServer.Request request) {
        account(request.form);
        JsonArray tags = new JsonArray();
        List<JsonObject> kinds = new ArrayList<>(rows("disturb_tags"));
        kinds.sort(Comparator.comparingInt(t -> t.get("tag_id").getAsInt()));
        for (JsonObject kind : kinds) {
            tags.add(tagFields(kind));
        }
        return ok(tags);
    }

    private Object tagDetail(StubServer.Request request) {
        account(request.form);
        JsonObject kind = disturbTag(intParam(request.form, "tag_id"));
        if (kind == null || num(kind, "tag_type") != intParam(request.form, "tag_type")) {
            throw new Refusal("标签不存在");
        }
        return ok(tagFields(kind));
    }

    private static JsonObject tagFields(JsonObject kind) {
        JsonObject tag = new JsonObject();
        tag.addProperty("tag_id", kind.get("tag_id").getAsInt());
        tag.addProperty("tag_type", kind.get("tag_type").getAsInt());
        tag.addProperty("tag_name", str(kind, "tag_name"));
        tag.addProperty("tag_desc", str(kind, "tag_desc"));
        tag.addProperty("is_desc", num(kind, "is_desc"));
        return tag;
    }

    /** Each tag's status: 1 keeps or adds this teacher's tag on the student, 2 removes it, 0 leaves it. */
    private Object saveTags(StubServer.Request request) {
        JsonObject account = account(request.form);
        checkCounselor(account, request.form.get("counselor_id"));
        int stuId = ownStudent(account, intParam(request.form, "stu_id")).get("stu_id").getAsInt();
        JsonArray tags;
        try {
            tags = new JsonParser().parse(request.form.getOrDefault("tag", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.Reply(400, "tag must be a JSON array");
        }
        for (JsonElement element : tags) {
            if (disturbTag(element.getAsJsonObject().get("tag_id").getAsInt()) == null) {
                throw new Refusal("标签不存在: " + element.getAsJsonObject().get("tag_id"));
            }
        }
        JsonArray stored = list("student_tags");
        for (JsonElement element : tags) {
            JsonObject tag = element.getAsJsonObject();
            int tagId = tag.get("tag_id").getAsInt();
            int status = tag.get("status").getAsInt();
            JsonObject existing = null;
            for (JsonElement row : stored) {
                JsonObject object = row.getAsJsonObject();
                if (object.get("stu_id").getAsInt() == stuId && object.get("counselor_id").getAsInt() == teacherId(account)
                        && object.get("tag_id").getAsInt() == tagId) {
                    existing = object;
                }
            }
            if (status == 1 && existing == null) {
                JsonObject row = new JsonObject();
                row.addProperty("id", nextId(stored, "id"));
                row.addProperty("stu_id", stuId);
                row.addProperty("counselor_id", teacherId(account));
                row.addProperty("tag_id", tagId);
                stored.add(row);
            } else if (status == 2 && existing != null) {
                stored.remove(existing);
            }
        }
        return ok();
    }

    /** For the call dialog (109): calls to the student today, whether this teacher tagged it, how many others did. */
    private Object disturbCounts(StubServer.Request request) {
        JsonObject account = account(request.form);
        checkCounselor(account, request.form.get("counselor_id"));
        int stuId = ownStudent(account, intParam(request.form, "stu_id")).get("stu_id").getAsInt();
        String today = LocalDate.now(ZONE).toString();
        int calls = 0;
        for (JsonObject call : rows("calls")) {
            if (call.get("stu_id").getAsInt() == stuId && str(call, "time").startsWith(today)) {
                calls++;
            }
        }
        boolean mine = false;
        Set<Integer> others = new LinkedHashSet<>();
        for (JsonObject tag : rows("student_tags")) {
            if (tag.get("stu_id").getAsInt() == stuId) {
                int counselor = tag.get("counselor_id").getAsInt();
                if (counselor == teacherId(account)) {
                    mine = true;
                } else {
                    others.add(counselor);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("call", calls);
        data.addProperty("is_disturb", mine ? 1 : 0);
        data.addProperty("other", others.size());
        return ok(data);
    }

    // ---------------------------------------------------------------- purchases (35)

    /**
     * Filter tokens: counselor_myself (this teacher is the course's counselor), status_valid,
     * status_invalid; others are ignored.
     */
    private Object purchases(StubServer.Request request) {
        JsonObject account = account(request.form);
        int stuId = ownStudent(account, intParam(request.form, "stu_id")).get("stu_id").getAsInt();
        Set<String> filter = new LinkedHashSet<>();
        for (String token : request.form.getOrDefault("filter", "").split(",")) {
            if (!token.trim().isEmpty()) {
                filter.add(token.trim());
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject purchase : rows("purchases")) {
            if (purchase.get("stu_id").getAsInt() != stuId
                    || filter.contains("counselor_myself") && num(purchase, "counselor_id") != teacherId(account)
                    || filter.contains("status_valid") && num(purchase, "course_status") != 1
                    || filter.contains("status_invalid") && num(purchase, "course_status") == 1) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("course_id", purchase.get("course_id").getAsInt());
            row.addProperty("course_name", str(purchase, "course_name"));
            row.addProperty("course_status", num(purchase, "course_status"));
            row.addProperty("teacher_name", str(purchase, "teacher_name"));
            row.addProperty("counselor_name", str(purchase, "counselor_name"));
            row.addProperty("class_time", str(purchase, "class_time"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> -r.get("course_status").getAsInt())
                .thenComparingInt(r -> r.get("course_id").getAsInt()));
        return pagedAnswer(rows, request.form);
    }

    // ---------------------------------------------------------------- leave (46, 50)

    /** Every plan of the class: is_enable while it has not started, is_vacation while a leave row exists. */
    private Object leavePlans(StubServer.Request request) {
        JsonObject account = account(request.form);
        int stuId = ownStudent(account, intParam(request.form, "stu_id")).get("stu_id").getAsInt();
        int classId = intParam(request.form, "class_id");
        if (clazz(classId) == null || !active(classId, stuId)) {
            throw new Refusal("该学员不在这个班级");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject plan : plans(classId)) {
            JsonObject row = new JsonObject();
            row.addProperty("plan_id", plan.get("plan_id").getAsInt());
            row.addProperty("plan_name", str(plan, "plan_name"));
            row.addProperty("plan_num", num(plan, "plan_num"));
            row.addProperty("is_vacation", leave(classId, stuId, plan.get("plan_id").getAsInt()) != null ? 1 : 0);
            row.addProperty("is_enable", num(plan, "is_start") == 1 ? 0 : 1);
            rows.add(row);
        }
        return listAnswer(page(rows, request.form), -1);
    }

    /** Leave for the plans of plan_id_yes, none for those of plan_id_no; only plans not yet started. */
    private Object saveLeave(StubServer.Request request) {
        JsonObject account = account(request.form);
        int stuId = ownStudent(account, intParam(request.form, "stu_id")).get("stu_id").getAsInt();
        int classId = intParam(request.form, "class_id");
        if (clazz(classId) == null || !active(classId, stuId)) {
            throw new Refusal("该学员不在这个班级");
        }
        List<Integer> yes = idList(request.form.get("plan_id_yes"));
        List<Integer> no = idList(request.form.get("plan_id_no"));
        if (yes.isEmpty() && no.isEmpty()) {
            throw new Refusal("请选择讲次");
        }
        for (int planId : concat(yes, no)) {
            JsonObject plan = plan(classId, planId);
            if (plan == null) {
                throw new Refusal("该班级没有讲次 " + planId);
            }
            if (num(plan, "is_start") == 1) {
                throw new Refusal(str(plan, "plan_name") + "已开始，不能修改请假");
            }
        }
        JsonArray leaves = list("leaves");
        for (int planId : yes) {
            if (leave(classId, stuId, planId) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("class_id", classId);
                row.addProperty("stu_id", stuId);
                row.addProperty("plan_id", planId);
                leaves.add(row);
            }
        }
        for (int planId : no) {
            JsonObject row = leave(classId, stuId, planId);
            if (row != null) {
                leaves.remove(row);
            }
        }
        return ok();
    }

    // ---------------------------------------------------------------- call (22) and SMS (12)

    /** Calls the student's phone of the channel (default phone first when none) from the teacher's phone. */
    private Object call(StubServer.Request request) {
        JsonObject params = request.params();
        JsonObject account = state.accountByApiKey(params.has("apiKey") ? params.get("apiKey").getAsString() : null);
        JsonObject query = params.getAsJsonObject("query");
        if (query == null || !query.has("stu_id")) {
            throw new StubServer.Reply(400, "query.stu_id is required");
        }
        JsonObject student = ownStudent(account, query.get("stu_id").getAsInt());
        String calling = query.has("counselor_phone") ? query.get("counselor_phone").getAsString() : "";
        if (calling.isEmpty()) {
            throw new Refusal("请先设置您的手机号");
        }
        int channel = query.has("channel") ? query.get("channel").getAsInt() : 0;
        String called;
        if (channel == 0) {
            called = firstPhone(student);
            if (called.isEmpty()) {
                throw new Refusal("该学员没有可拨打的号码");
            }
        } else {
            called = phoneByChannel(student, channel);
        }
        JsonArray calls = list("calls");
        String sid = "call-" + (calls.size() + 1);
        JsonObject row = new JsonObject();
        row.addProperty("call_sid", sid);
        row.addProperty("counselor_id", teacherId(account));
        row.addProperty("stu_id", student.get("stu_id").getAsInt());
        row.addProperty("channel", channel);
        row.addProperty("calling_num", calling);
        row.addProperty("called_num", called);
        row.addProperty("time", Instant.now().atZone(ZONE).toLocalDateTime().toString());
        calls.add(row);
        JsonObject log = new JsonObject();
        log.addProperty("call_sid", sid);
        log.addProperty("calling_num", calling);
        log.addProperty("called_num", called);
        JsonObject data = new JsonObject();
        data.add("CallLog", log);
        return ok(data);
    }

    /**
     * Template SMS to students (12). The app sends no apiKey: query.counselor_id names the teacher,
     * every student must be active in a class of that teacher, and each message must carry the
     * values its msg_type needs. One sms_sent row per student, with the phone it went to.
     */
    private Object sendSms(StubServer.Request request) {
        JsonObject query = request.params().getAsJsonObject("query");
        if (query == null || !query.has("counselor_id") || !query.has("msg_type") || !query.has("data")) {
            throw new StubServer.Reply(400, "query.counselor_id, msg_type and data are required");
        }
        JsonObject account = state.find("accounts", "teacherId", query.get("counselor_id").getAsString());
        if (account == null) {
            throw new Refusal("辅导老师不存在");
        }
        int type = query.get("msg_type").getAsInt();
        if (!SMS_VALUES.containsKey(type)) {
            throw new Refusal("未知的短信类型: " + type);
        }
        JsonArray data = query.getAsJsonArray("data");
        if (data.size() == 0) {
            throw new Refusal("请选择学员");
        }
        for (JsonElement element : data) {
            JsonObject item = element.getAsJsonObject();
            if (!item.has("class_id") || !item.has("stu_id") || !item.has("data") || !item.get("data").isJsonArray()) {
                throw new StubServer.Reply(400, "each query.data entry needs stu_id, class_id and a data array");
            }
            int classId = item.get("class_id").getAsInt();
            int stuId = item.get("stu_id").getAsInt();
            JsonObject clazz = clazz(classId);
            if (clazz == null || clazz.get("teacher_id").getAsInt() != teacherId(account) || !active(classId, stuId)) {
                throw new Refusal("学员" + stuId + "不在您的班级" + classId);
            }
            if (item.getAsJsonArray("data").size() != SMS_VALUES.get(type)) {
                throw new Refusal("短信内容不完整: 学员" + stuId);
            }
        }
        JsonArray sent = list("sms_sent");
        String time = Instant.now().atZone(ZONE).toLocalDateTime().toString();
        for (JsonElement element : data) {
            JsonObject item = element.getAsJsonObject();
            int stuId = item.get("stu_id").getAsInt();
            JsonObject row = new JsonObject();
            row.addProperty("sms_id", sent.size() + 1);
            row.addProperty("counselor_id", teacherId(account));
            row.addProperty("msg_type", type);
            row.addProperty("class_id", item.get("class_id").getAsInt());
            row.addProperty("stu_id", stuId);
            row.addProperty("phone", firstPhone(student(stuId)));
            row.add("values", item.getAsJsonArray("data"));
            row.addProperty("is_disturb", disturbed(stuId) ? 1 : 0);
            row.addProperty("time", time);
            sent.add(row);
        }
        return ok();
    }

    // ---------------------------------------------------------------- records and metrics

    /** A student's record for a plan: the plan's defaults, the plan_records row over them, leave on top. */
    private JsonObject record(JsonObject plan, int stuId) {
        int classId = plan.get("class_id").getAsInt();
        int planId = plan.get("plan_id").getAsInt();
        boolean started = num(plan, "is_start") == 1;
        JsonObject rec = new JsonObject();
        rec.addProperty("is_start", started ? 1 : 0);
        rec.addProperty("work_status", started ? 2 : 5);
        rec.addProperty("is_finish", 0);
        rec.addProperty("finish_time", 0);
        rec.addProperty("online_time", 0);
        rec.addProperty("interact_join_rate", 0.0);
        rec.addProperty("interact_right_rate", 0.0);
        rec.addProperty("interact_score", 0.0);
        rec.addProperty("pretest_right_rate", 0.0);
        rec.addProperty("homework_status", num(plan, "homework_status") == 8 || !started ? 8 : 0);
        rec.addProperty("homework_score", 0);
        rec.addProperty("homework_revisal_num", 0);
        rec.addProperty("compos_status", num(plan, "compos_status") == 8 || !started ? 8 : 0);
        rec.addProperty("compos_score", 0);
        rec.addProperty("paper_status", num(plan, "paper_status") != 0 && started ? 1 : 0);
        rec.addProperty("paper_score", 0);
        rec.addProperty("book_status", num(plan, "book_status") != 0 && started ? 1 : 0);
        rec.addProperty("book_score", 0);
        rec.addProperty("mornread_status", num(plan, "mornread_is_have") == 1 && started ? 1 : 0);
        rec.addProperty("mornread_score", 0);
        rec.addProperty("mustdo_status", num(plan, "mustdo_status") == 1 && started ? 0 : -1);
        rec.addProperty("mustdo_grade", "");
        rec.add("mustdo_objective", new JsonArray());
        rec.addProperty("speak_status", -1);
        rec.addProperty("speak_grade", "");
        rec.addProperty("note_status", -1);
        rec.addProperty("note_grade", "");
        rec.add("objective", new JsonArray());
        rec.addProperty("objective_score", "");
        rec.addProperty("homework_comment", "");
        rec.addProperty("homework_image", "");
        rec.addProperty("homework_audio", "");
        for (JsonObject row : rows("plan_records")) {
            if (row.get("class_id").getAsInt() == classId && row.get("plan_id").getAsInt() == planId
                    && row.get("stu_id").getAsInt() == stuId) {
                for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                    rec.add(field.getKey(), field.getValue());
                }
            }
        }
        if (leave(classId, stuId, planId) != null) {
            rec.addProperty("work_status", 3);
        }
        return rec;
    }

    /** Record fields of the plan student list and the plan table. */
    private static final String[] RECORD_FIELDS = {"is_start", "is_finish", "finish_time", "work_status",
            "homework_status", "homework_score", "compos_status", "compos_score", "paper_status", "paper_score",
            "book_status", "book_score", "mornread_status", "mornread_score", "mustdo_status", "mustdo_grade",
            "speak_status", "speak_grade", "note_status", "note_grade"};
    /** Record fields of the learn info, whose entity has no morning-read or keqing fields of its own. */
    private static final String[] LEARN_FIELDS = {"is_start", "is_finish", "finish_time", "work_status",
            "homework_status", "homework_score", "compos_status", "compos_score", "paper_status", "paper_score",
            "book_status", "book_score"};

    private static JsonObject recordFields(JsonObject rec, String... fields) {
        JsonObject row = new JsonObject();
        for (String field : fields) {
            row.add(field, rec.get(field));
        }
        return row;
    }

    private static final class Metrics {
        int started, finished, live, unlive;
        double interactJoin, interactRight, pretestRight;
        int hwPlans, hwDone, hwUncommit, hwUnrevisal, hwScored;
        double hwScore;
        int composUncommit, composScored;
        double composScore;
        int paperUnfinish, bookUnfinish;
        int mornNeed, mornDone;
        double mornScore;
        int kqPlans, kqDone, kqUncommit, kqUnrevise, kqUncorrect;
        final JsonArray uncommitPlans = new JsonArray();

        double avg(double sum) {
            return started == 0 ? 0 : sum / started;
        }

        double mornreadRate() {
            return ratio(mornDone, mornNeed);
        }
    }

    /** The student's counts and sums over the started plans of the class. */
    private Metrics metrics(int classId, int stuId) {
        Metrics m = new Metrics();
        for (JsonObject plan : plans(classId)) {
            if (num(plan, "is_start") != 1) {
                continue;
            }
            JsonObject rec = record(plan, stuId);
            m.started++;
            m.finished += num(rec, "is_finish") == 1 ? 1 : 0;
            m.live += num(rec, "work_status") == 1 ? 1 : 0;
            m.unlive += num(rec, "work_status") == 2 ? 1 : 0;
            m.interactJoin += rec.get("interact_join_rate").getAsDouble();
            m.interactRight += rec.get("interact_right_rate").getAsDouble();
            m.pretestRight += rec.get("pretest_right_rate").getAsDouble();
            if (num(plan, "homework_status") != 8) {
                m.hwPlans++;
                int hw = num(rec, "homework_status");
                if (hw == 0) {
                    m.hwUncommit++;
                    JsonObject item = new JsonObject();
                    item.addProperty("plan_num", num(plan, "plan_num"));
                    m.uncommitPlans.add(item);
                } else if (hw == 2) {
                    m.hwUnrevisal++;
                } else if (hw != 8) {
                    m.hwDone++;
                }
                if (hw >= 3 && hw <= 7) {
                    m.hwScored++;
                    m.hwScore += rec.get("homework_score").getAsDouble();
                }
            }
            if (num(plan, "compos_status") != 8) {
                int co = num(rec, "compos_status");
                m.composUncommit += co == 0 ? 1 : 0;
                if (co >= 3 && co <= 7) {
                    m.composScored++;
                    m.composScore += rec.get("compos_score").getAsDouble();
                }
            }
            m.paperUnfinish += num(plan, "paper_status") != 0 && num(rec, "paper_status") == 1 ? 1 : 0;
            m.bookUnfinish += num(plan, "book_status") != 0 && num(rec, "book_status") == 1 ? 1 : 0;
            if (num(plan, "mornread_is_have") == 1) {
                m.mornNeed++;
                if (num(rec, "mornread_status") == 2) {
                    m.mornDone++;
                    m.mornScore += rec.get("mornread_score").getAsDouble();
                }
            }
            if (num(plan, "mustdo_status") == 1) {
                m.kqPlans++;
                int kq = num(rec, "mustdo_status");
                m.kqUncommit += kq == 0 ? 1 : 0;
                m.kqUnrevise += kq == 2 ? 1 : 0;
                m.kqUncorrect += kq == 1 ? 1 : 0;
                m.kqDone += keqingDone(kq) ? 1 : 0;
            }
        }
        return m;
    }

    private static boolean keqingDone(int mustdo) {
        return mustdo == 1 || mustdo >= 3;
    }

    private int classHomeworkStatus(int classId) {
        return plans(classId).stream().anyMatch(p -> num(p, "homework_status") != 8) ? 1 : 8;
    }

    private int classComposStatus(int classId) {
        return plans(classId).stream().anyMatch(p -> num(p, "compos_status") != 8) ? 1 : 8;
    }

    private boolean classHasKeqing(int classId) {
        return plans(classId).stream().anyMatch(p -> num(p, "mustdo_status") == 1);
    }

    /** 1 when any plan of the class has the flag set. */
    private int classFlag(int classId, String flag) {
        return plans(classId).stream().anyMatch(p -> num(p, flag) != 0) ? 1 : 0;
    }

    // ---------------------------------------------------------------- state lookups

    private JsonObject account(Map<String, String> form) {
        return state.accountByApiKey(form.get("apiKey"));
    }

    private static int teacherId(JsonObject account) {
        return account.get("teacherId").getAsInt();
    }

    private static void checkCounselor(JsonObject account, String counselorId) {
        if (counselorId == null || !counselorId.equals(String.valueOf(teacherId(account)))) {
            throw new Refusal("辅导老师信息不匹配");
        }
    }

    private JsonObject clazz(int classId) {
        return state.find("classes", "class_id", String.valueOf(classId));
    }

    private JsonObject ownClass(JsonObject account, int classId) {
        JsonObject clazz = clazz(classId);
        if (clazz == null) {
            throw new Refusal("班级不存在");
        }
        if (clazz.get("teacher_id").getAsInt() != teacherId(account)) {
            throw new Refusal("您不是该班级的辅导老师");
        }
        return clazz;
    }

    private JsonObject student(int stuId) {
        for (JsonObject student : rows("students")) {
            if (student.get("stu_id").getAsInt() == stuId) {
                return student;
            }
        }
        return null;
    }

    /** The student, when it is or was in a class of the teacher. */
    private JsonObject ownStudent(JsonObject account, int stuId) {
        JsonObject student = student(stuId);
        if (student != null) {
            for (JsonObject member : rows("class_students")) {
                JsonObject clazz = clazz(member.get("class_id").getAsInt());
                if (member.get("stu_id").getAsInt() == stuId && clazz != null
                        && clazz.get("teacher_id").getAsInt() == teacherId(account)) {
                    return student;
                }
            }
        }
        throw new Refusal("学员不存在或不是您的学员");
    }

    private JsonObject membership(int classId, int stuId) {
        for (JsonObject member : rows("class_students")) {
            if (member.get("class_id").getAsInt() == classId && member.get("stu_id").getAsInt() == stuId) {
                return member;
            }
        }
        return null;
    }

    private boolean active(int classId, int stuId) {
        if (membership(classId, stuId) == null) {
            return false;
        }
        for (JsonObject move : rows("class_moves")) {
            if (move.get("class_id").getAsInt() == classId && move.get("stu_id").getAsInt() == stuId
                    && num(move, "type") != 1) {
                return false;
            }
        }
        return true;
    }

    private List<JsonObject> activeStudents(int classId) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject member : rows("class_students")) {
            if (member.get("class_id").getAsInt() == classId && active(classId, member.get("stu_id").getAsInt())) {
                members.add(member);
            }
        }
        members.sort(Comparator.comparingInt(m -> m.get("stu_id").getAsInt()));
        return members;
    }

    private List<JsonObject> moves(int classId, int type) {
        List<JsonObject> moves = new ArrayList<>();
        for (JsonObject move : rows("class_moves")) {
            if (move.get("class_id").getAsInt() == classId && num(move, "type") == type) {
                moves.add(move);
            }
        }
        return moves;
    }

    private List<JsonObject> plans(int classId) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonObject plan : rows("class_plans")) {
            if (plan.get("class_id").getAsInt() == classId) {
                plans.add(plan);
            }
        }
        plans.sort(Comparator.comparingInt(p -> num(p, "plan_num")));
        return plans;
    }

    private JsonObject plan(int classId, int planId) {
        for (JsonObject plan : plans(classId)) {
            if (plan.get("plan_id").getAsInt() == planId) {
                return plan;
            }
        }
        return null;
    }

    private JsonObject leave(int classId, int stuId, int planId) {
        for (JsonObject row : rows("leaves")) {
            if (row.get("class_id").getAsInt() == classId && row.get("stu_id").getAsInt() == stuId
                    && row.get("plan_id").getAsInt() == planId) {
                return row;
            }
        }
        return null;
    }

    private JsonObject disturbTag(int tagId) {
        for (JsonObject kind : rows("disturb_tags")) {
            if (kind.get("tag_id").getAsInt() == tagId) {
                return kind;
            }
        }
        return null;
    }

    private boolean disturbed(int stuId) {
        return rows("student_tags").stream().anyMatch(t -> t.get("stu_id").getAsInt() == stuId);
    }

    /** Names of every tag any teacher set on the student, by tag_id. */
    private List<String> tagNames(int stuId) {
        Set<Integer> ids = new java.util.TreeSet<>();
        for (JsonObject tag : rows("student_tags")) {
            if (tag.get("stu_id").getAsInt() == stuId) {
                ids.add(tag.get("tag_id").getAsInt());
            }
        }
        List<String> names = new ArrayList<>();
        for (int id : ids) {
            names.add(str(disturbTag(id), "tag_name"));
        }
        return names;
    }

    private String lastCallSid(JsonObject account, int stuId) {
        String sid = "";
        for (JsonObject call : rows("calls")) {
            if (call.get("stu_id").getAsInt() == stuId && call.get("counselor_id").getAsInt() == teacherId(account)) {
                sid = str(call, "call_sid");
            }
        }
        return sid;
    }

    private static List<String> phones(JsonObject student) {
        List<String> phones = new ArrayList<>();
        if (!str(student, "default_phone").isEmpty()) {
            phones.add(str(student, "default_phone"));
        }
        for (JsonElement phone : student.getAsJsonArray("phones")) {
            phones.add(phone.getAsString());
        }
        return phones;
    }

    /** The default phone, else the first other phone, else "". */
    private static String firstPhone(JsonObject student) {
        List<String> phones = phones(student);
        return phones.isEmpty() ? "" : phones.get(0);
    }

    /** A seed list as objects; an absent list reads as empty. */
    private List<JsonObject> rows(String name) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray array = state.seed.has(name) ? state.list(name) : new JsonArray();
        for (JsonElement row : array) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** A seed list to write to, created when absent. */
    private JsonArray list(String name) {
        if (!state.seed.has(name)) {
            state.seed.add(name, new JsonArray());
        }
        return state.list(name);
    }

    // ---------------------------------------------------------------- requests and answers

    private static int intParam(Map<String, String> form, String name) {
        try {
            return Integer.parseInt(form.get(name).trim());
        } catch (RuntimeException e) {
            throw new StubServer.Reply(400, name + " must be an integer, got " + form.get(name));
        }
    }

    private static List<Integer> idList(String text) {
        List<Integer> ids = new ArrayList<>();
        if (text == null) {
            return ids;
        }
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                try {
                    ids.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException e) {
                    throw new StubServer.Reply(400, "not a plan id list: " + text);
                }
            }
        }
        return ids;
    }

    private static List<Integer> concat(List<Integer> a, List<Integer> b) {
        List<Integer> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    /** The comma-separated tokens by group; unknown tokens are left out. */
    private static List<Set<String>> filterGroups(String filter, String[][] groups) {
        List<Set<String>> selected = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String token : filter.split(",")) {
            if (!token.trim().isEmpty()) {
                seen.add(token.trim());
            }
        }
        for (String[] group : groups) {
            Set<String> chosen = new LinkedHashSet<>();
            for (String token : group) {
                if (seen.remove(token)) {
                    chosen.add(token);
                }
            }
            if (!chosen.isEmpty()) {
                selected.add(chosen);
            }
        }
        return selected;
    }

    private interface TokenTest {
        boolean test(String token);
    }

    private static boolean matchesAll(List<Set<String>> groups, TokenTest test) {
        for (Set<String> group : groups) {
            boolean any = false;
            for (String token : group) {
                any |= test.test(token);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** Sorts by the app's sort parameter, a JSON array of {field: "asc"|"desc"} objects. */
    private static void sortRows(List<JsonObject> rows, String sort, String... allowed) {
        if (sort == null || sort.isEmpty()) {
            return;
        }
        JsonArray keys;
        try {
            keys = new JsonParser().parse(sort).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.Reply(400, "sort must be a JSON array: " + sort);
        }
        Comparator<JsonObject> order = null;
        for (JsonElement key : keys) {
            for (Map.Entry<String, JsonElement> entry : key.getAsJsonObject().entrySet()) {
                String field = entry.getKey();
                if (!Arrays.asList(allowed).contains(field)) {
                    throw new StubServer.Reply(400, "unknown sort field " + field);
                }
                Comparator<JsonObject> by = Comparator.comparingDouble(r -> r.get(field).getAsDouble());
                if ("desc".equals(entry.getValue().getAsString())) {
                    by = by.reversed();
                } else if (!"asc".equals(entry.getValue().getAsString())) {
                    throw new StubServer.Reply(400, "sort direction must be asc or desc: " + sort);
                }
                order = order == null ? by : order.thenComparing(by);
            }
        }
        if (order != null) {
            rows.sort(order);
        }
    }

    /** {"status":true,"data":{"count":all,"data":[one page]}}. */
    private static JsonObject pagedAnswer(List<JsonObject> rows, Map<String, String> form) {
        return listAnswer(page(rows, form), rows.size());
    }

    /** One page of rows: page (from 1) of offset rows each; all rows when offset is not sent. */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> form) {
        int offset = form.containsKey("offset") ? intParam(form, "offset") : Math.max(rows.size(), 1);
        int page = form.containsKey("page") ? intParam(form, "page") : 1;
        if (offset <= 0 || page <= 0) {
            throw new StubServer.Reply(400, "page and offset must be positive");
        }
        JsonArray pageRows = new JsonArray();
        long from = (long) (page - 1) * offset;
        for (long i = from; i < Math.min(rows.size(), from + offset); i++) {
            pageRows.add(rows.get((int) i));
        }
        return pageRows;
    }

    /** {"status":true,"data":{"count":count,"data":list}}, without count when it is negative. */
    private static JsonObject listAnswer(JsonArray list, int count) {
        JsonObject data = new JsonObject();
        if (count >= 0) {
            data.addProperty("count", count);
        }
        data.add("data", list);
        return ok(data);
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        return answer;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    // ---------------------------------------------------------------- small helpers

    private static int nextId(JsonArray rows, String field) {
        int max = 0;
        for (JsonElement row : rows) {
            max = Math.max(max, row.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    private static int num(JsonObject object, String field) {
        return object != null && object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsInt() : 0;
    }

    private static String str(JsonObject object, String field) {
        return object != null && object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static double ratio(int part, int whole) {
        return whole == 0 ? 0 : round((double) part / whole);
    }

    private static double round(double value) {
        return Math.round(value * 10000) / 10000.0;
    }

    /** 139****0001 for 13900020001; short numbers stay as they are. */
    private static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static String renewAnswer(int renewed, String term) {
        return (renewed == 1 ? "已续" : "未续") + term;
    }
}
