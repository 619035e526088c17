/*
 * Gson target for a paged reply whose value is one integer; all five fields are boxed, so missing
 * keys stay null.
 */
package com.brilelia.patient.bean;

import com.google.gson.annotations.SerializedName;

public class CustomBean {

    @SerializedName("pageNum")
    public Integer pageNum;
    @SerializedName("pageSize")
    public Integer pageSize;
    @SerializedName("pages")
    public Integer pages;
    @SerializedName("total")
    public Integer total;
    @SerializedName("value")
    public Integer value;
}
