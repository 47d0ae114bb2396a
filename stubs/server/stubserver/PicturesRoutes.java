// Stand-in for the chat services behind the communication side screens: the picture tags of a room
// (jgmatrix.example), the full-size picture request, the moments, the class plans and mark lists,
// and the notification contents.
package stubserver;

import stubserver.StubServer.Refusal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the seed lists that ChatRoutes serves (accounts, chat_messages, chat_bindings) and students,
 * classes, class_plans, class_students, class_moves, notice_messages. A picture is a teacher's
 * msg_type 3 message of a room; its thumbnail (img_type 2) and full-size copy (img_type 1) share
 * msg_svr_id. Seeded times are minutes_ago from the server's start, as ChatRoutes counts them.
 *
 * Written: chat_messages (the full-size copy a getfullimg request brings; the long poll hands it
 * out); records: chat_picture_marks (one per tagged picture: teacher_id, msg_svr_id, talker_id,
 * stu_id, class_id, plan_id, plan_num, team_id, mark1 type, mark2 judgement), chat_moments,
 * chat_fullimg_requests.
 */
class PicturesRoutes {
    private static final String JG = "jgmatrix.example";
    private static final String MATRIX = "matrix.example";
    private static final String ASSIST = "assist.counselor-oa.example";
    /** Most pictures one getallimgmsg answer carries (the newest below its start). */
    private static final int PICTURE_PAGE = 30;
    /** A full-size picture can be fetched from the phone only this long after it came. */
    private static final long FULL_IMAGE_MILLIS = 48L * 3600 * 1000;
    private static final String[] TYPES = {"", "预习", "笔记", "复习", "其他"};
    private static final String[] JUDGES = {"", "优秀", "完成", "有问题"};

    private final State state;
    private final long start = System.currentTimeMillis();

    PicturesRoutes(State state) {
        this.state = state;
    }

    void register(StubServer server) {
        server.route(JG, "/getallimgmsg", this::pictures);
        server.route(JG, "/editmarkbymsg", this::mark);
        server.route(JG, "/delmark", this::unmark);
        server.route(JG, "/getallteammarkname", this::markNames);
        server.route(JG, "/getclassplan", this::classPlans);
        server.route(state.seed.get("matrix_host").getAsString(), "/getfullimg", this::fullImage);
        server.route(MATRIX, "/publishpersonalmoment", this::moment);
        server.route(ASSIST, "/api/oat/push/msglist", this::noticeContent);
    }

    // ---------------------------------------------------------------- pictures of a room (89)

    /**
     * params={"wx_id","talker_id","is_sender","start","mark_cnt"}: the room's pictures from that side,
     * untagged (mark_cnt 0) or tagged (1); start 0 for the newest, else those with msg_id below it
     * (none for -1, the end).
     * data.msg: at most PICTURE_PAGE, oldest first; data.next: where the next older page starts,
     * -1 after the oldest.
     */
    private Object pictures(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = teacherId(accountByWx(str(params, "wx_id")));
        String talker = str(params, "talker_id");
        long from = number(params, "start", 0);
        boolean tagged = number(params, "mark_cnt", 0) > 0;
        long sender = number(params, "is_sender", 0);
        List<JsonObject> matching = new ArrayList<>();
        for (List<JsonObject> copies : pictureCopies(teacherId, talker).values()) {
            JsonObject picture = pictureOut(teacherId, copies);
            if (picture.get("is_sender").getAsLong() == sender && (picture.get("mark_cnt").getAsInt() > 0) == tagged
                    && (from == 0 || picture.get("msg_id").getAsLong() < from)) {
                matching.add(picture);
            }
        }
        matching.sort(Comparator.comparingLong(picture -> picture.get("msg_id").getAsLong()));
        List<JsonObject> page = matching.subList(Math.max(0, matching.size() - PICTURE_PAGE), matching.size());
        JsonArray msg = new JsonArray();
        page.forEach(msg::add);
        JsonObject data = new JsonObject();
        data.addProperty("next", matching.size() > PICTURE_PAGE ? page.get(0).get("msg_id").getAsLong() : -1);
        data.add("msg", msg);
        return ok(data);
    }

