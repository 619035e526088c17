/*
 * Gson model for a paged reply whose value is one doctor profile. The wrapper holds the paging
 * counts, and ValueDTO maps each JSON key to a field of the same name. Besides the keys in the
 * sample payload, ValueDTO also reads hospitalName.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

public class DoctorInfoBean {

    /**
     * total : 0
     * pageNum : 0
     * pageSize : 0
     * pages : 0
     * value : {"doctorId":"string","doctorName":"string","hospitalId":"string","deptLevel1Id":"string","deptLevel1Name":"string","deptLevel2Id":"string","deptLevel2Name":"string","sexId":"string","telephone":"string","password":"string","jobtitleId":"string","ideNo":"string","birthday":0,"photo":"string","idepic":"string","selfintroduction":"string","adeptdiseaseId":"string","adeptfield":"string","certificate2":"string","level1":"string","level2":"string","level3":"string","state":"string"}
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
     * Every field is a String or a boxed Long, so any key missing from the reply leaves null;
     * check for null before unboxing or dereferencing.
     */
    public static class ValueDTO {
        /**
         * doctorId : string
         * doctorName : string
         * hospitalId : string
         * deptLevel1Id : string
         * deptLevel1Name : string
         * deptLevel2Id : string
         * deptLevel2Name : string
         * sexId : string
         * telephone : string
         * password : string
         * jobtitleId : string
         * ideNo : string
         * birthday : 0
         * photo : string
         * idepic : string
         * selfintroduction : string
         * adeptdiseaseId : string
         * adeptfield : string
         * certificate2 : string
         * level1 : string
         * level2 : string
         * level3 : string
         * state : string
         */

        @SerializedName("doctorId")
        public String doctorId;
        @SerializedName("doctorName")
        public String doctorName;
        @SerializedName("hospitalId")
        public String hospitalId;
        /**
         * This key is absent from the sample payload above; if the server omits it, the field
         * stays null.
         */
        @SerializedName("hospitalName")
        public String hospitalName;
        @SerializedName("deptLevel1Id")
        public String deptLevel1Id;
        @SerializedName("deptLevel1Name")
        public String deptLevel1Name;
        @SerializedName("deptLevel2Id")
        public String deptLevel2Id;
        @SerializedName("deptLevel2Name")
        public String deptLevel2Name;
        @SerializedName("sexId")
        public String sexId;
        @SerializedName("telephone")
        public String telephone;
        @SerializedName("password")
        public String password;
        @SerializedName("jobtitleId")
        public String jobtitleId;
        @SerializedName("ideNo")
        public String ideNo;
        /**
         * The number is held as a boxed Long; the sample shows 0, and this class does not fix its
         * unit.
         */
        @SerializedName("birthday")
        public Long birthday;
        @SerializedName("photo")
        public String photo;
        @SerializedName("idepic")
        public String idepic;
        @SerializedName("selfintroduction")
        public String selfintroduction;
        @SerializedName("adeptdiseaseId")
        public String adeptdiseaseId;
        @SerializedName("adeptfield")
        public String adeptfield;
        @SerializedName("certificate2")
        public String certificate2;
        /**
         * The three levels are separate strings; no relation between them is enforced here.
         */
        @SerializedName("level1")
        public String level1;
        @SerializedName("level2")
        public String level2;
        @SerializedName("level3")
        public String level3;
        @SerializedName("state")
        public String state;
    }
}
