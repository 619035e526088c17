/*
 * Gson-mapped single-patient response. The paging counters sit beside value, which here is one
 * patient record rather than a list. Both classes render their fields through toString.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

public class TestBean {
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

    /**
     * Builds the text by concatenation, so a null field prints as null and value is expanded
     * through ValueDTO.toString.
     */
    @Override
    public String toString() {
        return "TestBean{" +
                "total=" + total +
                ", pages=" + pages +
                ", pageSize=" + pageSize +
                ", value=" + value +
                ", pageNum=" + pageNum +
                '}';
    }

    /**
     * Patient record. birthday and age are numbers, every other field is kept as a String, and
     * keys absent from the JSON stay null.
     */
    public static class ValueDTO {
        @SerializedName("birthday")
        public Long birthday;
        @SerializedName("patientName")
        public String patientName;
        @SerializedName("password")
        public String password;
        @SerializedName("address")
        public String address;
        @SerializedName("patientId")
        public String patientId;
        @SerializedName("sexId")
        public String sexId;
        @SerializedName("nationId")
        public String nationId;
        @SerializedName("nativePlace")
        public String nativePlace;
        @SerializedName("telephone")
        public String telephone;
        @SerializedName("ageunitId")
        public String ageunitId;
        @SerializedName("ideno")
        public String ideno;
        @SerializedName("age")
        public Integer age;

        /**
         * Wraps every field, numbers included, in single quotes, so a missing age prints as 'null'
         * and age 30 prints as '30'. All twelve fields are listed in declaration order.
         */
        @Override
        public String toString() {
            return "ValueDTO{" +
                    "birthday='" + birthday + '\'' +
                    ", patientName='" + patientName + '\'' +
                    ", password='" + password + '\'' +
                    ", address='" + address + '\'' +
                    ", patientId='" + patientId + '\'' +
                    ", sexId='" + sexId + '\'' +
                    ", nationId='" + nationId + '\'' +
                    ", nativePlace='" + nativePlace + '\'' +
                    ", telephone='" + telephone + '\'' +
                    ", ageunitId='" + ageunitId + '\'' +
                    ", ideno='" + ideno + '\'' +
                    ", age='" + age + '\'' +
                    '}';
        }
    }
}
