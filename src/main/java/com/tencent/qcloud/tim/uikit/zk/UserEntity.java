/*
 * Holds a paged response in the shape Gson maps it: paging counters, plus a value holding a
 * patient record and a token. isNull checks whether a usable patient ID is present. The toString
 * methods build text descriptions that hide the contents of the two image fields.
 */
package com.tencent.qcloud.tim.uikit.zk;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserEntity implements Serializable {

    /**
     * The SerializedName values fix the JSON keys, so a Java field can be renamed without changing
     * which key is read.
     */
    @SerializedName("total")
    public Integer total;
    @SerializedName("pages")
    public Integer pages;
    @SerializedName("pageSize")
    public Integer pageSize;
    @SerializedName("value")
    public ValueDTO value;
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
     * True when value, patientModel or patientId is null, or when the ID is empty.
     */
    public boolean isNull() {
        return value == null || value.patientModel == null || TextUtils.isEmpty(value.patientModel.patientId);
    }

    /**
     * Pairs the patient record with a token string inside value.
     */
    public static class ValueDTO implements Serializable {

        @SerializedName("patientModel")
        public PatientModelDTO patientModel;
        @SerializedName("token")
        public String token;

        @Override
        public String toString() {
            return "ValueDTO{" +
                    "patientModel=" + patientModel +
                    ", token='" + token + '\'' +
                    '}';
        }

        /**
         * Every patient field is kept as a string, as received.
         */
        public static class PatientModelDTO implements Serializable {

            @SerializedName("patientName")
            public String patientName;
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
            @SerializedName("state")
            public String state;
            @SerializedName("ideNo")
            public String ideNo;
            @SerializedName("idepic")
            public String idepic;
            @SerializedName("sexName")
            public String sexName;

            @Override
            public String toString() {
                // photo and idepic are reduced to "null" or "hasData", so their contents never
                // appear in the text.
                return "PatientModelDTO{" +
                        "patientName='" + patientName + '\'' +
                        ", password='" + password + '\'' +
                        ", address='" + address + '\'' +
                        ", patientId='" + patientId + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", nationId='" + nationId + '\'' +
                        ", photo='" + (TextUtils.isEmpty(photo) ? "null" : "hasData") + '\'' +
                        ", telephone='" + telephone + '\'' +
                        ", state='" + state + '\'' +
                        ", ideNo='" + ideNo + '\'' +
                        ", idepic='" + (TextUtils.isEmpty(idepic) ? "null" : "hasData") + '\'' +
                        ", sexName='" + sexName + '\'' +
                        '}';
            }
        }
    }
}
