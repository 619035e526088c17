/*
 * Serializable message payload whose field initialisers supply a businessID, version, and two
 * display names.
 */
package com.brilelia.patient.bean;

import java.io.Serializable;

public class IMCustomMessage implements Serializable {

    /**
     * Initialisers run in the implicit no-argument constructor, so an instance built here or by
     * Gson keeps these defaults for any field the JSON leaves out.
     */
    public String businessID = "ADVISE";
    public int version = 0;
    public String adviseName = "方案";
    public String patientName = "患者";
    public String doctorName;
    public String doctorId;
    public String createTime;
    public String patientId;
    public String qaName;
    public String qaTypeName;
    public String regId;
    public String qaUrl;
    public boolean isSelf;
    /**
     * adviseTime starts at 0 rather than null, so unboxing it is fine until something sets it to
     * null.
     */
    public Long adviseTime=0L;
}