    /** The room's picture messages by msg_svr_id, each oldest first. */
    private Map<String, List<JsonObject>> pictureCopies(int teacherId, String talker) {
        Map<String, List<JsonObject>> pictures = new LinkedHashMap<>();
        for (JsonObject row : rows("chat_messages", teacherId)) {
            if (row.get("msg_type").getAsInt() == 3 && talker.equals(str(row, "talker_id"))) {
                pictures.computeIfAbsent(svrId(row), id -> new ArrayList<>()).add(row);
            }
        }
        for (List<JsonObject> copies : pictures.values()) {
            copies.sort(Comparator.comparingLong(row -> row.get("msg_id").getAsLong()));
        }
        return pictures;
    }

    private JsonObject pictureOut(int teacherId, List<JsonObject> copies) {
        JsonObject first = copies.get(0);
        String thumb = "", full = "";
        for (JsonObject copy : copies) {
            if ("1".equals(str(copy, "img_type"))) {
                full = str(copy, "content");
            } else if (thumb.isEmpty()) {
                thumb = str(copy, "content");
            }
        }
        JsonObject mark = markOf(teacherId, svrId(first));
        JsonObject picture = new JsonObject();
        picture.addProperty("id", mark == null ? "" : str(mark, "id"));
        picture.addProperty("msg_id", first.get("msg_id").getAsLong());
        picture.addProperty("msg_svr_id", svrId(first));
        picture.addProperty("talker_id", str(first, "talker_id"));
        picture.addProperty("is_sender", first.get("is_sender").getAsInt());
        picture.addProperty("create_time", time(first));
        picture.addProperty("msg_type", 3);
        picture.addProperty("imgType", full.isEmpty() ? 2 : 1);
        picture.addProperty("content", full.isEmpty() ? thumb : full);
        picture.addProperty("sender", str(first, "sender"));
        picture.addProperty("thumb", thumb.isEmpty() ? full : thumb);
        // the best copy there is: imgType 2 says it is only the thumbnail
        picture.addProperty("full", full.isEmpty() ? thumb : full);
        picture.addProperty("mark_cnt", mark == null ? 0 : 1);
        picture.addProperty("stu_id", mark == null ? 0 : mark.get("stu_id").getAsInt());
        return picture;
    }

    // ---------------------------------------------------------------- tags (91, 92)

