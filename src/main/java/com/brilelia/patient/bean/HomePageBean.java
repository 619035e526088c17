/*
 * Gson model for the home-page reply: paging counts wrap a single value. That value bundles a
 * registration record, doctor and hospital records, a picture list, a relation flag and two
 * counts. All six classes implement Serializable, so the whole tree can be put in an Intent or
 * Bundle. Each nested class must keep implementing it, or serializing the parent fails with
 * NotSerializableException.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePageBean implements Serializable {

    @SerializedName("pageNum")
    public Integer pageNum;

    @SerializedName("pageSize")
    public Integer pageSize;

    @SerializedName("pages")
    public Integer pages;

    @SerializedName("total")
    public Integer total;

    @SerializedName("value")
    public ValueDTO value;

    /**
     * Each member is parsed on its own, so any model, the list or the flag may be null when its
     * key is absent; check before dereferencing.
     */
    public static class ValueDTO implements Serializable {
        @SerializedName("patientRegModel")
        public PatientRegModelDTO patientRegModel;
        @SerializedName("doctorModel")
        public DoctorModelDTO doctorModel;
        @SerializedName("hospitalModel")
        public HostipalModelDTO hospitalModel;
        @SerializedName("pictures")
        public List<PicturesDTO> pictures;
        /**
         * A boxed Boolean has three states: true, false, or null when the key is missing.
         * Boolean.TRUE.equals(isRelate) treats null as false.
         */
        @SerializedName("isRelate")
        public Boolean isRelate;
        /**
         * These are the same two counts as DoctorServiceCountBean's value, boxed so that absent
         * keys give null.
         */
        @SerializedName("patientCount")
        public Integer patientCount;
        @SerializedName("patientRegCount")
        public Integer patientRegCount;

        /**
         * One picture entry; url, base64, type, format and id are independent strings, each null
         * when its key is absent.
         */
        public static class PicturesDTO implements Serializable{
            @SerializedName("url")
            public String url;
            @SerializedName("base64")
            public String base64;
            @SerializedName("type")
            public String type;
            @SerializedName("format")
            public String format;
            @SerializedName("id")
            public String id;
        }

        /**
         * Holds the same keys as a PatientRegListBean entry, diagnosisId included, but as a single
         * record rather than a list item.
         */
        public static class PatientRegModelDTO implements Serializable {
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
            /**
             * regDate is a boxed Long, as in the other registration models; this class does not
             * fix its unit.
             */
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
            @SerializedName("diagnosisId")
            public String diagnosisId;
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
            /**
             * sellCount is a boxed Integer, so it is null when absent and must be checked before
             * unboxing.
             */
            @SerializedName("sellCount")
            public Integer sellCount;
        }

        /**
         * The doctor fields of DoctorInfoBean's ValueDTO without deptLevel2Id, plus certificate1,
         * certificate3 and certificate4. All are strings except birthday.
         */
        public static class DoctorModelDTO implements Serializable {
            @SerializedName("doctorId")
            public String doctorId;
            @SerializedName("doctorName")
            public String doctorName;
            @SerializedName("hospitalId")
            public String hospitalId;
            @SerializedName("hospitalName")
            public String hospitalName;
            @SerializedName("deptLevel1Id")
            public String deptLevel1Id;
            @SerializedName("deptLevel1Name")
            public String deptLevel1Name;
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
            @SerializedName("level1")
            public String level1;
            @SerializedName("level2")
            public String level2;
            @SerializedName("level3")
            public String level3;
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
        }

        /**
         * Hospital record read from the hospitalModel key. It carries both hospitalLevelId and
         * hospitalLevelName, plus level1 to level3 and address as plain strings.
         */
        public static class HostipalModelDTO implements Serializable{
            @SerializedName("hospitalId")
            public String hospitalId;
            @SerializedName("hospitalName")
            public String hospitalName;
            @SerializedName("hospitalLevelId")
            public String hospitalLevelId;
            @SerializedName("hospitalLevelName")
            public String hospitalLevelName;
            @SerializedName("level1")
            public String level1;
            @SerializedName("level2")
            public String level2;
            @SerializedName("level3")
            public String level3;
            @SerializedName("address")
            public String address;
            @SerializedName("state")
            public String state;
        }
    }
}
