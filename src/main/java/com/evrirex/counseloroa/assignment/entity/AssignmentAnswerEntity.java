package com.evrirex.counseloroa.assignment.entity;

/**
 * One pending question task of the answer list, parsed from the "list" array of the question
 * task response.
 */
public class AssignmentAnswerEntity {

    private String task_title;
    private String task_text;
    private String task_time;

    public String getTask_title() {
        return task_title;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public String getTask_text() {
        return task_text;
    }

    public void setTask_text(String task_text) {
        this.task_text = task_text;
    }

    public String getTask_time() {
        return task_time;
    }

    public void setTask_time(String task_time) {
        this.task_time = task_time;
    }
}
