/*
 * Holds ten String fields, each read and written only through its own getter and setter pair, with
 * no checks, conversion or defaults, so a field never set stays null. Values that look numeric or
 * like flags, such as sortIndex and validFlag, are kept as text, so any sorting or comparison must
 * parse them at the caller.
 */
package dravara.android.xiaomaijia.bean;

import java.io.Serializable;

/**
 * Java serialization can write instances because of Serializable; with no serialVersionUID
 * declared the runtime computes one from the class shape, so adding, removing or retyping a field
 * makes earlier serialized forms unreadable.
 */
public class TinyType  implements Serializable{
	
	private String errorPageIndexs;
	private String exceptionFlag;
	private String name;
	private String smallTypeID;
	private String sortIndex;
	private String tinyTypeID;
	private String validFlag;
	private String wrapPageIndex;
	private String wrapStatus;
	private String yhdCategoryID;
	public void setErrorPageIndexs(String errorPageIndexs){
		this.errorPageIndexs = errorPageIndexs;
	}
	public void setExceptionFlag(String exceptionFlag){
		this.exceptionFlag = exceptionFlag;
	}
	public void setName(String name){
		this.name = name;
	}
	public void setSmallTypeID(String smallTypeID){
		this.smallTypeID = smallTypeID;
	}
	public void setSortIndex(String sortIndex){
		this.sortIndex = sortIndex;
	}
	public void setTinyTypeID(String tinyTypeID){
		this.tinyTypeID = tinyTypeID;
	}
	public void setValidFlag(String validFlag){
		this.validFlag = validFlag;
	}
	public void setWrapPageIndex(String wrapPageIndex){
		this.wrapPageIndex = wrapPageIndex;
	}
	public void setWrapStatus(String wrapStatus){
		this.wrapStatus = wrapStatus;
	}
	public void setYhdCategoryID(String yhdCategoryID){
		this.yhdCategoryID = yhdCategoryID;
	}
	public String getErrorPageIndexs(){
		return this.errorPageIndexs;
	}
	public String getExceptionFlag(){
		return this.exceptionFlag;
	}
	public String getName(){
		return this.name;
	}
	public String getSmallTypeID(){
		return this.smallTypeID;
	}
	public String getSortIndex(){
		return this.sortIndex;
	}
	public String getTinyTypeID(){
		return this.tinyTypeID;
	}
	public String getValidFlag(){
		return this.validFlag;
	}
	public String getWrapPageIndex(){
		return this.wrapPageIndex;
	}
	public String getWrapStatus(){
		return this.wrapStatus;
	}
	public String getYhdCategoryID(){
		return this.yhdCategoryID;
	}

}
