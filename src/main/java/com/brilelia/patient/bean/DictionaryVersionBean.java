/*
 * Gson model for a paged reply carrying only a version string inside value; value is null when the
 * key is absent.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

public class DictionaryVersionBean {

    /**
     * total : 0
     * pageNum : 0
     * pageSize : 0
     * pages : 0
     * value : {"version":"string"}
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
     * The single field stays a String, so comparing it with another version is textual unless
     * parsed.
     */
    public static class ValueDTO {
        /**
         * version : string
         */

        @SerializedName("version")
        public String version;
    }
}
