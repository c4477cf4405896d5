/*
 * Holds one second-level product category as six strings set through setters and read through
 * getters, with no checks. bigTypeID is stored as given and never matched against any other
 * category. sortIndex is text, so if callers compare it as a string, "10" sorts before "9" unless
 * they parse it first.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * 商品二级分类
 * */
public class SmallType implements Serializable {
    private String bigTypeID;
    private String name;
    private String smallTypeID;
    private String sortIndex;
    private String validFlag;
    private String yhdCategoryID;

    public void setBigTypeID(String bigTypeID) {
        this.bigTypeID = bigTypeID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSmallTypeID(String smallTypeID) {
        this.smallTypeID = smallTypeID;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public void setYhdCategoryID(String yhdCategoryID) {
        this.yhdCategoryID = yhdCategoryID;
    }

    public String getBigTypeID() {
        return bigTypeID;
    }

    public String getName() {
        return name;
    }

    public String getSmallTypeID() {
        return smallTypeID;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public String getYhdCategoryID() {
        return yhdCategoryID;
    }

}
