/*
 * Gson model for a paged reply whose value holds two counts for a doctor, patientCount and
 * patientRegCount.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

public class DoctorServiceCountBean {

    /**
     * total : 0
     * pageNum : 0
     * pageSize : 0
     * pages : 0
     * value : {"patientCount":0,"patientRegCount":0}
     */

    @SerializedName("total")
    public Integer total;
    @SerializedName("pageNum")
    public Integer pageNum;
    @SerializedName("pageSize")
    public Integer pageSize;
    @SerializedName("pages")
    public Integer pages;
    @SerializedName("value")
    public ValueDTO value;

    /**
     * Both counts are boxed Integers, so a missing key leaves null, and unboxing that into an int
     * throws a NullPointerException.
     */
    public static class ValueDTO {
        /**
         * patientCount : 0
         * patientRegCount : 0
         */

        @SerializedName("patientCount")
        public Integer patientCount;
        @SerializedName("patientRegCount")
        public Integer patientRegCount;
    }
}
