/*
 * Gson-mapped patient-account response. value wraps the patient record and a token, and the paging
 * counters sit alongside it. isNull decides whether the response actually identifies a patient.
 * The toString chain prints the whole tree but replaces the two image fields with a marker.
 * Everything implements Serializable, so the object can travel through Java serialization as one
 * unit.
 */
package com.brilelia.patient.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserEntity implements Serializable {
    @SerializedName("value")
    public ValueDTO value;
    @SerializedName("total")
    public Integer total;
    @SerializedName("pages")
    public Integer pages;
    @SerializedName("pageSize")
    public Integer pageSize;
    @SerializedName("pageNum")
    public Integer pageNum;

    @Override
    public String toString() {

        return "UserEntity{" +
                "total=" + total +
                ", pages=" + pages +
                ", pageSize=" + pageSize +
                ", value=" + value +
                ", pageNum=" + pageNum +
                '}';
    }

    /**
     * Treats the entity as empty when value, patientModel or patientId is missing, or when
     * patientId is an empty string. The checks run left to right, so each dereference is reached
     * only after its parent has passed the null test.
     */
    public boolean isNull() {
        if (value == null || value.patientModel == null || TextUtils.isEmpty(value.patientModel.patientId))
            return true;
        return false;
    }

    public static class ValueDTO implements Serializable {
        @SerializedName("patientModel")
        public PatientModelDTO patientModel;
        /**
         * Token returned alongside the patient record; toString prints it in full.
         */
        @SerializedName("token")
        public String token;

        @Override
        public String toString() {
            return "ValueDTO{" +
                    "patientModel=" + patientModel +
                    ", token='" + token + '\'' +
                    '}';
        }

        public static class PatientModelDTO implements Serializable {
            @SerializedName("patientName")
            public String patientName;
            @SerializedName("ideNo")
            public String ideNo;
            @SerializedName("password")
            public String password;
            @SerializedName("address")
            public String address;
            @SerializedName("patientId")
            public String patientId;
            @SerializedName("nickName")
            public String nickName;
            @SerializedName("nationId")
            public String nationId;
            @SerializedName("photo")
            public String photo;
            @SerializedName("telephone")
            public String telephone;
            @SerializedName("idepic")
            public String idepic;
            @SerializedName("state")
            public String state;
            @SerializedName("sexName")
            public String sexName;

            /**
             * photo and idepic are printed only as null or hasData, so their contents never appear
             * in the text. For example, a null or empty photo shows 'null', and any non-empty one
             * shows 'hasData'.
             */
            @Override
            public String toString() {
                return "PatientModelDTO{" +
                        "patientName='" + patientName + '\'' +
                        ", password='" + password + '\'' +
                        ", address='" + address + '\'' +
                        ", patientId='" + patientId + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", nationId='" + nationId + '\'' +
                        ", photo='" + (TextUtils.isEmpty(photo) ? "null":"hasData") + '\'' +
                        ", telephone='" + telephone + '\'' +
                        ", state='" + state + '\'' +
                        ", ideNo='" + ideNo + '\'' +
                        ", idepic='" + (TextUtils.isEmpty(idepic) ? "null":"hasData") + '\'' +
                        ", sexName='" + sexName + '\'' +
                        '}';
            }
        }
    }
}
