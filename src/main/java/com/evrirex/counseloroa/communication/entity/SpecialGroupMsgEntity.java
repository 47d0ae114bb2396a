/*
 * Plain holder for a message given both as plain text and as a template string, with showNames as
 * a list of string arrays. It has no persistence annotations and does not extend BaseEntity, and
 * all three fields start null.
 */
package com.evrirex.counseloroa.communication.entity;

import java.util.List;

public class SpecialGroupMsgEntity {

    private String plain;
    private String tmpl;
    private List<String[]> showNames;

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public String getTmpl() {
        return tmpl;
    }

    public void setTmpl(String tmpl) {
        this.tmpl = tmpl;
    }

    public List<String[]> getShowNames() {
        return showNames;
    }

    public void setShowNames(List<String[]> showNames) {
        this.showNames = showNames;
    }
}
