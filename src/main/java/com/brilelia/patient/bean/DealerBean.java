/*
 * Gson model for a paged dealer lookup: the wrapper holds paging counts, and value holds a list.
 * Each entry pairs a dealer record with a branch record. Every field is a boxed Integer or a
 * String, so an absent JSON key leaves null rather than 0 or an empty string.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealerBean {

    /**
     * total : 0
     * pageNum : 0
     * pageSize : 0
     * pages : 0
     * value : [{"dealerModel":{"dealerId":"string","dealerName":"string","address":"string","owner":"string","telephone":"string","state":"string"},"dealerBranchModel":{"branchId":"string","branchName":"string","dealerId":"string","owner":"string","level1":"string","level2":"string","level3":"string","address":"string","telephone":"string","state":"string","photo":"string"}}]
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
    public List<ValueDTO> value;

    /**
     * One list entry; dealerModel and dealerBranchModel are parsed separately, and either is null
     * if its key is missing.
     */
    public static class ValueDTO {
        /**
         * dealerId : string
         * dealerName : string
         * address : string
         * owner : string
         * telephone : string
         * state : string
         */

        @SerializedName("dealerModel")
        public DealerModelDTO dealerModel;
        /**
         * branchId : string
         * branchName : string
         * dealerId : string
         * owner : string
         * level1 : string
         * level2 : string
         * level3 : string
         * address : string
         * telephone : string
         * state : string
         * photo : string
         */

        @SerializedName("dealerBranchModel")
        public DealerBranchModelDTO dealerBranchModel;

        /**
         * The SerializedName values are the wire names, so renaming a Java field does not change
         * parsing, but editing an annotation does.
         */
        public static class DealerModelDTO {
            @SerializedName("dealerId")
            public String dealerId;
            @SerializedName("dealerName")
            public String dealerName;
            @SerializedName("address")
            public String address;
            @SerializedName("owner")
            public String owner;
            @SerializedName("telephone")
            public String telephone;
            @SerializedName("state")
            public String state;
        }

        /**
         * Branch record carrying its own dealerId beside the dealer record's. It keeps level1 to
         * level3 as three separate strings and photo as a plain string.
         */
        public static class DealerBranchModelDTO {
            @SerializedName("branchId")
            public String branchId;
            @SerializedName("branchName")
            public String branchName;
            @SerializedName("dealerId")
            public String dealerId;
            @SerializedName("owner")
            public String owner;
            @SerializedName("level1")
            public String level1;
            @SerializedName("level2")
            public String level2;
            @SerializedName("level3")
            public String level3;
            @SerializedName("address")
            public String address;
            @SerializedName("telephone")
            public String telephone;
            @SerializedName("state")
            public String state;
            @SerializedName("photo")
            public String photo;
        }
    }
}
