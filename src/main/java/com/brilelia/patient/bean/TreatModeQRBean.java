/*
 * Adds eight public String fields, mostly ids plus regState, to what QRCodeBean holds, for the
 * values decoded from a scanned code.
 */
package com.brilelia.patient.bean;

/**
 * @Describe 扫描处方信息解析
 */
public class TreatModeQRBean extends QRCodeBean {
    public String treatmentId;
    public String patientId;
    public String doctorId;
    public String regState;
    public String meterId;
    public String productId;
    public String planId;
    public String frequencyId;
}
