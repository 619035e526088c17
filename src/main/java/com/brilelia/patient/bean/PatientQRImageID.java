package com.brilelia.patient.bean;

public class PatientQRImageID extends QRCodeBean {

    /**
     * action : string
     * patientId : string
     */

    public String patientId;
}
