/*
 * Gson model for a paged reply whose value is a single dictionary record, not a list; value is
 * null when the key is missing.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

public class DictionaryBean {

    /**
     * total : 0
     * pageNum : 0
     * pageSize : 0
     * pages : 0
     * value : {"id":"string","info":"string","version":"string","updateTime":0}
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
     * info and version are plain strings, so versions compare as text unless parsed first.
     * updateTime is a boxed Long that stays null when absent.
     */
    public static class ValueDTO {
        /**
         * id : string
         * info : string
         * version : string
         * updateTime : 0
         */

        @SerializedName("id")
        public String id;
        @SerializedName("info")
        public String info;
        @SerializedName("version")
        public String version;
        @SerializedName("updateTime")
        public Long updateTime;
    }
}
