/*
 * Top node of a three-level category tree. Each Category1 holds a list of Category2 children, each
 * of those holds Category3 children, and Category3 holds none. Every other field is a String
 * passed through unchanged by the constructor and setters. The hasChild string and the children
 * list are stored separately, so nothing here keeps them in agreement, and a node can report one
 * thing while holding an empty or null list.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;
import java.util.List;

public class Category1 implements Serializable {
	private String bigTypeID;
	/**
	 * Stored by reference in both the constructor and setChildren, so later changes to the
	 * caller's list show up here, and getChildren hands out that same list.
	 */
	private List<Category2> children;
	private String hasChild;
	/**
	 * Named lev here, with getLev, while Category2 and Category3 use level and getLevel.
	 */
	private String lev;
	private String name;
	private String parentID;
	private String path;
	private String siteID;
	private String siteProductTypeID;
	private String smallTypeID;
	private String sortIndex;
	private String tinyTypeID;
	private String validFlag;
	
	public Category1() {
		super();
	}

	/**
	 * Positional and almost all String, so swapping two string arguments compiles unchanged; the
	 * order follows the field declarations.
	 */
	public Category1(String bigTypeID, List<Category2> children,
			String hasChild, String lev, String name, String parentID,
			String path, String siteID, String siteProductTypeID,
			String smallTypeID, String sortIndex, String tinyTypeID,
			String validFlag) {
		super();
		this.bigTypeID = bigTypeID;
		this.children = children;
		this.hasChild = hasChild;
		this.lev = lev;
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

	public List<Category2> getChildren() {
		return children;
	}

	public void setChildren(List<Category2> children) {
		this.children = children;
	}

	public String getHasChild() {
		return hasChild;
	}

	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}

	public String getLev() {
		return lev;
	}

	public void setLev(String lev) {
		this.lev = lev;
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
