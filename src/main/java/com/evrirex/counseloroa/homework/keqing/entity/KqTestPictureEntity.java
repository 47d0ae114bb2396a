/*
 * Stores one picture of a student's answer card, with its remote and local image paths, question
 * number and type, scores, knowledge tags, and audio and web links, as a row of
 * kq_homewrok_testpictureentity. The primary key is the string union_key, which setId and
 * setImg_id rebuild as id + "_" + img_id. setUnion_key can also write it directly until one of
 * those setters runs again. The entity carries a commit_id field like the card entity, and
 * fastjson leaves knowledge out of JSON output. All other accessors are plain reads and writes.
 */
package com.evrirex.counseloroa.homework.keqing.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 学生答题卡图片实体(本地已暂存图片)
 */
@Table(name = "kq_homewrok_testpictureentity")
public class KqTestPictureEntity extends BaseEntity {
    //唯一key(id+img_id)
    @Column(name = "union_key", isId = true, autoGen = false)
    private String union_key;
    //id
    @Column(name = "id")
    private int id;
    //提交id
    @Column(name = "commit_id")
    private int commit_id;
    //题号
    @Column(name = "kq_num")
    private String kq_num = "";
    //题目类型
    @Column(name = "kq_type")
    private int kq_type;
    //图片实际id
    @Column(name = "img_id")
    private String img_id = "";
    //图片原始远程绝对地址
    @Column(name = "full_homework_url")
    private String full_homework_url = "";
    //图片本地地址
    @Column(name = "local_url")
    private String local_url = "";
    //分数
    @Column(name = "score")
    private int score;
    //页数
    @Column(name = "pageNo")
    private int pageNo;
    //批改状态
    @Column(name = "correct_judge")

    private int correct_judge;
    //录音地址
    @Column(name = "audio_url")
    private String audio_url = "";
    //批改得分
    @Column(name = "correct_score")
    private int correct_score = 0;
    //知识点名
    @Column(name = "knowledge")
    @JSONField(serialize = false)
    private String knowledge = "";
    //知识点名(客观题)
    @Column(name = "knowledge_name")
    private String knowledge_name = "";
    //知识点id(客观题)
    @Column(name = "knowledge_id")
    private String knowledge_id = "";
    //选中的标签
    @Column(name = "select_label")
    private String select_label = "";
    //测评分数
    @Column(name = "test_score")
    private int test_score;
    //是否深度批改
    @Column(name = "is_from_pre_audio")
    private int is_from_pre_audio;
    //网页地址
    @Column(name = "web_url")
    private String web_url = "";
    //测评错误类型
    @Column(name = "test_error_type")
    private String test_error_type = "";
    //客观题图标值
    @Column(name = "audio")
    private int audio;
    @Column(name = "subject_id")
    private int subject_id;



    //题型（1：选择题，2：填空题，3：朗读题，4：录音练音题，5：客观题，6：其他，7：完形填空，8：阅读理解，9：连线题）
    // 备注：如果是选择题、填空题、完形填空、阅读理解、连线题，则是客观题
    @Column(name = "type")
    private int type;
    //在全部的课程卡中是否重复(0:不重复 1:重复)
    @Column(name = "custom_label")
    private String custom_label = "";
    //题目年级
    @Column(name = "grade_ids")
    private String grade_ids = "";

    /**
     * id is only half of the key. Changing it through setId after the row is stored gives the
     * entity a different primary key.
     */
    public int getId() {
        return id;
    }

    /**
     * Rebuilds union_key from the current img_id, so the key stays in step whichever of setId or
     * setImg_id runs last. With id 12 and img_id "345" the key becomes "12_345".
     */
    public void setId(int id) {
        this.id = id;
        this.union_key = id + "_" + img_id;
    }

    public String getImg_id() {
        return img_id;
    }

    /**
     * Rebuilds union_key from the current id. Before setId runs, id is 0, so img_id "345" gives
     * "0_345".
     */
    public void setImg_id(String img_id) {
        this.img_id = img_id;
        // Concatenation turns a null img_id into the text "null", so with id 12 setImg_id(null)
        // gives "12_null".
        this.union_key = id + "_" + img_id;
    }

    public String getFull_homework_url() {
        return full_homework_url;
    }

    public void setFull_homework_url(String full_homework_url) {
        this.full_homework_url = full_homework_url;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;

    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    /**
     * correct_judge, correct_score, score and test_score are separate ints, and nothing here
     * derives one from another.
     */
    public int getCorrect_judge() {
        return correct_judge;
    }

    public void setCorrect_judge(int correct_judge) {
        this.correct_judge = correct_judge;
    }

    public String getAudio_url() {
        return audio_url;
    }

    /**
     * Writes the audio url with is_from_pre_audio and web_url in one call. The one-argument
     * overload at the end of the class changes only the url.
     */
    public void setAudio_url(String audio_url, int is_from_pre_audio, String web_url) {
        this.audio_url = audio_url;
        this.is_from_pre_audio = is_from_pre_audio;
        this.web_url = web_url;
    }


    public int getAudio() {
        return audio;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public int getCorrect_score() {
        return correct_score;
    }

    public void setCorrect_score(int correct_score) {
        this.correct_score = correct_score;
    }

    /**
     * knowledge is marked serialize false, so fastjson omits it from JSON output, while
     * knowledge_name and knowledge_id are still written.
     */
    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public String getKnowledge_name() {
        return knowledge_name;
    }

    public void setKnowledge_name(String knowledge_name) {
        this.knowledge_name = knowledge_name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns null until setId, setImg_id or setUnion_key has run, because union_key has no
     * initialiser.
     */
    public String getUnion_key() {
        return union_key;
    }

    /**
     * Writes the key as given. A later setId or setImg_id replaces it with id + "_" + img_id, so
     * call this last if a custom key must survive.
     */
    public void setUnion_key(String union_key) {
        this.union_key = union_key;
    }

    public String getKnowledge_id() {
        return knowledge_id;
    }

    public void setKnowledge_id(String knowledge_id) {
        this.knowledge_id = knowledge_id;
    }

    public String getSelect_label() {
        return select_label;
    }

    public void setSelect_label(String select_label) {
        this.select_label = select_label;
    }

    public int getTest_score() {
        return test_score;
    }

    public void setTest_score(int test_score) {
        this.test_score = test_score;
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

    public String getTest_error_type() {
        return test_error_type;
    }

    public void setTest_error_type(String test_error_type) {
        this.test_error_type = test_error_type;
    }

    public int getKq_type() {
        return kq_type;
    }

    public void setKq_type(int kq_type) {
        this.kq_type = kq_type;
    }

    public int getCommit_id() {
        return commit_id;
    }

    public void setCommit_id(int commit_id) {
        this.commit_id = commit_id;
    }

    public String getKq_num() {
        return kq_num;
    }

    public void setKq_num(String kq_num) {
        this.kq_num = kq_num;
    }

    /**
     * Returns the raw code. No method here decides whether a type counts as objective, so callers
     * compare the codes themselves.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getGrade_ids() {
        return grade_ids;
    }

    public void setGrade_ids(String grade_ids) {
        this.grade_ids = grade_ids;
    }

    /**
     * The label is stored as a String, so callers compare text such as "1" rather than numbers. It
     * defaults to "".
     */
    public String getCustom_label() {
        return custom_label;
    }

    public void setCustom_label(String custom_label) {
        this.custom_label = custom_label;
    }

    /**
     * Changes only audio_url, leaving is_from_pre_audio and web_url untouched.
     */
    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }
}
