package com.evrirex.counseloroa.homework.keqing.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 学生答题卡实体（本地没暂存图片前）
 */
@Table(name = "kq_homewrok_stuhomeworkentity")
public class KqStuHomeworkEntity extends BaseEntity {
    //id
    @Column(name = "commit_id", isId = true, autoGen = false)
    private int commit_id;
    //提交时间
    @Column(name = "commit_time")
    private String commit_time = "";
    //用户id
    @Column(name = "stu_id")
    private int stu_id;
    //课程id
    @Column(name = "course_id")
    private int course_id;
    //点评内容
    @Column(name = "correct_comment")
    @JSONField(deserialize = false)
    private String correct_comment = "";
    //作业图片数量
    @Column(name = "img_num")
    private int img_num;
    //测评情况
    @Column(name = "test_info")
    private String test_info = "";
    //录音
    @Column(name = "audio_url")
    @JSONField(deserialize = false)
    private String audio_url = "";
    //点评状态
    @Column(name = "correct_status")
    private String correct_status = "";
    //点评状态 1：老师点评(原录音), 2：机器人点评（新录音）
    @Column(name = "keqing_type")
    private int keqing_type;//1:老师 2：机器人
    //印刷体状态
    @Column(name = "type_name")
    private String type_name = "";
    //课件id
    @Column(name = "kejian_id")
    private int kejian_id;
    //课程id
    @Column(name = "plan_id")
    private int plan_id;
    //班级id
    @Column(name = "class_id")
    private int class_id;
    //老师批注
    @Column(name = "note")
    private String note = "";
    //重练1
    @Column(name = "renew_1_ans")
    private String renew_1_ans = "";
    //重练2
    @Column(name = "renew_2_ans")
    private String renew_2_ans = "";
    //是否重练1
    @Column(name = "is_renew_1")
    private int is_renew_1;
    //是否重练2
    @Column(name = "is_renew_2")
    private int is_renew_2;
    //小助学生名
    @Column(name = "name")
    private String name = "";
    //小助手机号
    @Column(name = "phone")
    private String phone = "";
    //提交图片id
    @Column(name = "commit_img_arr")
    private String commit_img_arr = "";
    //学生真实名
    @Column(name = "real_name")
    private String real_name = "";
    //超时资格 0：超时请求彩蛋资格 1：正常上交作业 2：已获取超时提交彩蛋资格（彩蛋已用或即将使用）
    @Column(name = "timeout_status")
    private int timeout_status;
    //超时描述
    @Column(name = "timeout_desc")
    private String timeout_desc = "";
    //小助状态：0未提交 1已提交 2已批改 3待修改
    @Column(name = "status")
    private int status;
    //修改时间
    @Column(name = "revise_time")
    private String revise_time = "";
    //批改状态：0未批改 1机器人批改 2老师批改 4机器人批改&&老师批改
    @Column(name = "correcting")
    private int correcting;
    //小助批改状态
    @Column(name = "status_name")
    private String status_name = "";
    //题目（暂定：客观题ids，多个id英文','分割）
    @Column(name = "objective")
    private String objective = "";
    //模版id
    @Column(name = "template_id")
    private int template_id = -2;

    //该值代表客观题是否批改完毕（即证该卡是否是纯客观题卡）
    @Column(name = "objective_status")
    private int objective_status = 0;

    //是否深度批改
    @Column(name = "is_from_pre_audio")
    private int is_from_pre_audio;

    //网页地址
    @Column(name = "web_url")
    private String web_url = "";

    //必做题打分
    @Column(name = "mustdo_grade")
    private int mustdo_grade;
    //口头表达打分
    @Column(name = "speak_grade")
    private int speak_grade;
    //笔记作业打分
    @Column(name = "note_grade")
    private int note_grade;
    //必做题驳回
    @Column(name = "mustdo_reject")
    private boolean mustdo_reject;
    //口头表达驳回
    @Column(name = "speak_reject")
    private boolean speak_reject;
    //笔记作业驳回
    @Column(name = "note_reject")
    private boolean note_reject;
    //是否点赞
    @Column(name = "mustdo_click")
    private boolean mustdo_click;
    //是否点赞
    @Column(name = "speak_click")
    private boolean speak_click;
    //是否点赞
    @Column(name = "note_click")
    private boolean note_click;
    //使用款类
    @Column(name = "used_cash")
    private boolean used_cash;
    //必做题驳回原因
    @Column(name = "mustdo_reject_reason")
    private String mustdo_reject_reason = "";
    //口头表达驳回原因
    @Column(name = "speak_reject_reason")
    private String speak_reject_reason = "";
    //笔记作业驳回原因
    @Column(name = "note_reject_reason")
    private String note_reject_reason = "";
    //笔记类型评分索引（0：未评 1：needwork 2：ok）
    @Column(name = "note_correct_judge")
    private int note_correct_judge;
    //消息队列（用于存放post阻塞需要弹出tips消息）
    @Column(name = "message")
    private String message = "";

