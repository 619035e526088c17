package com.brilelia.patient.bean;

/**
 * Holds one text entry. name is the only field and may be null.
 */
public class DialogSelectBean {
    public String name;

    public DialogSelectBean(String name) {
        this.name = name;
    }
}
