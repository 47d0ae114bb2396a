/*
 * Maps one test-picture record to the xUtils table homewrok_testpictureentity, and fastjson
 * annotations control how it is serialized. The primary key union_key is not generated by the
 * database. Instead, setId and setImg_id each rebuild it from the current id and img_id, so the
 * two can be set in either order and the key always ends up as id followed by img_id. The
 * constructor starts the key parts and several text fields as empty strings so the first
 * concatenation never picks up null. Apart from setAudio_url, which writes three fields at once,
 * every other accessor gets or sets a single field without checks.
 */
package com.evrirex.counseloroa.homework.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Rows are identified by union_key, so two entities with the same id and img_id share one key and
 * therefore one row.
 */
@Table(name = "homewrok_testpictureentity")
public class TestPictureEntity extends BaseEntity {

    //试卷中的页码
    @Column(name = "pageNo")
    private int pageNo;
    //新作业的标识
    @Column(name = "custom_label")
    private String customLabel;
    // 可否播放音频 0=不可播放 1=可以播放
    @Column(name = "audio")
    private int audio;
    @Column(name = "full_homework_url")
    private String full_homework_url;
    // 考试图片的id
    @Column(name = "id")
    private String id;
    // 图片id，考试中是一类图片的key
    @Column(name = "img_id")
    private String img_id;
    // 主键，由id与img_id拼接而成
    @Column(name = "union_key", isId = true, autoGen = false)
    private String union_key;
    // 识别url存储
    @Column(name = "audio_url")
    private String audio_url;
    @Column(name = "score")
    private int score;
    //批改分数
    @Column(name = "test_score")
    private int testScore;
    // 判断是否正确，是否正确 0=不正确 1=正确 2=识别失败
    @Column(name = "is_wrong")
    private int is_wrong;
    @Column(name = "correct_score")
    private int correct_score;
    // 不参与JSON序列化
    @JSONField(serialize = false)
    @Column(name = "knowledge")
    private String knowledge;
    @Column(name = "knowledge_name")
    private String knowledge_name;
    @Column(name = "knowledge_id")
    private String knowledge_id;

    @Column(name = "subject_id")
    private String subjectId;
    @Column(name = "grade_ids")
    private String gradeIds ;


    @Column(name = "local_url")
    private String local_url;

    /**
     * Written together with audio_url and webUrl by setAudio_url, or on its own by
     * setIsfromPreAudio.
     */
    @Column(name = "isfromPreAudio")
    private int isfromPreAudio;
    @Column(name = "web_url")
    private String webUrl;

    //type[1普通作业，2考试]
    @Column(name = "type")
    private String type;

    //自定义的给学生看的标签
    @Column(name = "select_label")
    private String select_label;

    //自建试卷模块时，记录错误错误类型
    @Column(name = "test_error_type")
    private String test_error_type;

    /**
     * Fields not set here keep Java defaults: null for strings such as customLabel and type, and 0
     * for ints such as score and is_wrong.
     */
    public TestPictureEntity() {
        // Empty id and img_id let either setter build a key from just one part; for example,
        // setId("15") alone gives union_key "15".
        this.union_key = "";
        this.id = "";
        this.img_id = "";
        this.audio_url = "";
        this.correct_score = 0;
        this.knowledge_id = "";
        this.knowledge_name = "";
        this.webUrl = "";
    }

    public String getId() {
        return id;
    }

    /**
     * Recomputes the key from the new id and the stored img_id; for example, with img_id "7",
     * setId("12") gives "127". A null id is joined as the text "null".
     */
    public void setId(String id) {
        this.id = id;
        this.union_key = id + this.img_id;
    }

    public String getImg_id() {
        return img_id;
    }

    /**
     * Mirrors setId, keeping the stored id in front, so setImg_id("7") after setId("12") also
     * gives "127".
     */
    public void setImg_id(String img_id) {
        this.img_id = img_id;
        this.union_key = this.id + img_id;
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

    public String getCustomLabel() {
        return customLabel;
    }

    public void setCustomLabel(String customLabel) {
        this.customLabel = customLabel;
    }

    public String getGradeIds() {
        return gradeIds;
    }

    public void setGradeIds(String gradeIds) {
        this.gradeIds = gradeIds;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }


    public void setIs_wrong(int is_wrong) {
        this.is_wrong = is_wrong;
    }

    public int getIs_wrong() {
        return is_wrong;
    }

    public String getAudio_url() {
        return audio_url;
    }

    /**
     * Replaces all three values in one call; because there is no single-argument setter for
     * audio_url, changing it also overwrites isfromPreAudio and webUrl.
     */
    public void setAudio_url(String audio_url, int isfromPreAudio, String webUrl) {
        this.audio_url = audio_url;
        this.isfromPreAudio = isfromPreAudio;
        this.webUrl = webUrl;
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

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnion_key() {
        return union_key;
    }

    /**
     * Overrides the derived key directly; a later setId or setImg_id call replaces this value with
     * id + img_id again.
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

    public int getTestScore() {
        return testScore;
    }

    public void setTestScore(int testScore) {
        this.testScore = testScore;
    }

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

    public String getTest_error_type() {
        return test_error_type;
    }

    public void setTest_error_type(String test_error_type) {
        this.test_error_type = test_error_type;
    }
}
