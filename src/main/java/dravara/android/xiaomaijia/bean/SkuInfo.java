/*
 * Describes one SKU property, meaning its name, site, sort index, flags and list of values, and
 * makes it Parcelable so instances can pass between Android components. writeToParcel and the
 * Parcel constructor form a pair: six strings and then the value list are written in a fixed order
 * and read back in that same order. The static CREATOR lets the platform rebuild instances through
 * that constructor. Any new field must go at the same position in both methods, or every later
 * field is read into the wrong slot.
 */
package dravara.android.xiaomaijia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品SKU属性
 * */
public class SkuInfo implements Parcelable {
    private String allowImageFlag;
    private String name;
    private String siteID;
    private String skuPropID;
    private String sortIndex;
    private String validFlag;
    private List<ValuesOfSkuProp> valuesOfSkuProp;

    /**
     * Leaves every field and the value list null until the setters run.
     */
    public SkuInfo() {
        super();
    }

    public SkuInfo(String allowImageFlag, String name, String siteID,
                   String skuPropID, String sortIndex, String validFlag,
                   List<ValuesOfSkuProp> valuesOfSkuProp) {
        super();
        this.allowImageFlag = allowImageFlag;
        this.name = name;
        this.siteID = siteID;
        this.skuPropID = skuPropID;
        this.sortIndex = sortIndex;
        this.validFlag = validFlag;
        this.valuesOfSkuProp = valuesOfSkuProp;
    }

    public String getAllowImageFlag() {
        return allowImageFlag;
    }

    public void setAllowImageFlag(String allowImageFlag) {
        this.allowImageFlag = allowImageFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getSkuPropID() {
        return skuPropID;
    }

    public void setSkuPropID(String skuPropID) {
        this.skuPropID = skuPropID;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public List<ValuesOfSkuProp> getValuesOfSkuProp() {
        return valuesOfSkuProp;
    }

    public void setValuesOfSkuProp(List<ValuesOfSkuProp> valuesOfSkuProp) {
        this.valuesOfSkuProp = valuesOfSkuProp;
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(allowImageFlag);
        out.writeString(name);
        out.writeString(siteID);
        out.writeString(skuPropID);
        out.writeString(sortIndex);
        out.writeString(validFlag);
        // writeList writes each element through Parcel.writeValue, so every element must be a type
        // Parcel can write, such as a Parcelable or Serializable. A null list is written as a
        // marker and reads back as null.
        out.writeList(valuesOfSkuProp);
    }

    /**
     * Android looks this field up by the exact name CREATOR; newArray lets the platform build
     * typed arrays when it unparcels arrays of SkuInfo.
     */
    public static final Parcelable.Creator<SkuInfo> CREATOR = new Parcelable.Creator<SkuInfo>() {

        @Override
        public SkuInfo[] newArray(int size) {
            return new SkuInfo[size];
        }

        @Override
        public SkuInfo createFromParcel(Parcel in) {
            return new SkuInfo(in);
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either method alone
     * shifts every following value.
     */
    public SkuInfo(Parcel in) {
        this.allowImageFlag = in.readString();
        this.name = in.readString();
        this.siteID = in.readString();
        this.skuPropID = in.readString();
        this.sortIndex = in.readString();
        this.validFlag = in.readString();
        // readArrayList returns an untyped ArrayList, so element types are not checked here. The
        // class loader of ValuesOfSkuProp is passed so the element classes can be found while
        // unmarshalling.
        this.valuesOfSkuProp = in.readArrayList(ValuesOfSkuProp.class.getClassLoader());
    }
}
