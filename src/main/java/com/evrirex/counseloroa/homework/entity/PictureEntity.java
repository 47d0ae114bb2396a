/*
 * Maps one homework picture, with an optional student audio url, to a row keyed by a digest of its
 * contents. setImg_url, setStu_audio_url and setTestId each recompute unionId from img_url,
 * stu_audio_url and testId, so the key reflects the values present when the last of them runs.
 * StuHomeworkEntityDao finds these rows by commit_id.
 */
package com.evrirex.counseloroa.homework.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;
import com.evrirex.counseloroa.base.utils.MD5Utils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "homework_picture_entity")
public class PictureEntity extends BaseEntity {
    @Column(name = "fullHomeworkUrl")
    private String img_url;
    @Column(name = "smallTestIds")
    private String smallTestIds;
    @Column(name = "local_url")
    private String local_url = "";
    @Column(name = "commit_id")
    private String commit_id;
    @Column(name = "correct_score")
    private int correct_score = 0;
    /**
     * tempUrl and audiotime carry no Column annotation, so they live only in memory and are not
     * stored.
     */
    private String tempUrl;
    @Column(name = "audioHomeworkUrl")
    private String stu_audio_url = "";
    /**
     * A primary key supplied by the setters, not generated by the database; setUnionId overwrites
     * it until one of the three setters runs again.
     */
    @Column(autoGen = false, isId = true, name = "unionId")
    private String unionId;
    @Column(name = "testId")
    private int testId;
    private String audiotime = "";

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
        // Example: img_url a.jpg, empty stu_audio_url and testId 3 give the input a.jpg3. img_url
        // starts null, so calling this before setImg_url feeds the text null into the digest until
        // setImg_url recomputes it.
        this.unionId = MD5Utils.disgest(img_url + stu_audio_url + testId);
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
        this.unionId = MD5Utils.disgest(img_url + stu_audio_url + testId);
    }

    public String getSmallTestIds() {
        return smallTestIds;
    }

    public void setSmallTestIds(String smallTestIds) {
        this.smallTestIds = smallTestIds;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getCommit_id() {
        return commit_id;
    }

    public void setCommit_id(String commit_id) {
        this.commit_id = commit_id;
    }

    public int getCorrect_score() {
        return correct_score;
    }

    public void setCorrect_score(int correct_score) {
        this.correct_score = correct_score;
    }

    public String getTempUrl() {
        return tempUrl;
    }

    public void setTempUrl(String tempUrl) {
        this.tempUrl = tempUrl;
    }

    public String getStu_audio_url() {
        return stu_audio_url;
    }

    public void setStu_audio_url(String stu_audio_url) {
        this.stu_audio_url = stu_audio_url;
        this.unionId = MD5Utils.disgest(img_url + stu_audio_url + testId);
    }

    public String getAudiotime() {
        return audiotime;
    }

    public void setAudiotime(String audiotime) {
        this.audiotime = audiotime;
    }
}
