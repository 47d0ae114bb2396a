/*
 * Persists one student's record for one plan in the xUtils table stuplan_detail_entity: scores,
 * homework and live-class answer counts, media URLs, teacher comment and status codes. Its string
 * id unionKey is not generated by the database. It is assembled in memory by three setters,
 * setStu_id, setClass_id and setPlan_id, which each write into a fixed slot of strs and count
 * their calls in keyPartCount. When the count reaches exactly 3, the key becomes stu_id, class_id
 * and plan_id joined with "_", whatever the call order. equals and hashCode compare only that key.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "stuplan_detail_entity")
public class StuPlanDetailEntity extends BaseEntity{
    @Column(name = "plan_id")
    private int plan_id;
    @Column(name = "plan_name")
    private String plan_name = "";
    @Column(name = "score")
    private int score;
    @Column(name = "stu_id")
    private int stu_id;
    @Column(name = "home_ans")
    private String home_ans = "";
    @Column(name = "image_url")
    private String image_url = "";
    @Column(name = "audio_url")
    private String audio_url = "";

    @Column(name = "class_id")
    private int class_id;
    @Column(name = "home_status")
    private int home_status;

    @Column(name = "is_work")
    private int is_work;

    /**
     * '直播课练习正确率：老师阅卷后提交为已完成，该字段显示分数，已完成隐藏该字段'
     */
    @Column(name = "precision_live")
    private String precision_live = "";

    /**
     * 来点时间
     */
    @Column(name = "come_time")
    private String come_time = "";

    /**
     * 错题点，逗号分隔
     */
    @Column(name = "wrong_points")
    private String wrong_points = "";

    /**
     * 星级、如5代表5颗小星星
     */
    @Column(name = "star")
    private String star;

    /**
     * 点评：老师评语
     */
    @Column(name = "comment")
    private String comment = "";
    /**
     * 作业正确率：作业提交后老师未点评为已完成，已点评后为分数，该字段为多个数字字符串，逗号分隔
     */
    @Column(name = "precision_homework")
    private String precision_homework = "";
    /**
     * work_id：1、老师布置了作业才有值，0、未布置作业
     */
    @Column(name = "work_id")
    private int work_id;





    /**
     * 作业图片、链接、音频等
     */
    @Column(name = "work_ans")
    private String work_ans = "";

    /**
     * 作业总题量、16/1（共16题、1个错误）
     */
    @Column(name = "homework_all_num")
    private int homework_all_num;
    /**
     * 作业正确题量：1/1（完成（老师已点评）、共1题、1个正确、小星星1颗）
     */
    @Column(name = "homework_right_num")
    private int homework_right_num;

    /**
     * 直播课题量、1/1（第二次课程：完成（点赞数1）、共X题、x个错误）
     */
    @Column(name = "live_all_num")
    private int live_all_num;

    /**
     * 直播课正确题量、1/1（第二次课程：完成（点赞数1）、共X题、x个错误）
     */
    @Column(name = "live_right_num")
    private int live_right_num;


    /**
     * 作业状态、2已提交、5已点评
     */
    @Column(name = "work_status")
    private int work_status;
    /**
     * Primary key with autoGen = false, so the value saved is exactly what the setters built. It
     * stays "" until three key-part setters have run, and all entities still at "" compare equal
     * to each other.
     */
    @Column(autoGen = false, name = "unionKey", isId = true)
    private String unionKey = "";
    private String[] strs = {"", "", ""};
    /**
     * Counts key-part setter calls, not distinct parts. Calling setStu_id(12) three times also
     * reaches 3 and builds "12__".
     */
    private int keyPartCount = 0;

    public int getIs_work() {
        return is_work;
    }

    public void setIs_work(int is_work) {
        this.is_work = is_work;
    }

    public int getHome_status() {
        return home_status;
    }

    public void setHome_status(int home_status) {
        this.home_status = home_status;
    }

    public String getHome_ans() {
        return home_ans;
    }

    public void setHome_ans(String home_ans) {
        this.home_ans = home_ans;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getPlan_id() {
        return plan_id;
    }

    /**
     * Stores the plan id in slot 2 and counts one key part; the third counted call builds the key.
     * Example: stu 12, class 345 and plan 7 give "12_345_7". A fourth or later call only raises
     * the count past 3, so the key keeps its earlier value.
     */
    public void setPlan_id(int plan_id) {
        strs[2] = plan_id + "";
        keyPartCount++;
        if (keyPartCount == 3) {
            unionKey = strs[0] + "_" + strs[1] + "_" + strs[2];
        }
        this.plan_id = plan_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStu_id() {
        return stu_id;
    }

    /**
     * Slot 0 holds the student id, which leads the key; setPlan_id shows when the key is built.
     */
    public void setStu_id(int stu_id) {
        strs[0] = stu_id + "";
        keyPartCount++;
        if (keyPartCount == 3) {
            unionKey = strs[0] + "_" + strs[1] + "_" + strs[2];
        }
        this.stu_id = stu_id;
    }

    public int getClass_id() {
        return class_id;
    }

    /**
     * Slot 1 holds the class id, the middle part of the key. Calling this after the key exists
     * changes class_id but leaves unionKey as it was.
     */
    public void setClass_id(int class_id) {
        strs[1] = class_id + "";
        keyPartCount++;
        if (keyPartCount == 3) {
            unionKey = strs[0] + "_" + strs[1] + "_" + strs[2];
        }
        this.class_id = class_id;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getUnionKey() {
        return unionKey;
    }


    /**
     * Equality rests only on unionKey, so details with the same student, class and plan are equal
     * even when scores, comments or status differ.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StuPlanDetailEntity)) {
            return false;
        } else {
            StuPlanDetailEntity oo = (StuPlanDetailEntity) o;
            return unionKey == null ? oo.getUnionKey() == null : unionKey.equals(oo.getUnionKey());
        }
    }

    /**
     * Matches equals: the key's string hash, or 0 for a null key, so equal entities share a hash.
     */
    @Override
    public int hashCode() {
        return unionKey == null ? 0 : unionKey.hashCode();
    }


    public int getLive_all_num() {
        return live_all_num;
    }

    public void setLive_all_num(int live_all_num) {
        this.live_all_num = live_all_num;
    }

    public int getLive_right_num() {
        return live_right_num;
    }

    public void setLive_right_num(int live_right_num) {
        this.live_right_num = live_right_num;
    }

    public String getPrecision_live() {
        return precision_live;
    }

    public void setPrecision_live(String precision_live) {
        this.precision_live = precision_live;
    }

    public String getCome_time() {
        return come_time;
    }

    public void setCome_time(String come_time) {
        this.come_time = come_time;
    }

    public String getWork_ans() {
        return work_ans;
    }

    public void setWork_ans(String work_ans) {
        this.work_ans = work_ans;
    }

    public int getWork_id() {
        return work_id;
    }

    public void setWork_id(int work_id) {
        this.work_id = work_id;
    }

    public int getHomework_all_num() {
        return homework_all_num;
    }

    public void setHomework_all_num(int homework_all_num) {
        this.homework_all_num = homework_all_num;
    }

    public int getHomework_right_num() {
        return homework_right_num;
    }

    public void setHomework_right_num(int homework_right_num) {
        this.homework_right_num = homework_right_num;
    }

    public String getPrecision_homework() {
        return precision_homework;
    }

    public void setPrecision_homework(String precision_homework) {
        this.precision_homework = precision_homework;
    }

    public String getWrong_points() {
        return wrong_points;
    }

    public void setWrong_points(String wrong_points) {
        this.wrong_points = wrong_points;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getWork_status() {
        return work_status;
    }

    public void setWork_status(int work_status) {
        this.work_status = work_status;
    }
}
