/*
 * Maps one homework test to the homewrok_testentity table, with its name, full test url, test id
 * list and scores. The id is the primary key and is not generated by the database, so it must be
 * set before saving; saveOrUpdate through a DbManager then replaces the row with that id. The test
 * column is stored locally but left out when fastjson serializes the object.
 */
package com.evrirex.counseloroa.homework.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "homewrok_testentity")
public class HomeworkTestEntity extends BaseEntity {
    @Column(autoGen = false, isId = true, name = "id")
    private String id;
    @Column(name = "name")
    private String name;
    @Column(name = "full_test_url")
    private String full_test_url;
    @Column(name = "test_ids")
    private String test_ids;
    /**
     * Defaults to the empty string rather than null, so a row saved without a test body stores
     * empty text.
     */
    @JSONField(serialize = false)
    @Column(name = "test")
    private String test = "";
    /**
     * The Java field is totalScore while the column is total_score, so queries must use the column
     * name.
     */
    @Column(name = "total_score")
    private int totalScore;
    /**
     * Primitive ints default to 0, so an unset score or type is stored as 0, not as null.
     */
    @Column(name = "objective")
    private int objective;
    @Column(name = "objective_score")
    private int objective_score;
    @Column(name = "type")
    private int type;
    @Column(name = "gold_num")
    private int gold_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFull_test_url() {
        return full_test_url;
    }

    public void setFull_test_url(String full_test_url) {
        this.full_test_url = full_test_url;
    }

    public String getTest_ids() {
        return test_ids;
    }

    public void setTest_ids(String test_ids) {
        this.test_ids = test_ids;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getObjective() {
        return objective;
    }

    public void setObjective(int objective) {
        this.objective = objective;
    }

    public int getObjective_score() {
        return objective_score;
    }

    public void setObjective_score(int objective_score) {
        this.objective_score = objective_score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGold_num() {
        return gold_num;
    }

    public void setGold_num(int gold_num) {
        this.gold_num = gold_num;
    }
}