    /**
     * reject_reason and rejected are set independently of the mustdo, speak and note reject flags
     * and reasons. No method here derives one from the others, so the card-level and section-level
     * values agree only if callers update both.
     */
    @Column(name = "reject_reason")
    private String reject_reason = "";

    /**
     * Kept as an int, unlike the boolean per-section reject fields, so readers compare it as a
     * number rather than test it as a flag.
     */
    @Column(name = "rejected")
    private int rejected;

    public int getNote_correct_judge() {
        return note_correct_judge;
    }

    /**
     * Stores any int without checking it, so a value outside the listed codes is kept and returned
     * unchanged.
     */
    public void setNote_correct_judge(int note_correct_judge) {
        this.note_correct_judge = note_correct_judge;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Does not touch status_name or revise_time. The numeric code and its display text live in
     * separate fields and match only if the caller sets both.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getRevise_time() {
        return revise_time;
    }

    public void setRevise_time(String revise_time) {
        this.revise_time = revise_time;
    }

    /**
     * String getters such as this one return "" for a field that was never set, because of the
     * field initialisers. After a setter is given null, the getter returns null.
     */
    public String getCommit_time() {
        return commit_time;
    }

    public void setCommit_time(String commit_time) {
        this.commit_time = commit_time;
    }

    /**
     * timeout_status starts at 0, the first listed code, so an entity whose setter never ran reads
     * as that code rather than as unknown.
     */
    public int getTimeout_status() {
        return timeout_status;
    }

    public void setTimeout_status(int timeout_status) {
        this.timeout_status = timeout_status;
    }

    public String getTimeout_desc() {
        return timeout_desc;
    }

    public void setTimeout_desc(String timeout_desc) {
        this.timeout_desc = timeout_desc;
    }

    /**
     * commit_id is the primary key with autoGen false, so the database never assigns it. It stays
     * 0 until setCommit_id runs, and two entities with equal ids map to the same key.
     */
    public int getCommit_id() {
        return commit_id;
    }

    public void setCommit_id(int commit_id) {
        this.commit_id = commit_id;
    }

    /**
     * No method here tests bits or splits a value such as 4 into parts. The code comes back
     * exactly as it was stored.
     */
    public int getCorrecting() {
        return correcting;
    }

    public void setCorrecting(int correcting) {
        this.correcting = correcting;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    /**
     * correct_comment is marked deserialize false, so parsing JSON into this class leaves it at ""
     * even when the input carries that key. Only setCorrect_comment fills it.
     */
    public String getCorrect_comment() {
        return correct_comment;
    }

    public void setCorrect_comment(String correct_comment) {
        this.correct_comment = correct_comment;
    }

    /**
     * img_num is stored separately from commit_img_arr, and nothing here counts the ids in that
     * string. The two agree only if callers set both.
     */
    public int getImg_num() {
        return img_num;
    }

    public void setImg_num(int img_num) {
        this.img_num = img_num;
    }

    public String getTest_info() {
        return test_info;
    }

    public void setTest_info(String test_info) {
        this.test_info = test_info;
    }

    /**
     * audio_url is also excluded from fastjson parsing, so its value always comes from one of the
     * setAudio_url overloads.
     */
    public String getAudio_url() {
        return audio_url;
    }

    /**
     * Writes the audio url together with is_from_pre_audio and web_url, so all three come from one
     * call. The one-argument overload below changes only the url and leaves the other two as they
     * were.
     */
    public void setAudio_url(String audio_url, int is_from_pre_audio, String web_url) {
        this.audio_url = audio_url;
        this.is_from_pre_audio = is_from_pre_audio;
        this.web_url = web_url;
    }

    public String getCorrect_status() {
        return correct_status;
    }

    public void setCorrect_status(String correct_status) {
        this.correct_status = correct_status;
    }

    /**
     * keqing_type starts at 0, which is neither listed code, until setKeqing_type runs.
     */
    public int getKeqing_type() {
        return keqing_type;
    }

    public void setKeqing_type(int keqing_type) {
        this.keqing_type = keqing_type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getKejian_id() {
        return kejian_id;
    }

    public void setKejian_id(int kejian_id) {
        this.kejian_id = kejian_id;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRenew_1_ans() {
        return renew_1_ans;
    }

    public void setRenew_1_ans(String renew_1_ans) {
        this.renew_1_ans = renew_1_ans;
    }

    public String getRenew_2_ans() {
        return renew_2_ans;
    }

    public void setRenew_2_ans(String renew_2_ans) {
        this.renew_2_ans = renew_2_ans;
    }

    /**
     * The retry flags are ints while the retry answers are Strings. Setting a flag does not clear
     * or check its answer, and setting an answer does not change its flag.
     */
    public int getIs_renew_1() {
        return is_renew_1;
    }

    public void setIs_renew_1(int is_renew_1) {
        this.is_renew_1 = is_renew_1;
    }

    public int getIs_renew_2() {
        return is_renew_2;
    }

    public void setIs_renew_2(int is_renew_2) {
        this.is_renew_2 = is_renew_2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a missing real_name yields name. For
     * example, real_name "" and name "Li" returns "Li". Because fastjson reads properties through
     * getters, serialising this entity also writes the fallback under real_name.
     */
    public String getReal_name() {
        if (TextUtils.isEmpty(real_name)) {
            return name;
        }
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The image ids stay as one raw string. This class neither splits nor validates it.
     */
    public String getCommit_img_arr() {
        return commit_img_arr;
    }

    public void setCommit_img_arr(String commit_img_arr) {
        this.commit_img_arr = commit_img_arr;
    }

    /**
     * has_used_cash and set_used_cash read and write the same used_cash field as isUsed_cash and
     * setUsed_cash, so a change through one pair is seen through the other.
     */
    public boolean has_used_cash() {
        return used_cash;
    }

    public void set_used_cash(boolean used_cash) {
        this.used_cash = used_cash;
    }

    /**
     * template_id starts at -2 rather than 0, so an entity built without setTemplate_id reports
     * -2.
     */
    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public int getObjective_status() {
        return objective_status;
    }

    public void setObjective_status(int objective_status) {
        this.objective_status = objective_status;
    }

    /**
     * The comma-separated ids are returned as one string, and nothing here splits them. An empty
     * string means no ids were set.
     */
    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    /**
     * Changes only audio_url, leaving is_from_pre_audio and web_url as they were.
     */
    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getIs_from_pre_audio() {
        return is_from_pre_audio;
    }

    public void setIs_from_pre_audio(int is_from_pre_audio) {
        this.is_from_pre_audio = is_from_pre_audio;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    /**
     * The section grades are plain ints with no range check, and they are not tied to the matching
     * reject or click flags.
     */
    public int getMustdo_grade() {
        return mustdo_grade;
    }

    public void setMustdo_grade(int mustdo_grade) {
        this.mustdo_grade = mustdo_grade;
    }

    public int getSpeak_grade() {
        return speak_grade;
    }

    public void setSpeak_grade(int speak_grade) {
        this.speak_grade = speak_grade;
    }

    public int getNote_grade() {
        return note_grade;
    }

    public void setNote_grade(int note_grade) {
        this.note_grade = note_grade;
    }

    /**
     * A section's reject flag and its reject reason are separate fields. Clearing the flag leaves
     * the old reason text in place.
     */
    public boolean isMustdo_reject() {
        return mustdo_reject;
    }

    public void setMustdo_reject(boolean mustdo_reject) {
        this.mustdo_reject = mustdo_reject;
    }

    public boolean isSpeak_reject() {
        return speak_reject;
    }

    public void setSpeak_reject(boolean speak_reject) {
        this.speak_reject = speak_reject;
    }

    public boolean isNote_reject() {
        return note_reject;
    }

    public void setNote_reject(boolean note_reject) {
        this.note_reject = note_reject;
    }

    public String getMustdo_reject_reason() {
        return mustdo_reject_reason;
    }

    public void setMustdo_reject_reason(String mustdo_reject_reason) {
        this.mustdo_reject_reason = mustdo_reject_reason;
    }

    public String getSpeak_reject_reason() {
        return speak_reject_reason;
    }

    public void setSpeak_reject_reason(String speak_reject_reason) {
        this.speak_reject_reason = speak_reject_reason;
    }

    public String getNote_reject_reason() {
        return note_reject_reason;
    }

    public void setNote_reject_reason(String note_reject_reason) {
        this.note_reject_reason = note_reject_reason;
    }

    /**
     * Holds the whole queue as one String. Nothing here appends or removes entries, so callers
     * manage that.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public int getRejected() {
        return rejected;
    }

    public void setRejected(int rejected) {
        this.rejected = rejected;
    }

    /**
     * Same field as has_used_cash, exposed under the is-prefix so bean-style readers such as
     * fastjson map it to used_cash.
     */
    public boolean isUsed_cash() {
        return used_cash;
    }

    public void setUsed_cash(boolean used_cash) {
        this.used_cash = used_cash;
    }

    public boolean isMustdo_click() {
        return mustdo_click;
    }

    public void setMustdo_click(boolean mustdo_click) {
        this.mustdo_click = mustdo_click;
    }

    public boolean isSpeak_click() {
        return speak_click;
    }

    public void setSpeak_click(boolean speak_click) {
        this.speak_click = speak_click;
    }

    public boolean isNote_click() {
        return note_click;
    }

    public void setNote_click(boolean note_click) {
        this.note_click = note_click;
    }
}