    /**
     * params={"wx_id","data":{"common":{"teacher_id","class_id","class_name","plan_num","team_id"?,
     * "plan_id","plan_name","mark1","mark2"},"list":[{"stu_id","msg_svr_id","talker_id",...}]}}:
     * tags each picture (a tagged one gets the new tag) for its bound student.
     */
    private Object mark(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = teacherId(accountByWx(str(params, "wx_id")));
        JsonObject data = object(params, "data");
        JsonObject common = object(data, "common");
        if (!String.valueOf(teacherId).equals(str(common, "teacher_id"))) {
            throw new Refusal("老师与微信号不符");
        }
        JsonObject clazz = ownClass(teacherId, str(common, "class_id"));
        JsonObject plan = null;
        for (JsonElement element : state.list("class_plans")) {
            JsonObject row = element.getAsJsonObject();
            if (str(row, "class_id").equals(str(clazz, "class_id")) && str(row, "plan_id").equals(str(common, "plan_id"))) {
                plan = row;
            }
        }
        if (plan == null) {
            throw new Refusal("讲次不存在");
        }
        long type = number(common, "mark1", 0), judge = number(common, "mark2", 0);
        if (type < 1 || type >= TYPES.length || judge < 1 || judge >= JUDGES.length) {
            throw new Refusal("请选择类型和评价");
        }
        JsonArray list = data.has("list") && data.get("list").isJsonArray() ? data.getAsJsonArray("list") : new JsonArray();
        if (list.size() == 0) {
            throw new Refusal("请选择图片");
        }
        List<JsonObject> marks = new ArrayList<>();
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            String talker = str(item, "talker_id");
            if (!pictureCopies(teacherId, talker).containsKey(str(item, "msg_svr_id"))) {
                throw new Refusal("图片不存在");
            }
            if (number(item, "stu_id", 0) <= 0 || binding(teacherId, (int) number(item, "stu_id", 0)) == null) {
                throw new Refusal("好友未绑定学员，无法标记");
            }
            JsonObject mark = new JsonObject();
            mark.addProperty("teacher_id", teacherId);
            mark.addProperty("msg_svr_id", str(item, "msg_svr_id"));
            mark.addProperty("msg_id", number(item, "msg_id", 0));
            mark.addProperty("talker_id", talker);
            mark.addProperty("stu_id", number(item, "stu_id", 0));
            mark.add("class_id", clazz.get("class_id"));
            mark.add("plan_id", plan.get("plan_id"));
            mark.add("plan_num", plan.get("plan_num"));
            mark.addProperty("team_id", number(common, "team_id", 0));
            mark.addProperty("mark1", type);
            mark.addProperty("mark2", judge);
            marks.add(mark);
        }
        JsonArray kept = state.records("chat_picture_marks");
        for (JsonObject mark : marks) {
            JsonObject old = markOf(teacherId, str(mark, "msg_svr_id"));
            if (old != null) {
                kept.remove(old);
            }
            mark.addProperty("id", "mark-" + mark.get("msg_svr_id").getAsString());
            mark.addProperty("create_time", System.currentTimeMillis());
            kept.add(mark);
        }
        return ok(null);
    }

    /** params={"wx_id","data":{"list":[{"id","msg_svr_id",...}]}}: the pictures lose their tags. */
    private Object unmark(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = teacherId(accountByWx(str(params, "wx_id")));
        JsonArray list = object(params, "data").has("list") ? object(params, "data").getAsJsonArray("list") : new JsonArray();
        if (list.size() == 0) {
            throw new Refusal("请选择图片");
        }
        List<JsonObject> marks = new ArrayList<>();
        for (JsonElement element : list) {
            JsonObject mark = markOf(teacherId, str(element.getAsJsonObject(), "msg_svr_id"));
            if (mark == null || !str(mark, "id").equals(str(element.getAsJsonObject(), "id"))) {
                throw new Refusal("标记不存在");
            }
            marks.add(mark);
        }
        marks.forEach(state.records("chat_picture_marks")::remove);
        return ok(null);
    }

    /**
     * params={"teacher_id","class_id"}: the class's tags by plan and study team, each mark text
     * ("类型-评价") with the tagged students' names, as data [{"class_id","list":[{"plan_id","list":
     * [{"team_id","list":[{"mark_ans","stu_name_info"}]}]}]}].
     */
    private Object markNames(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = (int) number(params, "teacher_id", 0);
        JsonObject clazz = ownClass(teacherId, str(params, "class_id"));
        Map<Long, Map<Long, Map<String, List<String>>>> plans = new LinkedHashMap<>();
        List<JsonObject> marks = new ArrayList<>();
        for (JsonElement element : state.records("chat_picture_marks")) {
            JsonObject mark = element.getAsJsonObject();
            if (mark.get("teacher_id").getAsInt() == teacherId && str(mark, "class_id").equals(str(clazz, "class_id"))) {
                marks.add(mark);
            }
        }
        marks.sort(Comparator.comparingLong((JsonObject mark) -> mark.get("plan_num").getAsLong())
                .thenComparingLong(mark -> mark.get("team_id").getAsLong())
                .thenComparingLong(mark -> mark.get("mark1").getAsLong())
                .thenComparingLong(mark -> mark.get("mark2").getAsLong()));
        for (JsonObject mark : marks) {
            String text = TYPES[mark.get("mark1").getAsInt()] + "-" + JUDGES[mark.get("mark2").getAsInt()];
            JsonObject student = state.find("students", "stu_id", str(mark, "stu_id"));
            String name = student == null ? str(mark, "stu_id") : str(student, "stu_name");
            List<String> names = plans.computeIfAbsent(mark.get("plan_id").getAsLong(), id -> new LinkedHashMap<>())
                    .computeIfAbsent(mark.get("team_id").getAsLong(), id -> new LinkedHashMap<>())
                    .computeIfAbsent(text, id -> new ArrayList<>());
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        JsonArray planList = new JsonArray();
        plans.forEach((planId, teams) -> {
            JsonArray teamList = new JsonArray();
            teams.forEach((teamId, texts) -> {
                JsonArray markList = new JsonArray();
                texts.forEach((text, names) -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("mark_ans", text);
                    item.addProperty("stu_name_info", String.join("、", names));
                    markList.add(item);
                });
                JsonObject team = new JsonObject();
                team.addProperty("team_id", teamId);
                team.add("list", markList);
                teamList.add(team);
            });
            JsonObject plan = new JsonObject();
            plan.addProperty("plan_id", planId);
            plan.add("list", teamList);
            planList.add(plan);
        });
        JsonObject item = new JsonObject();
        item.add("class_id", clazz.get("class_id"));
        item.add("list", planList);
        JsonArray data = new JsonArray();
        data.add(item);
        return ok(data);
    }

    /**
     * params={"teacher_id","class_ids":"501,502"}: each class with its plans by plan_num and its
     * current plan (plan_now).
     */
    private Object classPlans(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = (int) number(params, "teacher_id", 0);
        JsonArray data = new JsonArray();
        for (String classId : str(params, "class_ids").split(",")) {
            JsonObject clazz = ownClass(teacherId, classId.trim());
            List<JsonObject> plans = new ArrayList<>();
            for (JsonElement plan : state.list("class_plans")) {
                if (str(plan.getAsJsonObject(), "class_id").equals(str(clazz, "class_id"))) {
                    plans.add(plan.getAsJsonObject());
                }
            }
            plans.sort(Comparator.comparingInt(plan -> plan.get("plan_num").getAsInt()));
            JsonArray planList = new JsonArray();
            for (JsonObject plan : plans) {
                JsonObject item = new JsonObject();
                item.add("plan_id", plan.get("plan_id"));
                item.add("plan_name", plan.get("plan_name"));
                item.add("plan_num", plan.get("plan_num"));
                planList.add(item);
            }
            JsonObject item = new JsonObject();
            item.add("class_id", clazz.get("class_id"));
            item.add("class_name", clazz.get("class_name"));
            item.add("plan_now", clazz.get("plan_id"));
            item.add("plan_list", planList);
            data.add(item);
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- full-size picture (95)

    /**
     * params={"wx_id","data":{"msg_server_id","create_time"}}: asks the teacher's phone for the
     * full-size copy of a received picture. Accepted at once; the copy (img_type 1, same
     * msg_svr_id) comes as a new message that the long poll hands out. Refused after 48 hours.
     */
    private Object fullImage(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = teacherId(accountByWx(str(params, "wx_id")));
        String svrId = str(object(params, "data"), "msg_server_id");
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject row : rows("chat_messages", teacherId)) {
            if (row.get("msg_type").getAsInt() == 3 && svrId.equals(svrId(row))) {
                copies.add(row);
            }
        }
        if (copies.isEmpty()) {
            throw new Refusal("图片不存在");
        }
        JsonObject first = copies.get(0);
        if (System.currentTimeMillis() - time(first) > FULL_IMAGE_MILLIS) {
            throw new Refusal("图片已超过48小时，无法获取原图");
        }
        JsonObject kept = params.deepCopy();
        kept.addProperty("time", System.currentTimeMillis());
        state.records("chat_fullimg_requests").add(kept);
        for (JsonObject copy : copies) {
            if ("1".equals(str(copy, "img_type"))) {
                return ok(null);
            }
        }
        String thumb = str(first, "content");
        JsonObject full = first.deepCopy();
        full.remove("minutes_ago");
        full.addProperty("msg_id", nextMsgId());
        full.addProperty("msg_svr_id", svrId);
        full.addProperty("img_type", "1");
        full.addProperty("content", thumb.contains("-thumb") ? thumb.replace("-thumb", "") : thumb.replace(".jpg", "-full.jpg"));
        full.addProperty("create_time", System.currentTimeMillis());
        state.list("chat_messages").add(full);
        state.notifyAll();
        return ok(null);
    }

    // ---------------------------------------------------------------- moments (75)

    /**
     * params={"teacher_id","data":{"moment_type","moment_desc","moment_url","img_md5","img_size"}}:
     * the teacher's phone posts the moment; kept in chat_moments.
     */
    private Object moment(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        if (state.find("accounts", "teacherId", str(params, "teacher_id")) == null) {
            throw new Refusal("老师不存在");
        }
        JsonObject data = object(params, "data");
        if (!str(data, "moment_url").matches("https?://.+")) {
            throw new Refusal("图片地址无效");
        }
        JsonObject moment = data.deepCopy();
        moment.addProperty("teacher_id", number(params, "teacher_id", 0));
        moment.addProperty("time", System.currentTimeMillis());
        state.records("chat_moments").add(moment);
        return ok(null);
    }

    // ---------------------------------------------------------------- notification contents (15, 38)

    /**
     * params={"apiKey","query":{"msgid"}}: the students a notification of the teacher names. A
     * new-student notice (type 1) lists the new students of the teacher's classes
     * ({stu_id,stu_name,class_name,create_time}); a change notice (type 2) lists the students moved
     * out (type 2) or refunded (type 3) ({msg_id,class_id,class_name,stu_id,stu_name,stu_phone,type,
     * inout_return_time,inout_return_nums,relation_class,relation_class_name}); others none.
     */
    private Object noticeContent(StubServer.Request request) {
        JsonObject params = request.params();
        JsonObject account = state.accountByApiKey(str(params, "apiKey"));
        String msgId = str(object(params, "query"), "msgid");
        JsonObject notice = state.find("notice_messages", "msg_id", msgId);
        if (notice == null || !str(notice, "counselor_id").equals(str(account, "teacherId"))) {
            throw new Refusal("消息不存在");
        }
        JsonArray list = new JsonArray();
        int type = notice.get("type").getAsInt();
        for (JsonElement element : type > 2 ? new JsonArray() : state.list(type == 1 ? "class_students" : "class_moves")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject clazz = state.find("classes", "class_id", str(row, "class_id"));
            JsonObject student = state.find("students", "stu_id", str(row, "stu_id"));
            if (clazz == null || student == null || clazz.get("teacher_id").getAsInt() != teacherId(account)
                    || (type == 1 ? number(row, "is_new", 0) != 1 : row.get("type").getAsInt() == 1)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("stu_id", student.get("stu_id"));
            item.add("stu_name", student.get("stu_name"));
            item.add("class_name", clazz.get("class_name"));
            if (type == 1) {
                item.addProperty("create_time", number(row, "create_time", 0));
            } else {
                item.addProperty("msg_id", Integer.parseInt(msgId));
                item.add("class_id", clazz.get("class_id"));
                item.addProperty("stu_phone", str(student, "default_phone"));
                item.add("type", row.get("type"));
                item.addProperty("inout_return_time", String.valueOf(number(row, "time_stamp", 0)));
                item.addProperty("inout_return_nums", number(row, "own_plan_num", 0));
                item.addProperty("relation_class", str(row, "other_class_id"));
                item.addProperty("relation_class_name", str(row, "other_class_name"));
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("data", data);
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject accountByWx(String wxId) {
        JsonObject account = wxId.isEmpty() ? null : state.find("accounts", "wx_id", wxId);
        if (account == null) {
            throw new Refusal("没有对应的矩阵账号");
        }
        return account;
    }

    private static int teacherId(JsonObject account) {
        return account.get("teacherId").getAsInt();
    }

    private JsonObject ownClass(int teacherId, String classId) {
        JsonObject clazz = classId.isEmpty() ? null : state.find("classes", "class_id", classId);
        if (clazz == null || clazz.get("teacher_id").getAsInt() != teacherId) {
            throw new Refusal("班级不存在");
        }
        return clazz;
    }

    private JsonObject binding(int teacherId, int stuId) {
        for (JsonObject row : rows("chat_bindings", teacherId)) {
            if (row.get("stu_id").getAsInt() == stuId) {
                return row;
            }
        }
        return null;
    }

    private JsonObject markOf(int teacherId, String svrId) {
        for (JsonElement element : state.records("chat_picture_marks")) {
            JsonObject mark = element.getAsJsonObject();
            if (mark.get("teacher_id").getAsInt() == teacherId && svrId.equals(str(mark, "msg_svr_id"))) {
                return mark;
            }
        }
        return null;
    }

    private List<JsonObject> rows(String list, int teacherId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : state.list(list)) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("teacher_id").getAsInt() == teacherId) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A message's server id, as ChatRoutes hands it out. */
    private static String svrId(JsonObject row) {
        return row.has("msg_svr_id") ? str(row, "msg_svr_id") : "svr-" + row.get("msg_id").getAsString();
    }

    private long nextMsgId() {
        long max = 0;
        for (JsonElement element : state.list("chat_messages")) {
            max = Math.max(max, element.getAsJsonObject().get("msg_id").getAsLong());
        }
        return max + 1;
    }

    /** A row's time in ms: create_time, or minutes_ago counted back from the server's start. */
    private long time(JsonObject row) {
        return row.has("create_time") ? row.get("create_time").getAsLong()
                : start - row.get("minutes_ago").getAsLong() * 60000L;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", 1);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String str(JsonObject object, String field) {
        return object != null && object.has(field) && !object.get(field).isJsonNull()
                ? object.get(field).getAsString() : "";
    }

    private static long number(JsonObject object, String field, long fallback) {
        String text = str(object, field);
        return text.matches("-?\\d+") ? Long.parseLong(text) : fallback;
    }

    private static JsonObject object(JsonObject object, String field) {
        return object != null && object.has(field) && object.get(field).isJsonObject()
                ? object.getAsJsonObject(field) : new JsonObject();
    }
}
