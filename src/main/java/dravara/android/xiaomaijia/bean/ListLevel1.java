/*
 * Holds one category record of twelve string fields and lets Android pass it between components
 * through a Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The two sequences must stay in
 * step, because Parcel strings carry no field names. Getters and setters read and replace single
 * fields with no checks.
 */
package dravara.android.xiaomaijia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ListLevel1 implements Parcelable {
	/**
	 * Every field is a String, including the flags and the sort index; nothing here parses or
	 * validates them, and any of them may be null.
	 */
	private String bigTypeID;
	private String hasChild;
	private String level;
	private String name;
	private String parentID;
	private String path;
	private String siteID;
	private String siteProductTypeID;
	private String smallTypeID;
	private String sortIndex;
	private String tinyTypeID;
	private String validFlag;

	public ListLevel1() {

	}

	/**
	 * Assigns the twelve arguments in declaration order. Because every parameter is a String,
	 * swapping two arguments at a call site still compiles and stores the values in the wrong
	 * fields.
	 */
	public ListLevel1(String bigTypeID, String hasChild, String level,
			String name, String parentID, String path, String siteID,
			String siteProductTypeID, String smallTypeID, String sortIndex,
			String tinyTypeID, String validFlag) {
		this.bigTypeID = bigTypeID;
		this.hasChild = hasChild;
		this.level = level;
		this.name = name;
		this.parentID = parentID;
		this.path = path;
		this.siteID = siteID;
		this.siteProductTypeID = siteProductTypeID;
		this.smallTypeID = smallTypeID;
		this.sortIndex = sortIndex;
		this.tinyTypeID = tinyTypeID;
		this.validFlag = validFlag;
	}

	public String getBigTypeID() {
		return bigTypeID;
	}

	public void setBigTypeID(String bigTypeID) {
		this.bigTypeID = bigTypeID;
	}

	public String getHasChild() {
		return hasChild;
	}

	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getSiteProductTypeID() {
		return siteProductTypeID;
	}

	public void setSiteProductTypeID(String siteProductTypeID) {
		this.siteProductTypeID = siteProductTypeID;
	}

	public String getSmallTypeID() {
		return smallTypeID;
	}

	public void setSmallTypeID(String smallTypeID) {
		this.smallTypeID = smallTypeID;
	}

	public String getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(String sortIndex) {
		this.sortIndex = sortIndex;
	}

	public String getTinyTypeID() {
		return tinyTypeID;
	}

	public void setTinyTypeID(String tinyTypeID) {
		this.tinyTypeID = tinyTypeID;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * 把ListLevel1对象里的数据写入Parcel，使之串行化
	 */
	public void writeToParcel(Parcel out, int flags) {
		// This order is the wire format. A field that is added, removed or moved must be changed
		// the same way in the Parcel constructor below, or every later field is read into the
		// wrong slot. writeString accepts null, so unset fields come back as null.
		out.writeString(bigTypeID);
		out.writeString(hasChild);
		out.writeString(level);
		out.writeString(name);
		out.writeString(parentID);
		out.writeString(path);
		out.writeString(siteID);
		out.writeString(siteProductTypeID);
		out.writeString(smallTypeID);
		out.writeString(sortIndex);
		out.writeString(tinyTypeID);
		out.writeString(validFlag);
	}

	/**
	 * 实例化静态内部对象CREATOR实现接口Parcelable.Creator
	 */
	public static final Parcelable.Creator<ListLevel1> CREATOR = new Parcelable.Creator<ListLevel1>() {

		// Creates an array of the requested length for the framework to fill; its elements start
		// as null.
		public ListLevel1[] newArray(int size) {
			return new ListLevel1[size];
		}

		// Delegates to the Parcel constructor, which reads twelve strings from the parcel's
		// current position.
		public ListLevel1 createFromParcel(Parcel in) {
			return new ListLevel1(in);
		}
	};

	/**
	 * 构造函数，通过Parcel生成ListLevel1对象
	 * 
	 * @param in
	 */
	public ListLevel1(Parcel in) {
		// Reads in exactly the order writeToParcel writes. For example, the fourth string read
		// goes to name because name is the fourth one written.
		this.bigTypeID = in.readString();
		this.hasChild = in.readString();
		this.level = in.readString();
		this.name = in.readString();
		this.parentID = in.readString();
		this.path = in.readString();
		this.siteID = in.readString();
		this.siteProductTypeID = in.readString();
		this.smallTypeID = in.readString();
		this.sortIndex = in.readString();
		this.tinyTypeID = in.readString();
		this.validFlag = in.readString();
	}

}
