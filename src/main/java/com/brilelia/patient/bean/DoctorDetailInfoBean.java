/*
 * Serializable holder for a subset of a doctor's profile; with no Gson annotations, any JSON
 * mapping matches the field names directly.
 */
package com.brilelia.patient.bean;

import java.io.Serializable;

public class DoctorDetailInfoBean implements Serializable {

    public String doctorId;
    public String doctorName;
    public String hospitalName;
    public String deptLevel2Name;
    public String photo;
    public String jobtitleId;
    public String ideNo;
    public String selfintroduction;
    public String adeptdiseaseId;
    public String adeptfield;

}
