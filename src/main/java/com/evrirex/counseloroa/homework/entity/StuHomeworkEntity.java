/*
 * Holds one student's homework submission, persisted by xUtils in table homewrok_stuhomeworkentity
 * with commit_id as the code-supplied primary key in column id. Besides ids for course, class,
 * student and work, it carries the submitted images, status and rejection data, correction results
 * such as score, gold_num and comments, objective answers and timeout flags. Audio is set as a
 * unit through setAudio_url, which stores the local path, the pre-recorded flag and the web url
 * together. correct_role alone has no @Column, so it lives only in memory.
 */
package com.evrirex.counseloroa.homework.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 学生的作业
 */
@Table(name = "homewrok_stuhomeworkentity")
public class StuHomeworkEntity extends BaseEntity {
    /**
     * The Java name commit_id differs from the column name id; queries against the table use id,
     * while code uses getCommit_id.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String commit_id;
    /**
     * Most fields are camelCase in Java but snake_case in the table, e.g. courseId is column
     * course_id; database queries must use the column name.
     */
    @Column(name = "course_id")
    private String courseId;
    @Column(name = "class_id")
    private String classId;
    @Column(name = "stu_id")
    private String stuId;
    @Column(name = "stu_cou_id")
    private String stuCouId;
    @Column(name = "work_id")
    private String workId;
    @Column(name = "message")
    private String message;
    @Column(name = "commit_img_ids")
    private String commitImgIds;
    //针对二维数组
    @Column(name = "commit_img_arr")
    private String commitImgArr = "";
    /**
     * Commit and revise times are kept as strings and stored unparsed.
     */
    @Column(name = "commit_time")
    private String commitTime;
    /**
     * reviseTime and statusName keep their camelCase names as column names, unlike courseId and
     * most other fields.
     */
    @Column(name = "reviseTime")
    private String reviseTime;
    @Column(name = "reject_reason")
    private String rejectReason;
    /**
     * status and statusName are separate columns set independently; nothing here keeps them in
     * step.
     */
    @Column(name = "status")
    private String status;
    @Column(name = "statusName")
    private String statusName;
    /**
     * rejected is a string column, and rejectReason holds separate text; both are stored as given.
     */
    @Column(name = "rejected")
    private String rejected;
    @Column(name = "name")
    private String name;
    /**
     * A primitive int, so it reads 0 until set; gold_num, score, isfromPreAudio and timeoutStatus
     * behave the same way.
     */
    @Column(name = "correcting")
    private int correcting;
    //本地音频url
    @Column(name = "audio_url")
    private String audio_url;
    //网络音频url
    @Column(name = "web_url")
    private String webUrl;
    @Column(name = "realname")
    private String realname;
    @Column(name = "phone")
    private String phone;
    @Column(name = "gold_num")
    private int gold_num;
    @Column(name = "score")
    private int score;
    /**
     * Wrong-test title, image id and test ids are each one string column; this class does not
     * split or parse them.
     */
    @Column(name = "wrong_test_title")
    private String wrong_test_title;
    @Column(name = "wrong_img_id")
    private String wrong_img_id;
    @Column(name = "wrong_test_ids")
    private String wrongTestIds;
    /**
     * objective and objectiveScore are strings, so this score is text, unlike the int score field.
     */
    @Column(name = "objective")
    private String objective;
    @Column(name = "objective_score")
    private String objectiveScore;

    /**
     * Starts as "", so the comment is not null unless a caller sets null.
     */
    @Column(name = "correct_comment")
    private String correctComment = "";

    /**
     * The Java name test_info is stored in column test.
     */
    @Column(name = "test")
    private String test_info;

    //语音是否预录
    @Column(name = "isfromPreAudio")
    private int isfromPreAudio;

    //是否超时
    @Column(name = "timeoutStatus")
    private int timeoutStatus;
    //超时的描述
    @Column(name = "timeoutDesc")
    private String timeoutDesc;

    private String correct_role = "";//老师批改的身份

    public String getCommit_id() {
        return commit_id;
    }

    public void setCommit_id(String commit_id) {
        this.commit_id = commit_id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCommitImgIds() {
        return commitImgIds;
    }

    public void setCommitImgIds(String commitImgIds) {
        this.commitImgIds = commitImgIds;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRejected() {
        return rejected;
    }

    public void setRejected(String rejected) {
        this.rejected = rejected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCorrecting() {
        return correcting;
    }

    public void setCorrecting(int correcting) {
        this.correcting = correcting;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getWrongTestIds() {
        return wrongTestIds;
    }

    public void setWrongTestIds(String wrongTestIds) {
        this.wrongTestIds = wrongTestIds;
    }

    public String getWrong_test_title() {
        return wrong_test_title;
    }

    public void setWrong_test_title(String wrong_test_title) {
        this.wrong_test_title = wrong_test_title;
    }

    public String getWrong_img_id() {
        return wrong_img_id;
    }

    public void setWrong_img_id(String wrong_img_id) {
        this.wrong_img_id = wrong_img_id;
    }

    /**
     * Returns "" rather than null for a new instance, since commitImgArr is initialized to an
     * empty string.
     */
    public String getCommitImgArr() {
        return commitImgArr;
    }

    public void setCommitImgArr(String commitImgArr) {
        this.commitImgArr = commitImgArr;
    }

    public String getCorrectComment() {
        return correctComment;
    }

    public void setCorrectComment(String correctComment) {
        this.correctComment = correctComment;
    }

    public String getAudio_url() {
        return audio_url;
    }

    /**
     * Sets the local audio path, the pre-recorded flag and the web url in one call so the three
     * stay consistent. There is no one-argument setter for audio_url, while isfromPreAudio and
     * webUrl can also be set alone.
     */
    public void setAudio_url(String audio_url, int isfromPreAudio, String webUrl) {
        this.audio_url = audio_url;
        this.isfromPreAudio = isfromPreAudio;
        this.webUrl = webUrl;
    }

    public int getGold_num() {
        return gold_num;
    }

    public void setGold_num(int gold_num) {
        this.gold_num = gold_num;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTest_info() {
        return test_info;
    }

    public void setTest_info(String test_info) {
        this.test_info = test_info;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getObjectiveScore() {
        return objectiveScore;
    }

    public void setObjectiveScore(String objectiveScore) {
        this.objectiveScore = objectiveScore;
    }

    /**
     * A plain int flag stored in column isfromPreAudio; besides its own setter, it is also written
     * by setAudio_url.
     */
    public int getIsfromPreAudio() {
        return isfromPreAudio;
    }

    public void setIsfromPreAudio(int isfromPreAudio) {
        this.isfromPreAudio = isfromPreAudio;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getReviseTime() {
        return reviseTime;
    }

    public void setReviseTime(String reviseTime) {
        this.reviseTime = reviseTime;
    }

    /**
     * timeoutStatus is an int column and timeoutDesc its text; the two are set independently.
     */
    public int getTimeoutStatus() {
        return timeoutStatus;
    }

    public void setTimeoutStatus(int timeoutStatus) {
        this.timeoutStatus = timeoutStatus;
    }

    public String getTimeoutDesc() {
        return timeoutDesc;
    }

    public void setTimeoutDesc(String timeoutDesc) {
        this.timeoutDesc = timeoutDesc;
    }

    public String getCorrect_role() {
        return correct_role;
    }

    public void setCorrect_role(String correct_role) {
        this.correct_role = correct_role;
    }
}
