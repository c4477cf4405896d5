/*
 * Holds one return-goods option as a name and a type ID, both plain strings that stay null until
 * set; nothing links or checks the two values.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

public class ReturnGoodsType implements Serializable {

    private String returnGoodsName;

    private String returnGoodsTypeID;

    public void setReturnGoodsName(String returnGoodsName) {
        this.returnGoodsName = returnGoodsName;
    }

    public void setReturnGoodsTypeID(String returnGoodsTypeID) {
        this.returnGoodsTypeID = returnGoodsTypeID;
    }

    public String getReturnGoodsName() {
        return returnGoodsName;
    }

    public String getReturnGoodsTypeID() {
        return returnGoodsTypeID;
    }
}
