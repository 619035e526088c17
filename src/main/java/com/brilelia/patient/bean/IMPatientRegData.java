/*
 * Gson model for a paged list of registration records; it implements Serializable, so the list or
 * one entry can be put in an Intent or Bundle. Its entries hold the same keys as
 * PatientRegListBean's except diagnosisId, so a diagnosis is available here only by name.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IMPatientRegData implements Serializable {

    /**
     * total : 0
     * pageNum : 0
     * pageSize : 0
     * pages : 0
     * value : [{"regId":"string","patientId":"string","patientName":"string","doctorId":"string","doctorName":"string","regDate":0,"productId":"string","productName":"string","treatmentId":"string","treatmentName":"string","diagnosisName":"string","planId":"string","planName":"string","meterId":"string","meterName":"string","frequencyId":"string","frequencyName":"string","regState":"string","sellCount":0}]
     */

    @SerializedName("total")
    public Integer total;
    @SerializedName("pageNum")
    public Integer pageNum;
    @SerializedName("pageSize")
    public Integer pageSize;
    @SerializedName("pages")
    public Integer pages;
    /**
     * value is null if the key is missing and empty for an empty page; check both before indexing,
     * for example before reading value.get(0).
     */
    @SerializedName("value")
    public List<ValueDTO> value;

    /**
     * Entry fields are Strings or boxed types; regDate is a Long and sellCount an Integer, and
     * both are null when absent.
     */
    public static class ValueDTO implements Serializable {
        /**
         * regId : string
         * patientId : string
         * patientName : string
         * doctorId : string
         * doctorName : string
         * regDate : 0
         * productId : string
         * productName : string
         * treatmentId : string
         * treatmentName : string
         * diagnosisName : string
         * planId : string
         * planName : string
         * meterId : string
         * meterName : string
         * frequencyId : string
         * frequencyName : string
         * regState : string
         * sellCount : 0
         */

        @SerializedName("regId")
        public String regId;
        @SerializedName("patientId")
        public String patientId;
        @SerializedName("patientName")
        public String patientName;
        @SerializedName("doctorId")
        public String doctorId;
        @SerializedName("doctorName")
        public String doctorName;
        @SerializedName("regDate")
        public Long regDate;
        @SerializedName("productId")
        public String productId;
        @SerializedName("productName")
        public String productName;
        @SerializedName("treatmentId")
        public String treatmentId;
        @SerializedName("treatmentName")
        public String treatmentName;
        /**
         * Only the diagnosis name is read; Gson skips JSON keys with no matching field, so a
         * diagnosisId in the reply is dropped.
         */
        @SerializedName("diagnosisName")
        public String diagnosisName;
        @SerializedName("planId")
        public String planId;
        @SerializedName("planName")
        public String planName;
        @SerializedName("meterId")
        public String meterId;
        @SerializedName("meterName")
        public String meterName;
        @SerializedName("frequencyId")
        public String frequencyId;
        @SerializedName("frequencyName")
        public String frequencyName;
        @SerializedName("regState")
        public String regState;
        @SerializedName("sellCount")
        public Integer sellCount;
    }
}
