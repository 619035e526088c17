package com.brilelia.patient.bean;

public class DoctorQRImageID extends QRCodeBean{

    /**
     * action : string
     * doctorId : string
     */

    public String doctorId;
}
