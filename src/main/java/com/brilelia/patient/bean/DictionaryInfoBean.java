/*
 * One dictionary entry that implements Serializable, so it can be put in an Intent or Bundle. An
 * isSelected flag tracks selection.
 */
package com.brilelia.patient.bean;

import java.io.Serializable;

public class DictionaryInfoBean implements Serializable {

    public String dicId;
    public String dicName;
    public String memo1;
    public String memo2;
    public String typeId;
    public String typeName;
    /**
     * isSelected starts false under both constructors. The full constructor does not set it, and
     * toString does not print it.
     */
    public boolean isSelected=false;

    public DictionaryInfoBean(String dicId, String dicName, String memo1, String memo2, String typeId, String typeName) {
        this.dicId = dicId;
        this.dicName = dicName;
        this.memo1 = memo1;
        this.memo2 = memo2;
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * The no-argument constructor leaves every string null.
     */
    public DictionaryInfoBean() {
    }

    @Override
    public String toString() {
        return "DictionaryInfoBean{" +
                "dicId='" + dicId + '\'' +
                ", dicName='" + dicName + '\'' +
                ", memo1='" + memo1 + '\'' +
                ", memo2='" + memo2 + '\'' +
                ", typeId='" + typeId + '\'' +
                ", typeName='" + typeName + '\'' +
                '}';
    }
}
