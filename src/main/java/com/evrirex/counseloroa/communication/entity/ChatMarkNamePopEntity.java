package com.evrirex.counseloroa.communication.entity;

/**
 * One row of the plan picker on the mark list: its label and whether it is checked.
 */
public class ChatMarkNamePopEntity {

    private String content = "";

    private boolean checked;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
