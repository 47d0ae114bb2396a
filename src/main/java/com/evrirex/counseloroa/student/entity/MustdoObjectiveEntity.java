package com.evrirex.counseloroa.student.entity;

/**
 * One objective question of the KQ must-do part, parsed from mustdo_objective_array; a
 * non-zero status marks a wrong answer.
 */
public class MustdoObjectiveEntity {

    private int test_id;
    private String test_content;
    private int status;

    public int getTest_id() {
        return test_id;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public String getTest_content() {
        return test_content;
    }

    public void setTest_content(String test_content) {
        this.test_content = test_content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
