/*
 * Middle node of the category tree: Category1 lists these as children, and each one lists
 * Category3 children in turn. All remaining fields are Strings copied in by the constructor or
 * setters without checks. The hasChild flag is kept apart from the children list, with nothing
 * tying the two together. Java serialization of a Category2 also serializes its children list,
 * which needs the runtime list class to be serializable; the Category3 elements already are.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;
import java.util.List;

public class Category2 implements Serializable{
	private String bigTypeID;
	/**
	 * Held by reference: the constructor and setChildren store the given list, not a copy, and a
	 * null list stays null.
	 */
	private List<Category3> children;
	private String hasChild;
	/**
	 * Code that reads the level of mixed nodes has to call getLev on Category1 but getLevel here.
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
	
	public Category2() {
		super();
	}
	
	/**
	 * Arguments go in by position in field order. The children list is second, and the other
	 * twelve are all String, so misordered strings still compile.
	 */
	public Category2(String bigTypeID, List<Category3> children,
			String hasChild, String level, String name, String parentID,
			String path, String siteID, String siteProductTypeID,
			String smallTypeID, String sortIndex, String tinyTypeID,
			String validFlag) {
		super();
		this.bigTypeID = bigTypeID;
		this.children = children;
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
	public List<Category3> getChildren() {
		return children;
	}
	public void setChildren(List<Category3> children) {
		this.children = children;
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
