/*
 * Gson-mapped result of a doctor search, organised as one page of matches. total, pages, pageSize
 * and pageNum describe the paging, and value holds the entries. Each entry pairs a doctor record
 * with that doctor's hospital record, plus two counts and a free-form param string. Every class
 * here implements Serializable, so the whole tree, nested records included, can pass through Java
 * serialization as one object. Any type added under it must also be Serializable.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchDoctorBean implements Serializable {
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

    /**
     * One search match. A JSON key that is absent leaves its field null, so the boxed Integer
     * counts must be null-checked before unboxing.
     */
    public static class ValueDTO implements Serializable {
        @SerializedName("patientRegCount")
        public Integer patientRegCount;

        @SerializedName("doctorModel")
        public DoctorModelDTO doctorModel;
        /**
         * The JSON key is hospitalModel. The Java type name plays no part in mapping, because only
         * the SerializedName value is matched.
         */
        @SerializedName("hospitalModel")
        public HostipalModelDTO hospitalModel;
        @SerializedName("patientCount")
        public Integer patientCount;
        @SerializedName("param")
        public String param;

        /**
         * Doctor profile as the server sends it. Every field is a String except birthday, so ids
         * and levels compare as text, not as numbers.
         */
        public static class DoctorModelDTO implements Serializable {
            @SerializedName("sexId")
            public String sexId;
            @SerializedName("doctorId")
            public String doctorId;
            @SerializedName("hospitalId")
            public String hospitalId;
            @SerializedName("hospitalName")
            public String hospitalName;
            @SerializedName("doctorName")
            public String doctorName;
            @SerializedName("password")
            public String password;
            @SerializedName("ideNo")
            public String ideNo;
            @SerializedName("idepic")
            public String idepic;
            @SerializedName("deptLevel1Id")
            public String deptLevel1Id;
            @SerializedName("deptLevel1Name")
            public String deptLevel1Name;
            @SerializedName("deptLevel2Name")
            public String deptLevel2Name;
            @SerializedName("selfintroduction")
            public String selfintroduction;
            @SerializedName("telephone")
            public String telephone;
            @SerializedName("jobtitleId")
            public String jobtitleId;
            @SerializedName("level1")
            public String level1;
            @SerializedName("level2")
            public String level2;
            @SerializedName("level3")
            public String level3;
            @SerializedName("photo")
            public String photo;
            @SerializedName("certificate1")
            public String certificate1;
            @SerializedName("certificate2")
            public String certificate2;
            @SerializedName("certificate3")
            public String certificate3;
            @SerializedName("certificate4")
            public String certificate4;
            @SerializedName("state")
            public String state;
            @SerializedName("adeptdiseaseId")
            public String adeptdiseaseId;
            @SerializedName("adeptfield")
            public String adeptfield;
            /**
             * Numeric value taken as it arrives in the JSON; nothing here converts it to a date.
             */
            @SerializedName("birthday")
            public Long birthday;
        }

        /**
         * Hospital record for the match. It carries its own hospitalId and hospitalName alongside
         * the copies in the doctor record, and nothing here keeps the two in sync.
         */
        public static class HostipalModelDTO implements Serializable {
            @SerializedName("hospitalId")
            public String hospitalId;
            @SerializedName("hospitalName")
            public String hospitalName;
            @SerializedName("address")
            public String address;
            @SerializedName("level1")
            public String level1;
            @SerializedName("level2")
            public String level2;
            @SerializedName("level3")
            public String level3;
            @SerializedName("hospitalLevelId")
            public String hospitalLevelId;
            @SerializedName("hospitalLevelName")
            public String hospitalLevelName;
            @SerializedName("state")
            public String state;
        }
    }
}
