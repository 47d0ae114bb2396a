/*
 * Records one student image, with optional audio, for a question as a row of
 * kq_stu_picture_entity. The primary key union_id is not generated by the database. setImg_url,
 * setStu_audio_url and setTest_id each recompute it with MD5Utils.disgest over img_url +
 * stu_audio_url + test_id, so the key follows the latest of those three values. The other setters
 * leave it untouched. temp_url and audio_time carry no @Column annotation, so only the in-memory
 * object holds them.
 */
package com.evrirex.counseloroa.homework.keqing.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;
import com.evrirex.counseloroa.base.utils.MD5Utils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "kq_stu_picture_entity")
public class KqPictureEntity extends BaseEntity {

    @Column(name = "img_url")
    private String img_url = "";
    @Column(name = "small_test_ids")
    private String small_test_ids = "";//科启小题ids
    @Column(name = "test_id")
    private int test_id;//题目id
    @Column(name = "local_url")
    private String local_url = "";
    @Column(name = "commit_id")
    private int commit_id;//提交id
    /**
     * setUnion_id stores a given key directly, but any later call to one of the three recomputing
     * setters replaces it, so the last call wins.
     */
    @Column(name = "union_id", autoGen = false, isId = true)
    private String union_id;//由图片地址、音频地址和题目id算出的MD5唯一id
    @Column(name = "stu_audio_url")
    private String stu_audio_url = "";//音频文件地址
    @Column(name = "kq_type")
    private int kq_type;//科启自定义抽取类型
    @Column(name = "kq_status")
    private int kq_status;//科启自定义状态
    /**
     * Starts at 0, so an unjudged picture and one judged with score 0 look the same.
     */
    @Column(name = "correct_score")
    private int correct_score = 0;//判定的分数
    //临时地址，不入库
    private String temp_url = "";
    //科启大题编号
    @Column(name = "kq_num")
    private String kq_num = "";
    //大题的录音时间
    private String audio_time = "";

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public int getTest_id() {
        return test_id;
    }

    /**
     * Example: img_url "a.jpg", stu_audio_url "" and test_id 7 give the digest input "a.jpg7".
     */
    public void setTest_id(int test_id) {
        this.test_id = test_id;
        union_id = MD5Utils.disgest(img_url + stu_audio_url + test_id);
    }

    public String getImg_url() {
        return img_url;
    }

    /**
     * Java string concatenation turns a null img_url into the text "null" inside the digest input
     * rather than throwing.
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
        union_id = MD5Utils.disgest(img_url + stu_audio_url + test_id);
    }

    public String getSmall_test_ids() {
        return small_test_ids;
    }

    public void setSmall_test_ids(String small_test_ids) {
        this.small_test_ids = small_test_ids;
    }

    public int getKq_type() {
        return kq_type;
    }

    public void setKq_type(int kq_type) {
        this.kq_type = kq_type;
    }

    public String getKq_num() {
        return kq_num;
    }

    public void setKq_num(String kq_num) {
        this.kq_num = kq_num;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public int getCommit_id() {
        return commit_id;
    }

    public void setCommit_id(int commit_id) {
        this.commit_id = commit_id;
    }

    public int getCorrect_score() {
        return correct_score;
    }

    public void setCorrect_score(int correct_score) {
        this.correct_score = correct_score;
    }

    public String getTemp_url() {
        return temp_url;
    }

    public void setTemp_url(String temp_url) {
        this.temp_url = temp_url;
    }

    public String getStu_audio_url() {
        return stu_audio_url;
    }

    public void setStu_audio_url(String stu_audio_url) {
        // Adding audio to a picture that was already stored changes union_id, so the object no
        // longer carries the key it was stored under.
        this.stu_audio_url = stu_audio_url;
        union_id = MD5Utils.disgest(img_url + stu_audio_url + test_id);
    }

    public String getAudio_time() {
        return audio_time;
    }

    public void setAudio_time(String audio_time) {
        this.audio_time = audio_time;
    }

    public int getKq_status() {
        return kq_status;
    }

    public void setKq_status(int kq_status) {
        this.kq_status = kq_status;
    }

}
