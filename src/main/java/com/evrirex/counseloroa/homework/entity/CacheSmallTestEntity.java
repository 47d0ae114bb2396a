/*
 * Maps one cached small-test result to a table row, holding scores, labels, knowledge and audio
 * data as strings. Its primary key union_key is not generated by the database: setCommit_id and
 * setId both rebuild it as commit_id followed by id. Both ids should therefore be set before the
 * entity is saved. A value given through setUnion_key lasts only until either of those setters
 * runs again.
 */
package com.evrirex.counseloroa.homework.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "homework_cachesmalltestentity")
public class CacheSmallTestEntity extends BaseEntity {
	/**
	 * Several column names differ from the field names, such as correct_score for correctScore, so
	 * selector queries must use the column names.
	 */
	@Column(name = "audioFlag")
    private String audioFlag;
    @Column(name = "audioName")
	private String audioName;
	@Column(name = "correct_score")
	private String correctScore;
	@Column(name = "custom_label")
	private String customLabel;
	@Column(name = "deduceScore")
	private String deduceScore;
	@Column(name = "grade_ids")
	private String gradeIds;
	/**
	 * Starts as the empty string; because commit_id and id also default to empty, setting only one
	 * id gives that id alone as the key.
	 */
	@Column(autoGen = false, isId = true, name = "union_key")
	private String union_key = "";

	public String getCommit_id() {
		return commit_id;
	}

	public void setCommit_id(String commit_id) {
		this.commit_id = commit_id;
		// Example: with id already 7, setCommit_id of c1 makes union_key c17; setting the commit
		// id first and the id afterwards reaches the same key.
		union_key = commit_id + id;
	}

	@Column(name = "commit_id")
	private String commit_id = "";
	@Column(name = "id")
	private String id = "";

	public String getUnion_key() {
		return union_key;
	}

	/**
	 * Overrides the derived key directly; it is not checked against commit_id and id.
	 */
	public void setUnion_key(String union_key) {
		this.union_key = union_key;
	}

	@Column(name = "is_wrong")
	private String isWrong;
	@Column(name = "knowledge")
	private String knowledge;
	@Column(name = "knowledge_name")
	private String knowledgeName;
	@Column(name = "liveRecord")
	private String liveRecord;
	@Column(name = "pageNo")
	private String pageNo;
	@Column(name = "score")
	private String score;
	@Column(name = "subject_id")
	private String subjectId;
	@Column(name = "type")
	private String type;
	@Column(name = "usePreparePicCount")
	private String usePreparePicCount;

	public String getAudioFlag() {
		return audioFlag;
	}

	public void setAudioFlag(String audioFlag) {
		this.audioFlag = audioFlag;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public String getCorrectScore() {
		return correctScore;
	}

	public void setCorrectScore(String correctScore) {
		this.correctScore = correctScore;
	}

	public String getCustomLabel() {
		return customLabel;
	}

	public void setCustomLabel(String customLabel) {
		this.customLabel = customLabel;
	}

	public String getDeduceScore() {
		return deduceScore;
	}

	public void setDeduceScore(String deduceScore) {
		this.deduceScore = deduceScore;
	}

	public String getGradeIds() {
		return gradeIds;
	}

	public void setGradeIds(String gradeIds) {
		this.gradeIds = gradeIds;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Rebuilding here as well keeps the key right whichever id setter runs last.
		this.union_key = commit_id + id;
	}

	public String getIsWrong() {
		return isWrong;
	}

	public void setIsWrong(String isWrong) {
		this.isWrong = isWrong;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public String getLiveRecord() {
		return liveRecord;
	}

	public void setLiveRecord(String liveRecord) {
		this.liveRecord = liveRecord;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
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

	public String getUsePreparePicCount() {
		return usePreparePicCount;
	}

	public void setUsePreparePicCount(String usePreparePicCount) {
		this.usePreparePicCount = usePreparePicCount;
	}
}
