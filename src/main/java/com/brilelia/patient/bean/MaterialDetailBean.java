/*
 * Gson model for a paged list of item records. Each record is tied to a registration through regId
 * and to a product through skuId and commodityId.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialDetailBean {

    /**
     * total : 0
     * pageNum : 0
     * pageSize : 0
     * pages : 0
     * value : [{"sellId":"string","regId":"string","skuId":"string","commodityId":"string","updateTime":0,"price":0,"commodityName":"string","barcode":"string","specification":"string","count":0,"saleUnit":"string"}]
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

    public static class ValueDTO {
        /**
         * sellId : string
         * regId : string
         * skuId : string
         * commodityId : string
         * updateTime : 0
         * price : 0
         * commodityName : string
         * barcode : string
         * specification : string
         * count : 0
         * saleUnit : string
         */

        @SerializedName("sellId")
        public String sellId;
        @SerializedName("regId")
        public String regId;
        @SerializedName("skuId")
        public String skuId;
        @SerializedName("commodityId")
        public String commodityId;
        @SerializedName("updateTime")
        public Long updateTime;
        /**
         * A boxed Integer, so the JSON must give a whole number; a value such as 1.5 fails parsing
         * with a JsonSyntaxException. The unit is not set here.
         */
        @SerializedName("price")
        public Integer price;
        @SerializedName("commodityName")
        public String commodityName;
        @SerializedName("barcode")
        public String barcode;
        @SerializedName("specification")
        public String specification;
        /**
         * count and price are kept apart, so any line total is computed by the caller; for
         * example, price 250 with count 2 gives 500 in price's unit.
         */
        @SerializedName("count")
        public Integer count;
        @SerializedName("saleUnit")
        public String saleUnit;
    }
}
