/*
 * Base QR payload holding an action string and three codes, DOCTOR, PATIENT and TREAT_MODE, to
 * compare it against.
 */
package com.brilelia.patient.bean;

public class QRCodeBean {
    public static final String DOCTOR="1";
    public static final String PATIENT="2";
    public static final String TREAT_MODE="3";

    public String action;
}
