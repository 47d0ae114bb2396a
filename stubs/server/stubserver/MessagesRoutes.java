// Stand-in for the chat screens around a room: favourites, study data and learning materials,
// group operations and group sends, student bindings and the class lists they need.
package stubserver;

import stubserver.StubServer.Refusal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads accounts, classes, class_plans, class_students, students and ChatRoutes' chat_contacts,
 * chat_groups, chat_bindings. Written: chat_bindings (stubind, stuunbind), chat_groups (members,
 * chatroom_notice), chat_system_msgs (a group send's result); records: chat_favorites,
 * chat_group_operations, chat_broadcasts, chat_changes.
 *
 * Group operations (notice, add and remove members) and group sends are checked, kept in their
 * records and carried out at once: the group changes, a group send gets its system message
 * (receivers who are no contacts, or deleted ones, failed). Bindings and group changes are queued
 * in chat_changes, which the teacher's next poll (ChatRoutes) hands out as bind_info and group.
 *
 * Learning materials: every course of a class has a fixed tree, made from the class and its
 * plans: at the top two folders (讲义, 练习) and the course introduction; 讲义 holds one handout
 * per plan and the collected handouts (over 5 MB), 练习 one exercise per plan and a video.
 */
class MessagesRoutes {
    private static final String CHAT = "matrix.counselor-oa.example";
    private static final String JG = "jgmatrix.example";
    private static final String API = "api.example";
    private static final String ASSIST = "assist.counselor-oa.example";
    private static final String DATUM = "https://" + CHAT + "/media/datum/";
    private static final int[] FAVORITE_TYPES = {1, 3, 43, 49};
    private static final String[] ROLES = {"", "爸爸", "妈妈", "家长1", "家长2", "家长3", "家长4", "家长5"};

    private final State state;
    private long favoriteIds;

    MessagesRoutes(State state) {
        this.state = state;
    }

    void register(StubServer server) {
        server.route(CHAT, "/savefavorite", this::saveFavorite);
        server.route(CHAT, "/getfavorites", this::favorites);
        server.route(CHAT, "/delfavorite", this::deleteFavorite);
        server.route(CHAT, "/groupoperation", this::groupOperation);
        server.route(CHAT, "/broadcastmsgassist", this::broadcast);
        server.route(CHAT, "/stubind", this::bind);
        server.route(CHAT, "/stuunbind", this::unbind);
        server.route(JG, "/getclassinfo", this::chatClasses);
        server.route(JG, "/getstuclass", this::studentClasses);
        server.route(API, "/api/oas/datum/course/list", this::materials);
        server.route(ASSIST, "/api/crm/class/stulist", this::teamStudents);
        server.route(ASSIST, "/api/crm/counselor/searchstudent", this::searchStudents);
    }

    // ---------------------------------------------------------------- favourites (68, 70, 72)

    /**
     * params={"wx_id","data":{"content","type"}}: kept for the teacher, newest last; title is the
     * file name for videos and files. The same content and type twice is refused.
     */
    private Object saveFavorite(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = teacherId(accountByWx(str(params, "wx_id")));
        JsonObject data = object(params, "data");
        String content = str(data, "content");
        int type = (int) number(data, "type", 0);
        boolean known = false;
        for (int allowed : FAVORITE_TYPES) {
            known |= allowed == type;
        }
        if (!known) {
            throw new Refusal("该类型消息不能收藏");
        }
        if (content.isEmpty()) {
            throw new Refusal("收藏内容为空");
        }
        for (JsonObject row : rows("chat_favorites", teacherId)) {
            if (content.equals(str(row, "content")) && type == row.get("type").getAsInt()) {
                throw new Refusal("已收藏过该内容");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", "fav-" + (++favoriteIds));
        row.addProperty("teacher_id", teacherId);
        row.addProperty("type", type);
        row.addProperty("content", content);
        row.addProperty("title", type == 43 || type == 49 ? content.substring(content.lastIndexOf('/') + 1) : "");
        row.addProperty("md5", "");
        row.addProperty("size", 0);
        row.addProperty("create_time", System.currentTimeMillis() / 1000);
        state.records("chat_favorites").add(row);
        return ok(null);
    }

    /** params={"wx_id","data":{"offset","limit"}}: newest first, with the total. */
    private Object favorites(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = teacherId(accountByWx(str(params, "wx_id")));
        JsonObject data = object(params, "data");
        List<JsonObject> rows = rows("chat_favorites", teacherId);
        Collections.reverse(rows);
        int offset = (int) Math.min(number(data, "offset", 0), rows.size());
        int limit = (int) number(data, "limit", 500);
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(offset, Math.min(rows.size(), offset + Math.max(0, limit)))) {
            JsonObject item = row.deepCopy();
            item.remove("teacher_id");
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("favorite_sum", rows.size());
        answer.add("favorite_list", list);
        return ok(answer);
    }

    /** params={"wx_id","data":{"id"}}: the teacher's favourite is removed. */
    private Object deleteFavorite(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = teacherId(accountByWx(str(params, "wx_id")));
        String id = str(object(params, "data"), "id");
        for (JsonObject row : rows("chat_favorites", teacherId)) {
            if (id.equals(str(row, "id"))) {
                state.records("chat_favorites").remove(row);
                return ok(null);
            }
        }
        throw new Refusal("收藏不存在");
    }

    // ---------------------------------------------------------------- group operations (60, 63, 64)

    /**
     * params={"wx_id","cmd_type","data":{"chatroom_name","chatroom_nickname","chatroom_notice"
     * | "member_list":[{"username",...}]}}. 50005 sets the notice (owner only, not empty); 50003
     * invites contacts who are not members; 50004 removes members (owner only, not the teacher).
     */
    private Object groupOperation(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        JsonObject account = accountByWx(str(params, "wx_id"));
        int teacherId = teacherId(account);
        int type = (int) number(params, "cmd_type", 0);
        JsonObject data = object(params, "data");
        JsonObject group = group(teacherId, str(data, "chatroom_name"));
        if (group == null) {
            throw new Refusal("群不存在");
        }
        boolean owner = str(account, "wx_id").equals(str(group, "room_owner"));
        JsonObject kept = new JsonObject();
        kept.addProperty("teacher_id", teacherId);
        kept.addProperty("cmd_type", type);
        kept.addProperty("chatroom_name", str(group, "chatroom_name"));
        switch (type) {
            case 50005: {
                if (!owner) {
                    throw new Refusal("只有群主可以修改群公告");
                }
                String notice = str(data, "chatroom_notice").trim();
                if (notice.isEmpty()) {
                    throw new Refusal("群公告不能为空");
                }
                kept.addProperty("chatroom_notice", notice);
                group.addProperty("chatroom_notice", notice);
                JsonObject change = new JsonObject();
                change.add("chatroom_name", group.get("chatroom_name"));
                change.addProperty("chatroom_notice", notice);
                change(teacherId, "update_notice", change);
                break;
            }
            case 50003:
            case 50004: {
                if (type == 50004 && !owner) {
                    throw new Refusal("只有群主可以移出群成员");
                }
                JsonArray names = new JsonArray();
                JsonArray changed = new JsonArray();
                for (JsonElement element : array(data, "member_list")) {
                    String username = str(element.getAsJsonObject(), "username");
                    JsonObject member = member(group, username);
                    if (type == 50003) {
                        JsonObject contact = contact(teacherId, username);
                        if (contact == null || "1".equals(str(contact, "delete_flag")) || username.contains("@chatroom")) {
                            throw new Refusal(username + "不是好友");
                        }
                        if (member != null) {
                            throw new Refusal(username + "已在群中");
                        }
                        member = new JsonObject();
                        member.addProperty("username", username);
                        member.addProperty("nickname", str(contact, "nickname"));
                    } else if (member == null || username.equals(str(account, "wx_id"))) {
                        throw new Refusal(username + "不能移出");
                    }
                    names.add(username);
                    changed.add(member);
                }
                if (names.size() == 0) {
                    throw new Refusal("请选择群成员");
                }
                kept.add("members", names);
                for (JsonElement member : changed) {
                    if (type == 50003) {
                        group.getAsJsonArray("members").add(member);
                    } else {
                        group.getAsJsonArray("members").remove(member);
                    }
                }
                JsonObject change = new JsonObject();
                change.add("chatroom_name", group.get("chatroom_name"));
                change.add("member_list", changed);
                change(teacherId, type == 50003 ? "add_grouper" : "delete_grouper", change);
                break;
            }
            default:
                throw new Refusal("未知操作" + type);
        }
        kept.addProperty("time", System.currentTimeMillis());
        state.records("chat_group_operations").add(kept);
        return ok(null);
    }

    // ---------------------------------------------------------------- group send (74)

    /**
     * params={"wx_id","data":{"content","msg_type" (1 text, 3 picture with "md5"),
     * "group_msg_receivers":[{"username",...}]}}: no group among the receivers. The send's system
     * message (2, 群发助手) lists the teacher's contacts as succeeded, the others (deleted ones
     * too) as failed.
     */
    private Object broadcast(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = teacherId(accountByWx(str(params, "wx_id")));
        JsonObject data = object(params, "data");
        int type = (int) number(data, "msg_type", 0);
        String content = str(data, "content");
        if (type != 1 && type != 3) {
            throw new Refusal("群发只支持文字和图片");
        }
        if (content.isEmpty()) {
            throw new Refusal("群发内容为空");
        }
        JsonArray names = new JsonArray();
        StringBuilder success = new StringBuilder();
        StringBuilder failed = new StringBuilder();
        for (JsonElement element : array(data, "group_msg_receivers")) {
            String username = str(element.getAsJsonObject(), "username");
            JsonObject contact = contact(teacherId, username);
            if (username.contains("@chatroom")) {
                throw new Refusal(username + "不是联系人");
            }
            (contact == null || "1".equals(str(contact, "delete_flag")) ? failed : success).append(username).append(';');
            names.add(username);
        }
        if (names.size() == 0) {
            throw new Refusal("群发对象为空");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("teacher_id", teacherId);
        kept.addProperty("msg_type", type);
        kept.addProperty("content", content);
        kept.addProperty("md5", str(data, "md5"));
        kept.add("receivers", names);
        kept.addProperty("time", System.currentTimeMillis());
        state.records("chat_broadcasts").add(kept);
        JsonObject item = new JsonObject();
        item.addProperty("msg_type", type);
        item.addProperty("content", content);
        item.addProperty("success_list", success.toString());
        item.addProperty("fail_list", failed.toString());
        item.addProperty("fail_description", failed.length() == 0 ? "" : "对方已不是好友");
        item.addProperty("talker", "");
        long id = 0;
        for (JsonElement row : state.list("chat_system_msgs")) {
            id = Math.max(id, row.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", id + 1);
        message.addProperty("teacher_id", teacherId);
        message.addProperty("msg_type", 2);
        message.addProperty("create_time", System.currentTimeMillis());
        message.add("system_msg_item", item);
        state.list("chat_system_msgs").add(message);
        return ok(null);
    }

    // ---------------------------------------------------------------- bindings (79, 80)

    /**
     * params={"wx_id","data":{"stu_wx_id","stu_id","role" 1-8}}: the contact (a person, not yet
     * bound) is bound to the teacher's student; custom_name is the student's name and the role
     * (学生 adds nothing).
     */
    private Object bind(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = teacherId(accountByWx(str(params, "wx_id")));
        JsonObject data = object(params, "data");
        String wxId = str(data, "stu_wx_id");
        int role = (int) number(data, "role", 0);
        JsonObject contact = contact(teacherId, wxId);
        if (contact == null || "1".equals(str(contact, "delete_flag")) || wxId.contains("@chatroom")) {
            throw new Refusal("联系人不存在");
        }
        if (role < 1 || role > ROLES.length) {
            throw new Refusal("请选择学员身份");
        }
        int stuId = (int) number(data, "stu_id", 0);
        JsonObject student = state.find("students", "stu_id", String.valueOf(stuId));
        if (student == null || studentClasses(teacherId, stuId).isEmpty()) {
            throw new Refusal("学员不存在");
        }
        if (binding(teacherId, wxId) != null) {
            throw new Refusal("该联系人已绑定学员");
        }
        JsonObject row = new JsonObject();
        row.addProperty("teacher_id", teacherId);
        row.addProperty("wx_id", wxId);
        row.addProperty("stu_id", stuId);
        row.addProperty("custom_name", str(student, "stu_name") + ROLES[role - 1]);
        row.addProperty("role", role);
        state.list("chat_bindings").add(row);
        JsonObject change = new JsonObject();
        change.addProperty("wx_id", wxId);
        change.addProperty("stu_id", stuId);
        change.add("custom_name", row.get("custom_name"));
        change(teacherId, "bind_info", change);
        return ok(null);
    }

    /** params={"wx_id","data":{"stu_wx_id"}}: the contact's binding is removed (handed out as stu_id 0). */
    private Object unbind(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        int teacherId = teacherId(accountByWx(str(params, "wx_id")));
        JsonObject binding = binding(teacherId, str(object(params, "data"), "stu_wx_id"));
        if (binding == null) {
            throw new Refusal("该联系人未绑定学员");
        }
        state.list("chat_bindings").remove(binding);
        JsonObject change = new JsonObject();
        change.add("wx_id", binding.get("wx_id"));
        change.addProperty("stu_id", 0);
        change.addProperty("custom_name", "");
        change(teacherId, "bind_info", change);
        return ok(null);
    }

    // ---------------------------------------------------------------- classes (77, 96)

    /**
     * params={"wx_id","data":{"username","teacher_id","apikey","stu_id"}}: for a group (by
     * teacher_id) the classes bound to it, for a person (by apikey) the classes of the teacher that
     * the student is in; data.class_list=[{course_id, class_name}].
     */
    private Object chatClasses(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        JsonObject account = accountByWx(str(params, "wx_id"));
        int teacherId = teacherId(account);
        JsonObject data = object(params, "data");
        String username = str(data, "username");
        List<JsonObject> classes = new ArrayList<>();
        if (username.contains("@chatroom")) {
            if (number(data, "teacher_id", 0) != teacherId) {
                throw new Refusal("老师与微信号不符");
            }
            JsonObject group = group(teacherId, username);
            if (group == null) {
                throw new Refusal("群不存在");
            }
            for (JsonElement element : array(group, "classes")) {
                JsonObject clazz = state.find("classes", "class_id", str(element.getAsJsonObject(), "class_id"));
                if (clazz != null && clazz.get("teacher_id").getAsInt() == teacherId) {
                    classes.add(clazz);
                }
            }
        } else {
            if (teacherId(state.accountByApiKey(str(data, "apikey"))) != teacherId) {
                throw new Refusal("老师与微信号不符");
            }
            if (contact(teacherId, username) == null) {
                throw new Refusal("联系人不存在");
            }
            classes = studentClasses(teacherId, (int) number(data, "stu_id", 0));
        }
        JsonArray list = new JsonArray();
        for (JsonObject clazz : classes) {
            JsonObject item = new JsonObject();
            item.add("course_id", clazz.get("course_id"));
            item.add("class_name", clazz.get("class_name"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("class_list", list);
        return ok(answer);
    }

    /**
     * params={"teacher_id","stu_id"}: the teacher's classes the student is in, each with its plans
     * and current plan (team 0); none for stu_id 0 (a contact not bound).
     */
    private Object studentClasses(StubServer.Request request) {
        MatrixRoutes.checkAuthorization(state, request);
        JsonObject params = request.params();
        JsonObject account = state.find("accounts", "teacherId", str(params, "teacher_id"));
        if (account == null) {
            throw new Refusal("老师不存在");
        }
        int stuId = (int) number(params, "stu_id", 0);
        if (stuId != 0 && state.find("students", "stu_id", String.valueOf(stuId)) == null) {
            throw new Refusal("学员不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject clazz : studentClasses(teacherId(account), stuId)) {
            JsonObject item = new JsonObject();
            item.add("class_id", clazz.get("class_id"));
            item.add("class_name", clazz.get("class_name"));
            item.addProperty("team_id", 0);
            JsonArray planList = new JsonArray();
            long planNow = clazz.get("plan_id").getAsLong();
            for (JsonObject plan : plans(clazz.get("class_id").getAsInt())) {
                JsonObject planItem = new JsonObject();
                planItem.add("plan_id", plan.get("plan_id"));
                planItem.add("plan_name", plan.get("plan_name"));
                planItem.add("plan_num", plan.get("plan_num"));
                planList.add(planItem);
                if (number(plan, "is_now", 0) == 1) {
                    planNow = plan.get("plan_id").getAsLong();
                }
            }
            item.addProperty("plan_now", planNow);
            item.add("plan_list", planList);
            data.add(item);
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- learning materials (76)

    /**
     * Form courseId, folderId (none for the top), page (from 1), pageSize: the folder's items
     * as data.datumList, data.rows their count.
     */
    private Object materials(StubServer.Request request) {
        String course = request.form.getOrDefault("courseId", "");
        JsonObject clazz = state.find("classes", "course_id", course);
        if (clazz == null) {
            throw new Refusal("课程不存在");
        }
        String folder = request.form.getOrDefault("folderId", "");
        List<JsonObject> plans = plans(clazz.get("class_id").getAsInt());
        List<JsonObject> items = new ArrayList<>();
        if (folder.isEmpty()) {
            items.add(folder(course + "-1", "讲义"));
            items.add(folder(course + "-2", "练习"));
            items.add(file(course + "-0", str(clazz, "class_name") + "课程介绍.pdf", course + "/intro.pdf", "1", "1.2", "MB", 1));
        } else if (folder.equals(course + "-1")) {
            for (JsonObject plan : plans) {
                items.add(file(course + "-h" + plan.get("plan_id").getAsString(), str(plan, "plan_name") + "讲义.pdf",
                        course + "/handout-" + plan.get("plan_id").getAsString() + ".pdf", "1", "2.5", "MB", plan.get("plan_num").getAsInt()));
            }
            items.add(file(course + "-all", "全部讲义合集.zip", course + "/handouts.zip", "1", "36.8", "MB", 9));
        } else if (folder.equals(course + "-2")) {
            for (JsonObject plan : plans) {
                items.add(file(course + "-e" + plan.get("plan_id").getAsString(), str(plan, "plan_name") + "练习.docx",
                        course + "/exercise-" + plan.get("plan_id").getAsString() + ".docx", "1", "320", "KB", plan.get("plan_num").getAsInt()));
            }
            items.add(file(course + "-v", "精讲视频", course + "/lecture.mp4", "2", "120", "MB", 9));
        } else {
            throw new Refusal("文件夹不存在");
        }
        int page = (int) Math.max(1, parse(request.form.get("page"), 1));
        int size = (int) Math.max(1, parse(request.form.get("pageSize"), 100));
        int from = Math.min(items.size(), (page - 1) * size);
        JsonArray list = new JsonArray();
        for (JsonObject item : items.subList(from, Math.min(items.size(), from + size))) {
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("rows", items.size());
        data.add("datumList", list);
        return ok(data);
    }

    private static JsonObject folder(String id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("is_folder", 1);
        item.addProperty("folder_name", name);
        item.addProperty("create_time", "2024-07-01 09:00");
        return item;
    }

    private static JsonObject file(String id, String title, String path, String type, String size, String unit, int day) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("is_folder", 0);
        item.addProperty("title", title);
        item.addProperty("path", DATUM + path);
        item.addProperty("datum_type", type);
        item.addProperty("size", size);
        item.addProperty("unit", unit);
        item.addProperty("create_time", String.format("2024-07-%02d 09:00", day));
        return item;
    }

    // ---------------------------------------------------------------- class team students (100)

    /**
     * Form apiKey, class_id, team_id (0 the whole class), offset: the class's students of the
     * team, as {"status":true,"data":{"data":[{stu_id, stu_name, class_id}]}}. A student row
     * without team_id belongs to every team.
     */
    private Object teamStudents(StubServer.Request request) {
        JsonObject account = state.accountByApiKey(request.form.get("apiKey"));
        JsonObject clazz = state.find("classes", "class_id", request.form.getOrDefault("class_id", ""));
        if (clazz == null || clazz.get("teacher_id").getAsInt() != teacherId(account)) {
            throw new Refusal("班级不存在");
        }
        long team = parse(request.form.get("team_id"), 0);
        JsonArray list = new JsonArray();
        for (JsonElement element : state.list("class_students")) {
            JsonObject member = element.getAsJsonObject();
            if (member.get("class_id").getAsInt() == clazz.get("class_id").getAsInt()
                    && (team == 0 || !member.has("team_id") || member.get("team_id").getAsLong() == team)) {
                JsonObject student = state.find("students", "stu_id", member.get("stu_id").getAsString());
                JsonObject row = new JsonObject();
                row.add("stu_id", member.get("stu_id"));
                row.addProperty("stu_name", str(student, "stu_name"));
                row.add("class_id", clazz.get("class_id"));
                list.add(row);
            }
        }
        return listAnswer(list);
    }

    // ---------------------------------------------------------------- student search

    /**
     * Form apiKey, counselor_id, stu_name or stu_phone, page, offset: the teacher's class students
     * whose name holds stu_name or a phone holds stu_phone (none for an empty box), one row per
     * class, as
     * {"stat":true,"data":{"data":[{stu_id, stu_name, class_id, class_name}]}}.
     */
    private Object searchStudents(StubServer.Request request) {
        JsonObject account = state.accountByApiKey(request.form.get("apiKey"));
        if (!String.valueOf(teacherId(account)).equals(request.form.get("counselor_id"))) {
            throw new Refusal("老师与apiKey不符");
        }
        String name = request.form.getOrDefault("stu_name", "").trim();
        String phone = request.form.getOrDefault("stu_phone", "").trim();
        JsonArray list = new JsonArray();
        for (JsonElement element : name.isEmpty() && phone.isEmpty() ? new JsonArray() : state.list("class_students")) {
            JsonObject member = element.getAsJsonObject();
            JsonObject clazz = state.find("classes", "class_id", member.get("class_id").getAsString());
            JsonObject student = state.find("students", "stu_id", member.get("stu_id").getAsString());
            if (clazz == null || student == null || clazz.get("teacher_id").getAsInt() != teacherId(account)) {
                continue;
            }
            boolean match = !name.isEmpty() ? str(student, "stu_name").contains(name) : phones(student).contains(phone);
            if (match) {
                JsonObject row = new JsonObject();
                row.add("stu_id", student.get("stu_id"));
                row.add("stu_name", student.get("stu_name"));
                row.add("class_id", clazz.get("class_id"));
                row.add("class_name", clazz.get("class_name"));
                list.add(row);
            }
        }
        JsonObject answer = listAnswer(list);
        answer.remove("status");
        answer.addProperty("stat", true);
        return answer;
    }

    private static String phones(JsonObject student) {
        StringBuilder all = new StringBuilder(str(student, "default_phone"));
        for (JsonElement phone : array(student, "phones")) {
            all.append(' ').append(phone.getAsString());
        }
        return all.toString();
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

    private List<JsonObject> rows(String list, int teacherId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : state.records(list)) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("teacher_id").getAsInt() == teacherId) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject contact(int teacherId, String username) {
        for (JsonObject row : rows("chat_contacts", teacherId)) {
            if (username.equals(str(row, "username"))) {
                return row;
            }
        }
        return null;
    }

    private JsonObject group(int teacherId, String chatroom) {
        for (JsonObject row : rows("chat_groups", teacherId)) {
            if (chatroom.equals(str(row, "chatroom_name"))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject member(JsonObject group, String username) {
        for (JsonElement member : array(group, "members")) {
            if (username.equals(str(member.getAsJsonObject(), "username"))) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    /** A binding or group change for the teacher's next poll, which it wakes. */
    private void change(int teacherId, String key, JsonObject item) {
        JsonObject row = new JsonObject();
        row.addProperty("teacher_id", teacherId);
        row.addProperty("key", key);
        row.add("item", item);
        state.records("chat_changes").add(row);
        state.notifyAll();
    }

    private JsonObject binding(int teacherId, String wxId) {
        for (JsonObject row : rows("chat_bindings", teacherId)) {
            if (wxId.equals(str(row, "wx_id"))) {
                return row;
            }
        }
        return null;
    }

    /** The teacher's classes that the student is in, by class id. */
    private List<JsonObject> studentClasses(int teacherId, int stuId) {
        List<JsonObject> classes = new ArrayList<>();
        for (JsonElement element : state.list("class_students")) {
            JsonObject member = element.getAsJsonObject();
            JsonObject clazz = state.find("classes", "class_id", member.get("class_id").getAsString());
            if (member.get("stu_id").getAsInt() == stuId && clazz != null
                    && clazz.get("teacher_id").getAsInt() == teacherId && !classes.contains(clazz)) {
                classes.add(clazz);
            }
        }
        classes.sort(Comparator.comparingInt(clazz -> clazz.get("class_id").getAsInt()));
        return classes;
    }

    /** The class's plans by plan_num. */
    private List<JsonObject> plans(int classId) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement element : state.list("class_plans")) {
            if (element.getAsJsonObject().get("class_id").getAsInt() == classId) {
                plans.add(element.getAsJsonObject());
            }
        }
        plans.sort(Comparator.comparingInt(plan -> plan.get("plan_num").getAsInt()));
        return plans;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", 1);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject listAnswer(JsonArray list) {
        JsonObject inner = new JsonObject();
        inner.add("data", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("data", inner);
        return answer;
    }

    private static String str(JsonObject object, String field) {
        return object != null && object.has(field) && !object.get(field).isJsonNull()
                ? object.get(field).getAsString() : "";
    }

    private static long number(JsonObject object, String field, long fallback) {
        return parse(str(object, field), fallback);
    }

    private static long parse(String text, long fallback) {
        return text != null && text.matches("-?\\d+") ? Long.parseLong(text) : fallback;
    }

    private static JsonObject object(JsonObject object, String field) {
        return object != null && object.has(field) && object.get(field).isJsonObject()
                ? object.getAsJsonObject(field) : new JsonObject();
    }

    private static JsonArray array(JsonObject object, String field) {
        return object != null && object.has(field) && object.get(field).isJsonArray()
                ? object.getAsJsonArray(field) : new JsonArray();
    }
}
