/*
 * Holds one big question as a row of the xUtils table kq_homewrok_testentity, keyed by a string id
 * that the caller supplies. Besides a name and an image URL, it keeps the ids used to fetch the
 * question and its small questions as single strings, plus an objective flag and a material type.
 * Every getter and setter only reads or writes its own field, and nothing is derived.
 */
package com.evrirex.counseloroa.homework.keqing.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "kq_homewrok_testentity")
public class KqHomeworkTestEntity extends BaseEntity {
    /**
     * autoGen is false, so the database never fills this key; setId must run before the object is
     * saved.
     */
    @Column(autoGen = false, isId = true, name = "id")
    private String id;//大题id
    @Column(name = "name")
    private String name = "";//大题名称..
    /**
     * Unlike the other string fields, this one has no initial value and stays null until
     * setFull_test_url is called.
     */
    @Column(name = "full_test_url")
    private String full_test_url;//大题的图片地址
    @Column(name = "test_ids")
    private String test_ids = "";//用来获取大题信息
    @Column(name = "test")
    private String test = "";
    /**
     * Starts at 0 until set; this class gives the values no meaning.
     */
    @Column(name = "objective")
    private int objective;
    @Column(name = "small_test_ids")
    private String small_test_ids = "";//用来获取大题内小题信息
    @Column(name = "keqing_type")
    private int keqing_type;//科启素材的类型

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

    public int getObjective() {
        return objective;
    }

    public void setObjective(int objective) {
        this.objective = objective;
    }

    public String getSmall_test_ids() {
        return small_test_ids;
    }

    public void setSmall_test_ids(String small_test_ids) {
        this.small_test_ids = small_test_ids;
    }

    public int getKeqing_type() {
        return keqing_type;
    }

    public void setKeqing_type(int keqing_type) {
        this.keqing_type = keqing_type;
    }
}
