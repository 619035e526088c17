/*
 * Serializable holder of patient, doctor and hospital details plus a from field; with no Gson
 * annotations, any JSON mapping uses field names.
 */
package com.brilelia.patient.bean;

import java.io.Serializable;

public class IMCustomBean implements Serializable {

    public String from;
    public String patientId;
    public String patientName;
    public String patientTelephone;
    public String patientIdeNo;
    public String doctorId;
    public String doctorName;
    public String hospitalName;
    public String hospitalLevelName;
}
