/*
 * Leaf node of the category tree, held in a Category2's children list and holding no children list
 * of its own. Its twelve fields are all Strings copied in unchanged by the positional constructor
 * or by setters, with nothing validated or derived. The hasChild value is therefore whatever was
 * supplied, even though this class can carry no child nodes. With only String fields, it goes
 * through Java serialization with no further requirements.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

public class Category3 implements Serializable {
	private String bigTypeID;
	private String hasChild;
	/**
	 * Uses level and getLevel like Category2, unlike lev in Category1.
	 */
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
	
	public Category3() {
		super();
	}
	
	/**
	 * All twelve parameters are String and assigned by position, so passing them in the wrong
	 * order compiles and stores values in the wrong fields; unlike Category2, there is no children
	 * argument.
	 */
	public Category3(String bigTypeID, String hasChild, String level,
			String name, String parentID, String path, String siteID,
			String siteProductTypeID, String smallTypeID, String sortIndex,
			String tinyTypeID, String validFlag) {
		super();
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
	
	

}
