/*
 * Gson-mapped page of patient-doctor relation records: total, pages, pageSize and pageNum describe
 * the paging, and value holds the records, each carrying two ids, a relation id and an update
 * time.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelationshipBean {
    @SerializedName("total")
    public Integer total;
    @SerializedName("pages")
    public Integer pages;
    @SerializedName("pageSize")
    public Integer pageSize;
    @SerializedName("pageNum")
    public Integer pageNum;
    @SerializedName("value")
    public List<ValueDTO> value;


    public static class ValueDTO {
        @SerializedName("updateTime")
        public Long updateTime;
        @SerializedName("patientId")
        public String patientId;
        @SerializedName("doctorId")
        public String doctorId;
        @SerializedName("relationId")
        public String relationId;
    }
}
