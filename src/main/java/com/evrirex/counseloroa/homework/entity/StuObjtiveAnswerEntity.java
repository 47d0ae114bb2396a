/*
 * Plain bean holding a test id, score text, answer text and two int wrong flags, with no xUtils
 * table annotations. The constructor sets the three strings to "", so their getters return empty
 * strings rather than null until a setter stores null.
 */
package com.evrirex.counseloroa.homework.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

public class StuObjtiveAnswerEntity extends BaseEntity{
    private String test_id;
    private String  test_score;
    private String stu_answer;
    /**
     * Both flags are ints that read 0 until set; the class does not restrict them to any range.
     */
    private int is_wrong;
    private int first_is_wrong;

    /**
     * Calls the BaseEntity constructor first, then replaces the null string defaults with "".
     */
    public StuObjtiveAnswerEntity(){
        super();
        this.test_score = "";
        this.stu_answer = "";
        this.test_id="";
    }
    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getTest_score() {
        return test_score;
    }

    public void setTest_score(String test_score) {
        this.test_score = test_score;
    }

    public String getStu_answer() {
        return stu_answer;
    }

    public void setStu_answer(String stu_answer) {
        this.stu_answer = stu_answer;
    }

    public int getIs_wrong() {
        return is_wrong;
    }

    public void setIs_wrong(int is_wrong) {
        this.is_wrong = is_wrong;
    }

    public int getFirst_is_wrong() {
        return first_is_wrong;
    }

    public void setFirst_is_wrong(int first_is_wrong) {
        this.first_is_wrong = first_is_wrong;
    }
}
